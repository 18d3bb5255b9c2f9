/*
 * Contract that EntityService implements. It covers property reads by id with defaults, create,
 * update and delete calls, fetches of single or all entities, id listing and paging, and queries
 * built from a SearchCondition. The DAO is set and read through the contract itself.
 */
package org.cytatec.data.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.dao.IEntityDao;
import org.cytatec.domain.Identifier;
import org.cytatec.domain.SearchCondition;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.page.Page;

@MappedSuperclass
public interface IEntityService<KEY extends Serializable, MODEL extends Identifier<KEY>,
        ENTITYDAO extends IEntityDao<KEY, MODEL>> {


    /**
     * In EntityService this gives "" when the entity or its "name" property is missing.
     */
    String getNameById(KEY id);

    Object getPropertyById(KEY id, String propertyName);

    Object getPropertyById(KEY id, String propertyName, Object defaultValue);

    String getStrPropertyById(KEY id, String propertyName);

    String getStrPropertyById(KEY id, String propertyName, String defaultValue);

    int getIntPropertyById(KEY id, String propertyName);

    int getIntPropertyById(KEY id, String propertyName, int defaultValue);

    long getLongPropertyById(KEY id, String propertyName);

    long getLongPropertyById(KEY id, String propertyName, long defaultValue);

    MODEL save(MODEL model);

    MODEL insert(MODEL model);

    int update(MODEL model);

    int delete(MODEL model);

    int deleteById(KEY id);

    MODEL getById(KEY id);

    ENTITYDAO getEntityDao();

    void setEntityDao(ENTITYDAO entityDao);

    /**
     * In EntityService the one-argument form calls the two-argument form with insert set to true.
     */
    MODEL getByIdOrNew(KEY id) throws SmthDataAccessException;

    MODEL getByIdOrNew(KEY id, boolean insert) throws SmthDataAccessException;

    List<KEY> findIds();

    Page<KEY> pageIds(int pageNumber, int pageSize);

    List<MODEL> findAll();

    Page<MODEL> findAll(int pageNumber, int pageSize);

    /**
     * In EntityService a null or empty list returns an empty list without calling the DAO.
     */
    List<MODEL> findByIds(List<KEY> ids) throws SmthDataAccessException;

    /**
     * 根据ids获取一组实体，如果有的id不存在于数据库，则会自动创建新实体加入
     */
    List<MODEL> findByIdsOrNew(List<? extends KEY> ids);

    int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException;

    /**
     * Declared as a raw Class; EntityService narrows it to Class<KEY> and creates an entity
     * instance on each call to find it.
     */
    Class getKeyClass();

    <K extends Serializable> void setBeginKey(K beginKey, boolean isdelete, Class... entityClasss);

    /**
     * pageNumber and pageSize pick the page; totalRecord is passed on to the DAO's paging call.
     */
    Page<MODEL> pageByCondition(int pageNumber, int pageSize, boolean totalRecord, SearchCondition condition);
    List<MODEL> findByCondition(SearchCondition condition);
    MODEL getByCondition(SearchCondition condition);

    /**
     * Gives only the keys of the matching rows, taking the key class from getKeyClass.
     */
    List<KEY> findIdsByCondition(SearchCondition condition);
    <K extends Serializable> List<K> findColumnsByCondition(Class<K> kClass, String columnName, SearchCondition condition);
    <K extends Serializable> Page<K> pageColumnsByCondition(int pageNumber, int pageSize, boolean totalRecord, Class<K> kClass, String columnName, SearchCondition condition);
}
