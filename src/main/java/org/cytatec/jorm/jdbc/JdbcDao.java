/*
 * Creates, drops, truncates and indexes database tables for entity classes, and runs each
 * statement through executeDDL, which wraps a DataAccessException in SmthDataAccessException. The
 * create, index and truncate SQL comes from a Hibernate AnnotationConfiguration built for a single
 * entity class. Its table's columns are reordered by resortTableColumn before SQL is generated, so
 * the created table has keyed columns first and the rest grouped by type. Drop, truncate and
 * drop-index SQL is instead built from the project's own Table metadata. hbdialect must be set,
 * either through the three-argument constructor or through setDialect, before any Hibernate-based
 * method runs; init checks this together with dataSource and the strategy.
 */
package org.cytatec.jorm.jdbc;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.ForeignKey;
import org.hibernate.mapping.Index;
import org.hibernate.tool.hbm2ddl.DatabaseMetadata;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDict;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

public class JdbcDao extends BaseTableJdbcDao {

    /**
     * Default used by the updateSchema overloads that take no strategy.
     */
    protected SchemaUpdateStrategy schemaUpdateStrategy = SchemaUpdateStrategy.UPDATE;

    public JdbcDao(DataSource dataSource) {
        super(dataSource);
    }

    public JdbcDao(DataSource dataSource, String dialect, String schemaUpdateStrategy) {
        super(dataSource);
        setDialect(dialect);
        setSchemaUpdateStrategy(schemaUpdateStrategy);
    }

    /**
     * NONE   : do no update anything <br>
     * UPDATE : auto create table with <code>@Table</code> annotation
     *          only if table not exist <br>
     * CREATE : every time create table when updateSchema is called,
     *          dropping the existing table first. <br>
     * [default] UPDATE
     *
     * @param strategy name of a {@link SchemaUpdateStrategy} constant
     * @see SchemaUpdateStrategy
     */
    public void setSchemaUpdateStrategy(String strategy){
        // Enum.valueOf needs the exact constant name, such as "CREATE"; any other text throws
        // IllegalArgumentException.
        schemaUpdateStrategy = Enum.valueOf(SchemaUpdateStrategy.class, strategy);
        if (schemaUpdateStrategy == null){
            schemaUpdateStrategy = SchemaUpdateStrategy.NONE;
        }
    }

    public void setSchemaUpdateStrategy(SchemaUpdateStrategy schemaUpdateStrategy) {
        this.schemaUpdateStrategy = schemaUpdateStrategy;
    }

    @PostConstruct
    public void init() throws SmthDataAccessException {
        Assert.notNull(dataSource, "dataSource must be set!");
        Assert.notNull(schemaUpdateStrategy, "schemaUpdateStrategy must be set!");
        Assert.notNull(hbdialect, "hbdialect must be set!");
    }

    public <T> void updateSchema(Class<T> entityClass) throws SmthDataAccessException {
        updateSchema(entityClass, schemaUpdateStrategy);
    }

    public <T> void updateSchema(Class<T> entityClass, boolean doCreateIndex) throws SmthDataAccessException {
        updateSchema(entityClass, schemaUpdateStrategy, doCreateIndex);
    }

    public <T> void updateSchema(Class<T> entityClass, SchemaUpdateStrategy strategy) throws SmthDataAccessException {
        updateSchema(entityClass, strategy, true);
    }

    /**
     * NONE does nothing. UPDATE probes the table with "desc <table>" and treats a
     * DataAccessException as the table being absent; it then creates the table and its indexes
     * only in that case. CREATE leaves tableExsist true, so it always drops before recreating. For
     * example, UPDATE on an existing table runs nothing, while CREATE on the same table drops it,
     * recreates it and, when doCreateIndex is true, recreates its indexes.
     */
    public <T> void updateSchema(Class<T> entityClass, SchemaUpdateStrategy strategy, boolean doCreateIndex) throws SmthDataAccessException {
        if (strategy == SchemaUpdateStrategy.NONE){
            return;
        }

        boolean tableExsist = true;
        if (strategy == SchemaUpdateStrategy.UPDATE){
            try {
                executeDDL("desc " + JPAHelper.getTableName(entityClass));
            }
            catch (DataAccessException e) {
                tableExsist = false;
            }
        }

        if (strategy == SchemaUpdateStrategy.CREATE || !tableExsist){
            doCreateTable(entityClass, tableExsist);
            if (doCreateIndex){
                doCreateIndex(entityClass, tableExsist);
            }
        }
    }

    /**
     * Uses the same "desc" probe as updateSchema, where any DataAccessException means false.
     */
    public <T> boolean isTableExist(Class<T> entityClass) throws SmthDataAccessException {
        try {
            executeDDL("desc " + JPAHelper.getTableName(entityClass));
            return true;
        }
        catch (DataAccessException e) {
            return false;
        }
    }

    /**
     * Each class is dropped, recreated and indexed in argument order. The table is assumed to
     * exist, so a drop is always issued.
     */
    public void rebuildSchema(Class... entityClass) throws SmthDataAccessException {
        for (Class clazz : entityClass) {
            doCreateTable(clazz, true);
            doCreateIndex(clazz, true);
        }
    }

    public void truncateSchema(Class... entityClass) throws SmthDataAccessException {
        for (Class clazz : entityClass) {
            doTruncateTable(clazz);
        }
    }

    public <T> void doTruncateTable(Class<T> entityClass) throws SmthDataAccessException {
        AnnotationConfiguration cfg = new AnnotationConfiguration();
        cfg.addAnnotatedClass(entityClass);
        Mapping mapping = cfg.buildMapping();
        // buildMappings turns the annotated class into a table mapping; getTable depends on this
        // to read it.
        cfg.buildMappings();

        String defaultCatalog = cfg.getProperties().getProperty(Environment.DEFAULT_CATALOG);
        String defaultSchema = cfg.getProperties().getProperty(Environment.DEFAULT_SCHEMA);
        org.hibernate.mapping.Table table = getTable(cfg, hbdialect);
        resortTableColumn(table, hbdialect, mapping);
        String sql = sqlTruncateString(table, hbdialect, defaultCatalog, defaultSchema);

        executeDDL(sql);
    }

    public String sqlTruncateString(org.hibernate.mapping.Table table, Dialect dialect, String defaultCatalog, String defaultSchema) {
        // The dialect may append a cascade clause; on dialects without one, this is a plain
        // truncate.
        final StringBuffer buf = new StringBuffer( "truncate table " )
                .append( table.getQualifiedName( dialect, defaultCatalog, defaultSchema ) )
                .append( dialect.getCascadeConstraintsString() );
        return buf.toString();
    }

    public <T> void doCreateTable(Class<T> entityClass, boolean tableExsist) throws SmthDataAccessException {
        AnnotationConfiguration cfg = new AnnotationConfiguration();
        cfg.addAnnotatedClass(entityClass);
        Mapping mapping = cfg.buildMapping();
        cfg.buildMappings();

        String defaultCatalog = cfg.getProperties().getProperty(Environment.DEFAULT_CATALOG);
        String defaultSchema = cfg.getProperties().getProperty(Environment.DEFAULT_SCHEMA);
        org.hibernate.mapping.Table table = getTable(cfg, hbdialect);
        resortTableColumn(table, hbdialect, mapping);
        // The drop runs first so that the create that follows does not hit an existing table.
        if (tableExsist){
            String sql = table.sqlDropString(hbdialect, defaultCatalog, defaultSchema);
            executeDDL(sql);
        }

        String sql = table.sqlCreateString(hbdialect, mapping, defaultCatalog, defaultSchema);

        executeDDL(sql);
    }

    /**
     * Issues one create-index statement for each index Hibernate derived from the entity's
     * annotations.
     */
    public <T> void doCreateIndex(Class<T> entityClass, boolean indexExsist) throws SmthDataAccessException {
        AnnotationConfiguration cfg = new AnnotationConfiguration();
        cfg.addAnnotatedClass(entityClass);
        Mapping mapping = cfg.buildMapping();
        cfg.buildMappings();

        String defaultCatalog = cfg.getProperties().getProperty(Environment.DEFAULT_CATALOG);
        String defaultSchema = cfg.getProperties().getProperty(Environment.DEFAULT_SCHEMA);
        org.hibernate.mapping.Table table = getTable(cfg, hbdialect);
        resortTableColumn(table, hbdialect, mapping);
        Iterator indexes = table.getIndexIterator();
        while (indexes.hasNext()) {
            Index index = (Index) indexes.next();
            String sql = index.sqlCreateString(hbdialect, mapping, defaultCatalog, defaultSchema);
            executeDDL(sql);
        }
    }

    /**
     * Asks Hibernate to compare the mapping with the live schema over a connection from
     * DataSourceUtils, then runs the resulting statements in order. currentSql records the
     * statement that was running, so an error can be translated with it.
     */
    @Deprecated
    public <T> void doUpdateTable(Class<T> entityClass) throws SmthDataAccessException {
        AnnotationConfiguration cfg = new AnnotationConfiguration();
        cfg.addAnnotatedClass(entityClass);

        Connection connection = null;
        String currentSql = "";
        try {
            connection = DataSourceUtils.getConnection(dataSource);
            String[] sqls = cfg.generateSchemaUpdateScript(hbdialect, new DatabaseMetadata(connection, hbdialect));

            for (String sql : sqls) {
                currentSql = sql;
                executeDDL(sql);
            }
        }
        catch (SQLException e) {
            // release the connection before translating the exception
            DataSourceUtils.releaseConnection(connection, dataSource);
            // Clearing the reference stops the finally block from releasing the same connection a
            // second time.
            connection = null;
            throw getExceptionTranslator().translate("ConnectionCallback", currentSql, e);
        }
        finally {
            DataSourceUtils.releaseConnection(connection, dataSource);
        }
    }

    /**
     * The configuration holds a single annotated class, so the first table mapping is that
     * entity's table. Its columns are reordered before the table is returned.
     */
    protected org.hibernate.mapping.Table getTable(Configuration cfg, Dialect dialect) throws SmthDataAccessException {
        org.hibernate.mapping.Table table = cfg.getTableMappings().next();
        Mapping mapping = cfg.buildMapping();

        resortTableColumn(table, dialect, mapping);

        table.sqlCreateString(dialect, mapping, cfg.getProperties().getProperty(Environment.DEFAULT_CATALOG),
                cfg.getProperties().getProperty(Environment.DEFAULT_SCHEMA));
        return table;
    }

    /**
     * not change table order, only change .columns collection order.
     * this is important, because sqlCreateString will use table.getColumnIterator()
     * to generate create sql
     */
    protected void resortTableColumn(org.hibernate.mapping.Table table, Dialect dialect, final Mapping mapping) throws SmthDataAccessException {
        List<Column> columns = new LinkedList();
        List<Column> tempcolumns = new LinkedList<Column>();
        Set indexedColumn = new HashSet();
        Iterator idxit = table.getIndexIterator();

        while(idxit.hasNext()) {
            Index index = (Index)idxit.next();
            Iterator ci = index.getColumnIterator();
            while(ci.hasNext()) {
                Column column = (Column)ci.next();
                indexedColumn.add(column);
            }
        }

        indexedColumn.addAll(table.getPrimaryKey().getColumns());

        Iterator keyIterator = table.getForeignKeyIterator();
        while(keyIterator.hasNext()) {
            ForeignKey foreignKey = (ForeignKey)keyIterator.next();
            indexedColumn.addAll(foreignKey.getColumns());
        }

        Iterator<Column> iterator = table.getColumnIterator();
        while(iterator.hasNext()) {
            Column column = iterator.next();
            if(indexedColumn.contains(column))
                columns.add(column);
            else {
                tempcolumns.add(column);
            }
        }

        // A type with no rank sorts before any ranked type, and two unranked types compare equal.
        // Two columns of the same rank with lengths 20 and 255 give 20 - 255 < 0, so the shorter
        // one comes first. Collections.sort is stable, so ties keep the table's order.
        Collections.sort(tempcolumns, new Comparator<Column>() {
            @Override
            public int compare(Column o1, Column o2) {
                Integer order1 = JPAHelper.ORDERED_SQL_TYPES.get(o1.getSqlTypeCode(mapping));
                Integer order2 = JPAHelper.ORDERED_SQL_TYPES.get(o2.getSqlTypeCode(mapping));
                if (order1 != null && order2 != null){
                    int ret = order1 - order2;
                    if (ret == 0){
                        ret = o1.getLength() - o2.getLength();
                    }
                    return ret;
                }else if (order1 == null && order2 != null ){
                    return -1;
                }else if (order1 != null){
                    return 1;
                }else {
                    return 0;
                }
            }
        });

        columns.addAll(tempcolumns);


        // Hibernate's column map is private, so it is reached by reflection, emptied, and then
        // refilled through addColumn in the new order. Column iteration, and with it the generated
        // create SQL, follows that order.
        Field field = ReflectionUtils.findField(org.hibernate.mapping.Table.class, "columns");
        ReflectionUtils.makeAccessible(field);
        try {
            Map map = (Map)field.get(table);
            map.clear();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (Column column : columns) {
            table.addColumn(column);
        }
    }

    /**
     * Uses the table name from the project's Table metadata, not from the Hibernate mapping.
     */
    public <T> void dropTable(Class<T> entityClass) throws SmthDataAccessException {
        String sql = "drop table " + Table.getTable(entityClass).getTableName();
        executeDDL(sql);
    }

    public <T> void truncateTable(Class<T> entityClass) {
        String sql = "truncate table " + Table.getTable(entityClass).getTableName();
        executeDDL(sql);
    }

    /**
     * getIndexInfo is called with unique=false, which lists all indexes, and with
     * approximate=true. The match against INDEX_NAME is exact and case-sensitive. The connection
     * comes straight from the DataSource and is closed in finally.
     */
    public <T> boolean testIndexExist(Class<T> entityClass, String indexName) throws SmthDataAccessException {
        Table table = Table.getTable(entityClass);

        Connection conn = null;
        ResultSet result = null;
        try {
            conn = getDataSource().getConnection();
            DatabaseMetaData meta = conn.getMetaData();
            System.out.println(meta.getSchemaTerm());
            System.out.println(meta.getCatalogTerm());
            System.out.println("xxxxxxxxxxxxxxx");

            result = meta.getIndexInfo(null, null, table.getTableName(), false, true);
            while (result.next()) {
                // column 6 is INDEX_NAME
                String name = result.getString(6);
                if (indexName.equals(name)){
                    return true;
                }
            }
            return false;
        }
        catch (SQLException e) {
            // The SQLException is wrapped in an anonymous DataAccessException subclass with an
            // empty message.
            throw new DataAccessException("", e){};
        }
        finally {
            JdbcUtils.closeResultSet(result);
            JdbcUtils.closeConnection(conn);
        }
    }

    /**
     * Index names are the keys of the entity's Table index map; an empty map makes dropIndex
     * return without running SQL.
     */
    public <T> void dropAllIndex(Class<T> entityClass) throws SmthDataAccessException {
        Table<T> table = Table.getTable(entityClass);
        Set<String> names = table.getIndexes().keySet();
        dropIndex(entityClass, names.toArray(new String[names.size()]));
    }

    public <T> void dropIndex(Class<T> entityClass, String... indexNames) throws SmthDataAccessException {
        if (ArrayUtils.isEmpty(indexNames)){
            return;
        }
        String sql;
        Table<T> table = Table.getTable(entityClass);
        for (String indexName : indexNames) {
            // Blank or null names are skipped, so one statement is issued for each non-blank name.
            if (!StringUtils.isBlank(indexName)){
                sql = "alter table " + table.getTableName() + " drop index " + indexName;
                executeDDL(sql);
            }
        }
    }

    @Override
    public void executeDDL(String sql) throws SmthDataAccessException {
        try {
            execute(sql);
        }
        catch (DataAccessException ex) {
            throw new SmthDataAccessException(SmthExceptionDict.DataAccessException, ex);
        }
    }
}
