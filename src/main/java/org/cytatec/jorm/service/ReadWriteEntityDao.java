/*
 * Sends every find, count and grouped-aggregate call to a slave JdbcDao and all schema work to the
 * master, which is kept in the inherited jdbcDao field. Subclasses supply the entity type, and
 * both DAOs must be set before init runs. init registers this object as the entity event callback
 * on both DAOs. It updates the schema on the master only when updateSchemaWhileInitial is on and
 * the slave is not a clustered SlaveJdbcDao.
 */
package org.cytatec.jorm.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.jdbc.SchemaUpdateStrategy;
import org.cytatec.jorm.jdbc.SlaveJdbcDao;
import org.springframework.util.Assert;

/**
 * find/count操作使用slave jdbcDao，schema更新使用master jdbcDao
 */
public abstract class ReadWriteEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> 
		extends EntityDao<KEY, MODEL> {

	/**
	 * Read-side DAO. Unlike the master, it is never passed to setBaseJdbcDao.
	 */
	protected JdbcDao slaveJdbcDao;
	
	public ReadWriteEntityDao(Class<MODEL> entityClass) {
		super(entityClass);
	}
	
	/**
	 * Goes through setJdbcDao so the master is also registered as the base DAO.
	 */
	public ReadWriteEntityDao(Class<MODEL> entityClass,JdbcDao masterJdbcDao,JdbcDao slaveJdbcDao) {
		super(entityClass);
		setJdbcDao(masterJdbcDao);
		setSlaveJdbcDao(slaveJdbcDao);
	}

	/**
	 * Must run after entityClass and both DAOs are set; each Assert throws if one is null.
	 */
	public void init() throws SmthDataAccessException {
		Assert.notNull(entityClass, "entityClass must be set!");
		Assert.notNull(getMasterDao(), "master jdbcDao must be set!");
		Assert.notNull(getSlaveJdbcDao(), "slave jdbcDao must be set!");

		getJdbcDao().setEntityEventCallback(this);
		getSlaveJdbcDao().setEntityEventCallback(this);
		
		// A plain JdbcDao slave fails the instanceof test, so the update runs. A SlaveJdbcDao
		// whose isCluster() is true skips it.
		if (updateSchemaWhileInitial
				&& (
						!(getSlaveJdbcDao() instanceof SlaveJdbcDao) 
						|| !((SlaveJdbcDao)getSlaveJdbcDao()).isCluster()
				)
		) {
			getMasterDao().updateSchema(entityClass, true);
		}
	}
	
	/**
	 * Handles the classes in the order given; an empty argument list does nothing.
	 */
	public void rebuildSchema(Class... entityClass) throws SmthDataAccessException {
		for (Class clazz : entityClass) {
			// Tables are recreated on the master first, then their indexes are built there too.
			getMasterDao().updateSchema(clazz, SchemaUpdateStrategy.CREATE, false);
			getMasterDao().doCreateIndex(clazz, true);
		}
	}
	
	public List<KEY> findIds(String where,Object... params) throws SmthDataAccessException {
		return getSlaveJdbcDao().findIds(entityClass, where, params);
	}
	
	/**
	 * A limit below 1 becomes 1. For example, limit 0 with ascending gives "1=1 order by id asc
	 * limit 1". The "1=1" lets the ordering and limit stand as a where fragment, and the id column
	 * is assumed to be named id.
	 */
	public List<KEY> findIds(int limit, boolean asceding) throws SmthDataAccessException {
		if (limit < 1) limit = 1;
		String sql = String.format("1=1 order by id %s limit %d",asceding?"asc":"desc",limit);
		return  getSlaveJdbcDao().findIds(entityClass, sql);
	}
	
	public List<MODEL> findAll() throws SmthDataAccessException {
		return getSlaveJdbcDao().findAll(entityClass);
	}
	
	public List<MODEL> findModels(String where,Object... params) throws SmthDataAccessException {
		return getSlaveJdbcDao().find(entityClass, where, params);
	}
	
	public int countModels(String where,Object... params) throws SmthDataAccessException{
		return getSlaveJdbcDao().count(entityClass, where, params);
	}

	/**
	 * Like the other group methods, it hands this DAO's entityClass to the slave and returns its
	 * entries unchanged.
	 */
	public <T,E> List<Map.Entry<E,Integer>> groupCountColumn(Class<E> columnClass,	String fieldName, String countFieldName, String where,Object... params) throws SmthDataAccessException {
		return getSlaveJdbcDao().groupCountColumn(entityClass, columnClass, fieldName, countFieldName, where, params);
	}

	public <T,E> List<Map.Entry<E,Integer>> groupMaxColumn(Class<E> columnClass,String fieldName,String maxFieldName, String where,Object... params) throws SmthDataAccessException {
		return getSlaveJdbcDao().groupMaxColumn(entityClass, columnClass, fieldName, maxFieldName, where, params);
	}

	public <T,E> List<Map.Entry<E,Integer>> groupMinColumn(Class<E> columnClass,String fieldName,String minFieldName, String where,Object... params) throws SmthDataAccessException {
		return getSlaveJdbcDao().groupMinColumn(entityClass, columnClass, fieldName, minFieldName, where, params);
	}

	public <T,E> List<Map.Entry<E,Integer>> groupSumColumn(Class<E> columnClass,String fieldName,String sumFieldName, String where,Object... params) throws SmthDataAccessException {
		return getSlaveJdbcDao().groupSumColumn(entityClass, columnClass, fieldName, sumFieldName, where, params);
	}

	/**
	 * Returns the first slave match, or null when there is none. Several matches are not an error;
	 * the first is returned.
	 */
	public MODEL findUnique(String where,Object... params) throws SmthDataAccessException {
		List<MODEL> model = findModels(where, params);
		if (model.isEmpty())
			return null;
		return model.get(0);
	}
	
	/**
	 * Does the same as setMasterDao, so either setter keeps the field and the base DAO pointing at
	 * one master.
	 */
	public void setJdbcDao(JdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
		setBaseJdbcDao(jdbcDao);
	}
	
	/**
	 * The master is simply the inherited jdbcDao; there is no separate master field.
	 */
	public JdbcDao getMasterDao() {
		return jdbcDao;
	}
	
	public void setMasterDao(JdbcDao masterDao) {
		this.jdbcDao = masterDao;
		setBaseJdbcDao(masterDao);
	}

	public JdbcDao getSlaveJdbcDao() {
		return slaveJdbcDao;
	}

	public void setSlaveJdbcDao(JdbcDao slaveJdbcDao) {
		this.slaveJdbcDao = slaveJdbcDao;
	}
}
