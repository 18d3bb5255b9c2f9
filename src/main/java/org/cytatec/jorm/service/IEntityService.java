/*
 * Declares the contract for keyed entity access: lookups by key and by named property,
 * get-or-create variants, bulk finds, insert, update, save, delete and property copying. All of it
 * is typed by a serializable key and a model that carries that key. EntityService implements it by
 * forwarding to a DAO and adds protected query helpers that are not part of this interface.
 */
package org.cytatec.jorm.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;

/**
 * 实体接口
 */
public interface IEntityService<KEY extends Serializable, MODEL extends Identifier<KEY>> {
    /**
     * In EntityService this runs after injection; it requires a DAO and registers the service as
     * that DAO's event callback.
     */
    public void init();

    public String getNameById(KEY id);

    /**
     * 获取属性
     */
    public Object getPropertyById(KEY id, String propertyName);

    /**
     * In EntityService, defaultValue is returned when no model has the key or reading the property
     * throws.
     */
    public Object getPropertyById(KEY id, String propertyName, Object defaultValue);

    /**
     * EntityService uses an empty string as the default and converts values with toString.
     */
    public String getStrPropertyById(KEY id, String propertyName);

    public String getStrPropertyById(KEY id, String propertyName, String defaultValue);

    /**
     * EntityService defaults to zero, and the long variant does the same.
     */
    public int getIntPropertyById(KEY id, String propertyName);

    public int getIntPropertyById(KEY id, String propertyName, int defaultValue);

    public long getLongPropertyById(KEY id, String propertyName);

    public long getLongPropertyById(KEY id, String propertyName, long defaultValue);


    /**
     * 主键过滤
     */
    public MODEL getById(KEY id) throws SmthDataAccessException;


    /**
     * EntityService fills in setid and insert as true when they are omitted.
     */
    public MODEL getByIdOrNew(KEY id) throws SmthDataAccessException;


    public MODEL getByIdOrNew(KEY id, boolean setid) throws SmthDataAccessException;

    public MODEL getByIdOrNew(KEY id, boolean setid, boolean insert) throws SmthDataAccessException;

    public MODEL getOrCreateById(KEY id) throws SmthDataAccessException;


    public List<MODEL> findAll() throws SmthDataAccessException;

    public List<MODEL> findByIds(List<KEY> ids) throws SmthDataAccessException;

    public List<MODEL> findByIds(Set<KEY> ids) throws SmthDataAccessException;

    public List<MODEL> findByIdsOrNew(List<? extends KEY> ids);

    public List<MODEL> findByIdsOrNew(Set<? extends KEY> ids);

    public MODEL insert(MODEL entity) throws SmthDataAccessException;

    public void insertAll(Collection<MODEL> entities) throws SmthDataAccessException;

    public int update(MODEL entity) throws SmthDataAccessException;

    public int updateFields(MODEL entity, String... fieldNames) throws SmthDataAccessException;

    public int updateAll(Collection<MODEL> entities) throws SmthDataAccessException;

    public int updateFeildsAll(Collection<MODEL> entities, String... fieldNames) throws SmthDataAccessException;


    public MODEL save(MODEL entity) throws SmthDataAccessException;


    public boolean delete(MODEL entity) throws SmthDataAccessException;

    public int deleteAll(Collection<MODEL> entities) throws SmthDataAccessException;

    public boolean deleteById(KEY id) throws SmthDataAccessException;

    public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException;


    public MODEL getSortFirstOne(String fieldName, boolean desc);

    public MODEL getFirstModel();

    public MODEL getLastModel();

    public void copyProperties(Object sourceObject, Object targetObject, boolean copyNullProperty);

    /**
     * EntityService delegates to the three-argument form, with copyNullProperty set to true.
     */
    public <T> void copyProperties(T orig, T dest) throws Exception;


    public void setBeginKey(KEY beginKey, boolean isdelete);

    /**
     * EntityService calls the two-argument form with isdelete set to true.
     */
    public void setBeginKey(KEY beginKey);

}
