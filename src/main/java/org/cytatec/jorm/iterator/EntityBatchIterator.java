/*
 * Base for iterators that hand out entities in batches through the Iterator interface. Each next()
 * asks the subclass for the keys of the current page, loads those entities through jdbcDao, drops
 * null results and advances the page number. hasNext and the choice of keys for a page are left to
 * subclasses. The constructor fixes the key and entity types and runs the subclass validation
 * hooks before it checks jdbcDao and the page size.
 */
package org.cytatec.jorm.iterator;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;

public abstract class EntityBatchIterator<KEY extends Serializable, MODEL extends Identifier> implements Iterator<List<MODEL>> {

    protected boolean ommitErrors = false;

    protected Class<KEY> keyClazz;
    protected Class<MODEL> entityClazz;
    protected JdbcDao jdbcDao;

    private int pageNumber = 1;
    private int pageSize = 1000;

    protected EntityBatchIterator(Class<KEY> keyClazz, Class<MODEL> entityClazz, JdbcDao jdbcDao, int pageSize) {
        this(keyClazz, entityClazz, jdbcDao, 1, pageSize);
    }

    protected EntityBatchIterator(Class<KEY> keyClazz, Class<MODEL> entityClazz, JdbcDao jdbcDao, int pageNumber, int pageSize) {
        this.keyClazz = keyClazz;
        this.entityClazz = entityClazz;
        this.jdbcDao = jdbcDao;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;

        // These hooks run during construction, before subclass field initialisers and constructor
        // bodies, so overrides must not rely on subclass state.
        validKeyClass(keyClazz);
        validEntityClass(entityClazz);
        Validate.notNull(jdbcDao, "jdbcDao must be set");
        Validate.isTrue(pageSize > 0, "pageSize must larger than 0.");
    }

    protected abstract void validKeyClass(Class<KEY> keyClazz);

    protected abstract void validEntityClass(Class<MODEL> entityClazz);

    @Override
    public List<MODEL> next() {
        List<KEY> keys = getItemKeys(getPageNumber());
        // The LinkedHashSet removes duplicate keys while keeping their order.
        List<MODEL> items = jdbcDao.findByIds(ommitErrors, entityClazz, new LinkedHashSet<KEY>(keys), true);

        Iterator<MODEL> it = items.iterator();
        while (it.hasNext()) {
            // Null entries in the result are removed, so a batch can be shorter than its key list.
            if (it.next() == null) {
                it.remove();
            }
        }

        setPageNumber(getPageNumber() + 1);
        return items;
    }

    protected abstract List<KEY> getItemKeys(int pageNumber);

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public abstract int getTotalItemsCount();

    public int getLastPageNumber() {
        // Example: 2500 items with page size 1000 gives 2499 / 1000 + 1 = 3; zero items gives 1,
        // since -1 / 1000 truncates to 0.
        return (getTotalItemsCount() - 1) / getPageSize() + 1;
    }

    public boolean isOmmitErrors() {
        return ommitErrors;
    }

    public void setOmmitErrors(boolean ommitErrors) {
        this.ommitErrors = ommitErrors;
    }
}
