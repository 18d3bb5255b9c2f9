/*
 * Concrete tree model keyed by Integer, reporting Integer.class as its key type.
 */
package org.cytatec.data.domain.extend.support;

import org.cytatec.data.domain.extend.model.TreeModel;

public class IntTreeModel extends TreeModel<Integer>{
    /**
     * Must match the Integer type argument passed to TreeModel.
     */
    @Override
    public Class<Integer> getKeyClass() {
        return Integer.class;
    }

    @Override
    public void clear() {

    }
}
