package org.cytatec.jorm.action;

import java.io.Serializable;
import java.util.List;

import org.cytatec.domain.Identifier;
import org.cytatec.page.Page;
import org.cytatec.page.RollPage;

/**
 * A query action over one page. sql is the where text, order included and without a limit;
 * sqlParams are its values in placeholder order.
 *
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class PagingQueryAction<KEY extends Serializable, MODEL extends Identifier>
extends QueryAction<KEY, MODEL>{

	protected int pageNumber;
	protected int pageSize;
	protected StringBuilder sql = new StringBuilder();
	protected List sqlParams;

	/**
	 * The models of this page, without a total.
	 */
	public Page<MODEL> getPage(){
		return new RollPage<MODEL>(pageNumber, pageSize, getModels());
	}
}
