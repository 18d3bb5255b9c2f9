/*
 * Counts the rows of a paging query by sending the SQL, after SQLHelper.removeOrders, to
 * jdbcDao.count, then builds a CommonPage from that count, the page number and size, and the
 * current page's models.
 */
package org.cytatec.jorm.action;

import java.io.Serializable;

import org.apache.commons.collections.CollectionUtils;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.SQLHelper;
import org.cytatec.page.CommonPage;
import org.cytatec.page.TailPage;

/**
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class TailPagingQueryAction<KEY extends Serializable, MODEL extends Identifier>
extends PagingQueryAction<KEY, MODEL>{

	public int getCount() {
		return getCountInDB();
	}
	
	protected int getCountInDB(){
		// A null or empty sqlParams takes the count overload that has no bind arguments.
		if(CollectionUtils.isEmpty(sqlParams)){
			return jdbcDao.count(entityClass, 
					SQLHelper.removeOrders(sql.toString()));
		}else{
			return jdbcDao.count(entityClass, 
					SQLHelper.removeOrders(sql.toString()), sqlParams.toArray());
		}
	}
	
	public TailPage<MODEL> getTailPage(){
		return new CommonPage<MODEL>(
				pageNumber, pageSize, getCount(), getModels());
	}
}
