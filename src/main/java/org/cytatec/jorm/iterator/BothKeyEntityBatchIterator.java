/*
 * Iterates entities in groups, one group for each distinct value of a chosen column. On first use,
 * the distinct values that match the where clause and its parameters are loaded once and cached.
 * Each next() then queries every entity whose column equals the next value, binding that value
 * after the caller's parameters. The index field tracks the position in the cached values and is
 * shared by hasNext, next and getIndex. The base class's key-page mechanism is bypassed, because
 * next() is overridden and getItemKeys yields nothing.
 */
package org.cytatec.jorm.iterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.jdbc.SQLHelper;
import org.cytatec.jorm.jdbc.Table;

/**
 * Iterates entities grouped by the distinct values of one key column;
 * each call of next() returns all entities sharing the next distinct value.
 * <p>
 * base-field:<br>
 * index : position in oneIds<br>
 * oneIds : distinct values of the key column loaded from the database<br>
 * </p>
 */
public class BothKeyEntityBatchIterator<ONEKEY extends Serializable, KEY extends Serializable, MODEL extends Identifier<KEY>> extends
        EntityBatchIterator<KEY, MODEL> {

    /**
     * -1 means the distinct values have not been loaded yet; getIndex replaces it with 0 after
     * loading them.
     */
    protected int index = -1;
    protected int currentIndex;
    protected List<ONEKEY> oneIds;
    protected Class<ONEKEY> oneKeyClazz;
    protected String where = "1=1 ";
    protected Object[] params;
    String keyOneName;

    public BothKeyEntityBatchIterator(Class<ONEKEY> oneKeyClazz, Class<KEY> keyClazz, Class<MODEL> entityClazz, JdbcDao jdbcDao, int pageSize, String keyOneName, String where) {
        super(keyClazz, entityClazz, jdbcDao, pageSize);

        this.oneKeyClazz = oneKeyClazz;
        this.keyOneName = keyOneName;
        this.where = where;

        // This runs after the base constructor has checked jdbcDao and a positive pageSize; a null
        // or empty where throws here.
        Validate.notEmpty(where, "query string can not be empty, use 1=1 instead");
    }

    public BothKeyEntityBatchIterator(Class<ONEKEY> oneKeyClazz, Class<KEY> keyClazz, Class<MODEL> entityClazz, JdbcDao jdbcDao, int pageSize, String keyOneName, String where, Object[] params) {
        super(keyClazz, entityClazz, jdbcDao, pageSize);

        this.oneKeyClazz = oneKeyClazz;
        this.keyOneName = keyOneName;
        this.where = where;
        this.params = params;

        Validate.notEmpty(where, "query string can not be empty, use 1=1 instead");
    }

    public List<ONEKEY> getOneIds() {
        if (oneIds == null) {
            oneIds = jdbcDao.findDistinctColumn(entityClazz, oneKeyClazz, keyOneName, where, params);
            // Records the number of distinct values as the page number; the overriding next()
            // never advances it.
            setPageNumber(oneIds.size());
            currentIndex = 0;
        }
        return oneIds;
    }

    @Override
    public boolean hasNext() {
        // getIndex runs first and loads oneIds on the first call, so oneIds is set before its size
        // is read.
        return getIndex() < oneIds.size();
    }

    @Override
    public List<MODEL> next() {
        int i = getIndex();
        if (getOneIds().size() == 0) {
            return new ArrayList<MODEL>();
        }

        ONEKEY onekey = getOneIds().get(i);
        Table.getTable(entityClazz);
        StringBuilder builder = new StringBuilder(where);
        builder.append(SQLHelper.whereAddColumn(keyOneName));
        List<Object> paras = new ArrayList<Object>();
        if (params != null) {
            for (Object param : params) {
                paras.add(param);
            }
        }
        // The group value goes last so it binds to the condition added after the caller's where.
        // Example: where "a = ?", params {5} and values [10, 20]. The first call queries with [5,
        // 10] and moves the index to 1. The second queries with [5, 20] and moves it to 2, after
        // which hasNext is false.
        paras.add(onekey);

        List<MODEL> items = jdbcDao.find(entityClazz, builder.toString(), paras.toArray());
        setIndex(++i);
        return items;
    }

    @Override
    protected List<KEY> getItemKeys(int pageNumber) {
        // Batches come from the overridden next(), so no key pages are needed.
        return new ArrayList<KEY>();
    }

    public int getIndex() {
        if(index ==-1){
            getOneIds();
            this.index = 0;
        }
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotalItemsCount() {
        return this.getOneIds().size();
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
