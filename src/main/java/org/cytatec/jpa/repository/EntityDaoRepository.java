/*
 * Spring Data JPA repository that adds string-based query methods taking an entity class, a where
 * fragment and positional params.
 */
package org.cytatec.jpa.repository;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EntityDaoRepository<T,ID extends Serializable> extends JpaRepository<T,ID> {

	/**
	 * The find methods return lists of models, columns, maps or ids; each matching get method
	 * returns a single value for the same kinds of query.
	 */
	List<T> findModels(Class<T> entityClass, String where, Object... params);
	
	<C> List<C> findColumns(Class entityClass, Class<C> columnClass,String column, String where, Object... params);
	
	List<Map> findMaps(Class entityClass, String where, Object... params);
	
	List<Map> findMaps(Class entityClass, String columns, String where, Object... params);
	
	<K> List<K> findIds(Class entityClass, Class<K> idClass,String where, Object... params);
	
	<T> T getModel(Class<T> entityClass, String where, Object... params);
	
	<C> C getColumn(Class entityClass, Class<C> columnClass,String column, String where, Object... params);
	
	/**
	 * The overloads taking columns select only those columns into the map; the others take no
	 * column list.
	 */
	Map getMap(Class entityClass, String where, Object... params);
	
	Map getMap(Class entityClass, String columns, String where, Object... params);
	
	<K> K getId(Class entityClass, Class<K> idClass,String where, Object... params);
	
	/**
	 * One overload updates by class with a set fragment, the other by a model object, both limited
	 * by where and params.
	 */
	int update(Class entityClass, String set, String where, Object... params);
	
	int update(Object model, String where, Object... params);
	
	int delete(Class entityClass, String where, Object... params);
	
	int deleteById(Class entityClass, Object id);
	
	/**
	 * Inserts either a map of column values for a class or a whole model object.
	 */
	int insert(Class entityClass, Map<String, Object> values);

	Object insert(Object model);
}
