/*
 * Runs the Redis DAOs against a live server from TestSettings: an id DAO reached through
 * RedisEntityService, a string-key DAO, both side by side on one data source, and a read of a key
 * never written. setUp builds a Jedis connection factory, hands it to the shared RedisDataSource
 * and clears the test keys; tearDown clears them again before destroying the factory. The tests
 * expect put to return 1 for a new id and 0 when it replaces one, and remove to return 1 and then
 * 0.
 */
package org.cytatec.jorm.redis.jdbc;

import static org.junit.Assert.*;

import org.cytatec.TestSettings;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.redis.dao.RedisEntityDao;
import org.cytatec.jorm.redis.service.RedisEntityService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;

public class RedisJdbcDaoTest {

	/**
	 * Minimal Identifier with an Integer key; isIdModified returns false and the key class is
	 * fixed to Integer.
	 */
	static class RdUser implements Identifier<Integer> {
		Integer id;
		String name;

		RdUser(Integer id, String name) {
			this.id = id;
			this.name = name;
		}

		public Integer getIdentifier() { return id; }
		public void setIdentifier(Integer id) { this.id = id; }
		public boolean isIdModified() { return false; }
		public Class<Integer> getKeyClass() { return Integer.class; }
	}

	/**
	 * Same shape with a Long key, for the string-key DAO.
	 */
	static class RdItem implements Identifier<Long> {
		Long id;
		int count;

		RdItem(Long id, int count) {
			this.id = id;
			this.count = count;
		}

		public Long getIdentifier() { return id; }
		public void setIdentifier(Long id) { this.id = id; }
		public boolean isIdModified() { return false; }
		public Class<Long> getKeyClass() { return Long.class; }
	}

	JedisConnectionFactory factory;
	RedisDataSource ds = new RedisDataSource();

	@Before
	public void setUp() {
		factory = new JedisConnectionFactory();
		factory.setHostName(TestSettings.redisHost());
		factory.setPort(TestSettings.redisPort());
		factory.afterPropertiesSet();
		ds.setConnectionFactory(factory);
		clean();
	}

	@After
	public void tearDown() {
		clean();
		factory.destroy();
	}

	/**
	 * Deletes the keys named by the full class names of both entity types in one call; setUp and
	 * tearDown both run it, so each test starts and ends without them.
	 */
	void clean() {
		RedisConnection c = factory.getConnection();
		c.del(RdUser.class.getName().getBytes(), RdItem.class.getName().getBytes());
		c.close();
	}

	@Test
	public void idDaoThroughService() {
		RedisEntityDao<Integer, RdUser> dao = new RedisEntityDao<Integer, RdUser>(Integer.class, RdUser.class);
		dao.setRedisDataSource(ds);
		RedisEntityService<Integer, RdUser, RedisEntityDao<Integer, RdUser>> service = new RedisEntityService<Integer, RdUser, RedisEntityDao<Integer, RdUser>>();
		service.setEntityDao(dao);

		assertEquals(1, service.getEntityDao().put(new RdUser(1, "ann")));
		assertEquals(1, service.getEntityDao().put(new RdUser(2, "bob")));
		// Putting id 2 again returns 0 and replaces the name, as the get of id 2 below shows.
		assertEquals(0, service.getEntityDao().put(new RdUser(2, "bea")));
		assertEquals("ann", service.getEntityDao().get(1).name);
		assertEquals(Integer.valueOf(2), service.getEntityDao().get(2).id);
		assertEquals("bea", service.getEntityDao().get(2).name);
		assertEquals(1, service.getEntityDao().remove(1));
		assertNull(service.getEntityDao().get(1));
		// A second remove of the same id returns 0.
		assertEquals(0, service.getEntityDao().remove(1));
	}

	@Test
	public void stringKeyDao() {
		RedisStringKeyJdbcDao<Long, RdItem> dao = new RedisStringKeyJdbcDao<Long, RdItem>(Long.class, RdItem.class);
		dao.setRedisDataSource(ds);
		assertEquals(1, dao.put(new RdItem(10L, 3)));
		assertEquals(1, dao.put(new RdItem(11L, 4)));
		assertEquals(3, dao.get(10L).count);
		assertEquals(Long.valueOf(11L), dao.get(11L).id);
		assertEquals(4, dao.get(11L).count);
		assertEquals(1, dao.remove(11L));
		assertNull(dao.get(11L));
	}

	@Test
	public void classesKeepTheirOwnKeys() {
		RedisIdJdbcDao<Integer, RdUser> users = new RedisIdJdbcDao<Integer, RdUser>(Integer.class, RdUser.class);
		RedisStringKeyJdbcDao<Long, RdItem> items = new RedisStringKeyJdbcDao<Long, RdItem>(Long.class, RdItem.class);
		users.setRedisDataSource(ds);
		items.setRedisDataSource(ds);
		users.put(new RdUser(5, "cy"));
		// Item 5 still counts as new although user 5 exists, so the two DAOs keep separate entries
		// for equal ids.
		assertEquals(1, items.put(new RdItem(5L, 7)));
		assertEquals("cy", users.get(5).name);
		assertEquals(7, items.get(5L).count);
	}

	@Test
	public void getNeverPutIsNull() {
		RedisIdJdbcDao<Integer, RdUser> users = new RedisIdJdbcDao<Integer, RdUser>(Integer.class, RdUser.class);
		users.setRedisDataSource(ds);
		// A key that was never written yields null rather than an exception.
		assertNull(users.get(404));
	}
}
