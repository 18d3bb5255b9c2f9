/*
 * Base for database tests that run each test in a transaction rolled back by default, so their
 * changes are not kept. The TransactionalTestExecutionListener drives this, and listeners declared
 * on parent classes are still inherited.
 */
package org.cytatec.spring.test;

import org.junit.After;
import org.junit.Before;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.transaction.AfterTransaction;
import org.springframework.test.context.transaction.BeforeTransaction;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.test.context.transaction.TransactionalTestExecutionListener;
import org.springframework.transaction.annotation.Transactional;

/**
 * 使用事务回滚方式的单测基类
 */
@Transactional
@TransactionConfiguration(defaultRollback = true)
@TestExecutionListeners(
		listeners = TransactionalTestExecutionListener.class, 
		inheritListeners = true)
public class BaseRollbackTest extends BaseDatabaseTest {
    
    /**
     * Replaces BaseDatabaseTest's before hook with a no-op; after is replaced the same way.
     */
    @Override
    @Before
    public void before() {
    	;
    }
    
    @Override
    @After
    public void after() {
    	;
    }
    
    /**
     * Empty hook that subclasses can override to run code outside the test transaction;
     * afterTransaction works the same way.
     */
    @BeforeTransaction
    public void beforeTransaction(){
    	
    }
    
    @AfterTransaction
    public void afterTransaction(){
    	
    }
}
