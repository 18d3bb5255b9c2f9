/*
 * Iterates entities in batches of pageSize. It first loads, once, every id that matches the where
 * clause and parameters, then slices that cached id list and fetches each slice through the base
 * class. When a starting id is given, the filter requires the id column to be at least that id.
 * Any caller filter is appended, the start id is bound first, and iteration begins at that id's
 * position in the loaded list. The index field holds the next position to read and stays -1 until
 * that position is resolved.
 */
package org.cytatec.jorm.iterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.jdbc.Table;

/**
 * base-field:<br>
 * index : position in allIds<br>
 * allIds: databases data<br>
 */
public class KeyBasedEntityBatchIterator<KEY extends Serializable, MODEL extends Identifier<KEY>> extends EntityBatchIterator<KEY, MODEL> {

    /**
     * -1 means unresolved; while it stays -1, getIndex looks up the start id on every call.
     */
    protected int index = -1;
    protected KEY currentId;
    protected List<KEY> allIds;
    protected String where = "1=1 ";
    protected Object[] params;

    public KeyBasedEntityBatchIterator(Class<KEY> keyClazz, Class<MODEL> clazz, JdbcDao jdbcDao, int pageSize) {
        super(keyClazz, clazz, jdbcDao, pageSize);
    }

    public KeyBasedEntityBatchIterator(Class<KEY> keyClazz, Class<MODEL> clazz, JdbcDao jdbcDao, int pageSize, String where, Object... params) {
        super(keyClazz, clazz, jdbcDao, pageSize);
        this.where = where;
        this.params = params;
        Validate.notEmpty(where, "query string can not be empty, use 1=1 instead");
    }

    public KeyBasedEntityBatchIterator(Class<KEY> keyClazz, Class<MODEL> clazz, JdbcDao jdbcDao, KEY currentId, int pageSize) {
        super(keyClazz, clazz, jdbcDao, pageSize);
        this.currentId = currentId;
        if (currentId != null) {
            // Replaces the default "1=1 " filter with a lower bound on the id.
            this.where = Table.getTable(entityClazz).getIdColumn().getColumnName() + " >= ?";
            this.params = new Object[]{currentId};
        }
    }

    public KeyBasedEntityBatchIterator(Class<KEY> keyClazz, Class<MODEL> clazz, JdbcDao jdbcDao, KEY currentId, int pageSize, String where, Object... params) {
        super(keyClazz, clazz, jdbcDao, pageSize);
        this.currentId = currentId;
        if (currentId != null) {
            this.where = Table.getTable(entityClazz).getIdColumn().getColumnName() + " >= ?";
        }
        // The caller's fragment is concatenated directly, so it must bring its own leading space
        // and AND; with no currentId it is appended to the default "1=1 ". Example: currentId 100
        // with " AND type = ?" and params {"X"} gives "<id column> >= ? AND type = ?" with
        // parameters [100, "X"].
        if (StringUtils.isBlank(where)==false) {
            this.where += where;
        }
        if (currentId != null) {
            // the id bound comes first in the query, so its parameter goes first
            List<Object> allParams = new ArrayList<Object>();
            allParams.add(currentId);
            if (params != null) {
                for (Object param : params) {
                    allParams.add(param);
                }
            }
            this.params = allParams.toArray();
        } else {
            this.params = params;
        }
    }

    public List<KEY> getAllIds() {
        if (allIds == null) {
            allIds = jdbcDao.findIds(entityClazz, where, params);
        }
        return allIds;
    }

    @Override
    public boolean hasNext() {
        // getIndex runs first and loads allIds on the first call, so allIds is set before its size
        // is read.
        return getIndex() < allIds.size();
    }

    @Override
    protected List<KEY> getItemKeys(int pageNumber) {
        List<KEY> ids = new ArrayList<KEY>();

        // The pageNumber argument is not used; the slice starts at index, clamped to 0 when the
        // start id is absent or not found.
        int start = getIndex();
        if (start < 0) {
            start = 0;
        }
        // Example: 2500 ids, page size 1000, starting at 0 gives slices 0-999, 1000-1999 and
        // 2000-2499; index then equals the size and hasNext is false.
        int end = start + getPageSize();
        if (end > getAllIds().size()) {
            end = getAllIds().size();
        }
        for (int i = start; i < end; i++) {
            ids.add(allIds.get(i));
        }
        setIndex(end);
        return ids;
    }

    public int getIndex() {
        if (index == -1) {
            // indexOf returns -1 for a null or unknown currentId, which keeps index unresolved
            // until getItemKeys sets it.
            index = getAllIds().indexOf(currentId);
        }
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getTotalItemsCount() {
        return getAllIds().size();
    }

    @Override
    protected void validKeyClass(Class<KEY> keyClazz) {
    }

    @Override
    protected void validEntityClass(Class<MODEL> entityClazz) {
    }

    /**
     * Prints the JVM's total memory before filling a presized list with count boxed copies of
     * count, again every 100000 additions, and once more at the end.
     */
    private static void intMemoryUsage(int count) {
        System.out.println(Runtime.getRuntime().totalMemory());
        List<Integer> ids = new ArrayList<Integer>(count);
        for (int i = 0; i < count; i++) {
            ids.add(count);
            if (i % 100000 == 0) {
                System.out.println(Runtime.getRuntime().totalMemory());
            }
        }
        System.out.println(Runtime.getRuntime().totalMemory());
    }

    /**
     * Same measurement, using the decimal string of count.
     */
    private static void stringMemoryUsage(int count) {
        System.out.println(Runtime.getRuntime().totalMemory());
        List<String> ids = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            ids.add(String.valueOf(count));
            if (i % 100000 == 0) {
                System.out.println(Runtime.getRuntime().totalMemory());
            }
        }
        System.out.println(Runtime.getRuntime().totalMemory());
    }

    public static void main(String[] args) {
        // Measures 50 million entries of each kind and requests garbage collection between the two
        // runs.
        intMemoryUsage(50000000);
        System.gc();

        stringMemoryUsage(50000000);
    }
}
