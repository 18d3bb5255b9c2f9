/*
 * Extends the entity DAO contract with separate master and slave JdbcDao accessors for read-write
 * splitting, each exposed as a getter and setter pair.
 */
package org.cytatec.data.dao;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.domain.Identifier;

@MappedSuperclass
public interface IReadWriteEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends IEntityDao<KEY, MODEL> {
    /**
     * 读写分离获取主库Jdbc访问器
     */
    public JdbcDao getMasterJdbcDao();

    /**
     * 设置主库Jdbc访问器
     */
    public void setMasterJdbcDao(JdbcDao jdbcDao);
    /**
     * 读写分离获取从库Jdbc访问器
     */
    public JdbcDao getSlaveJdbcDao();
    /**
     * 设置从库Jdbc访问器
     */
    public void setSlaveJdbcDao(JdbcDao jdbcDao);
}
