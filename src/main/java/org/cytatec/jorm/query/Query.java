package org.cytatec.jorm.query;

/**
 * 各种子句都分为一个顶级类
 */
public abstract class Query extends Clause {


}
