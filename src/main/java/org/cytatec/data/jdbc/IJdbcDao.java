/*
 * Extends ITableJdbcDao with entity-level operations over Identifier-typed objects: save and
 * insert, updates by id or by a WhereWrap condition that take a flag and a list of property names,
 * deletes by id, by a collection of ids or by instance, lookups by id with an optional create, and
 * queries returning lists or a Page. The where strings in the column queries take positional
 * params.
 */
package org.cytatec.data.jdbc;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.domain.Identifier;
import org.cytatec.page.Page;

@MappedSuperclass
public interface IJdbcDao extends ITableJdbcDao{


  public <T extends Identifier> T save(T entity);
  public <T extends Identifier> T insert(T entity);

  public <T> int updateModelById(T entity, String ... nullValuesProperties);
  public <T> int updateModelById(T entity,boolean onlyNotNullForValues, String ... nullValuesProperties);
  public <T> int updateModel(T entity,WhereWrap whereWrap, boolean onlyNotNullForValues, String ... nullValuesProperties);

  public int deleteById(Class entityClass,Serializable id);
  public <K extends Serializable, T extends Identifier<K>> int deleteByIds(Class<T> entityClass, Collection<K> ids);
  public <K extends Serializable> int deleteAll(Collection entities);
  public <T extends Identifier> int delete(T entity);

  public <K extends Serializable, T extends Identifier<K>>  T getOrCreateById(Class<T> entityClass, K id);

  public <T> List<T> query(String sql, Class<T> entityClass);

  public <K extends Serializable, T extends Identifier> T getById(Class<T> entityClass, K id);

  public <T> List<T> queryByColumns(Class<T> entityClass, String where, Object... params) ;

  public <T> Page<T> queryPageByColumns(Class<T> entityClass, int pageNo, int pageSize, String where, Object... params);

}
