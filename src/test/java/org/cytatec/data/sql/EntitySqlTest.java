/*
 * Checks the SQL that the entity builders render for the User entity under the MySQL dialect.
 * EntityQuery is rendered as literal SQL, with ? placeholders that fill a list, with named
 * parameters that fill a map, and as a count query for paging. Insert, update and delete are
 * checked the same way, an update of an unknown field must throw, and the schema clauses give
 * MySQL create, drop and index statements. Column names come from the entity mapping, so age
 * appears as user_age.
 */
package org.cytatec.data.sql;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.dialect.MySQLDialect;
import org.cytatec.data.sql.item.Logic;
import org.cytatec.data.sql.item.OrderType;
import org.cytatec.data.sql.item.SelectMethod;
import org.cytatec.data.sql.wrap.InsertFieldWrap;
import org.cytatec.data.sql.wrap.InsertValueWrap;
import org.cytatec.data.sql.wrap.UpdateFieldWrap;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.junit.Test;

public class EntitySqlTest {
	public enum State { ON, OFF }

	/**
	 * These annotations drive the DDL: a generated id, a renamed age column, an enum stored as
	 * text, a decimal with precision and scale, and a Lob text field.
	 */
	@Entity
	@Table(name = "dsql_user", indexes = @Index(name = "idx_name_age", columnList = "name,user_age"))
	public static class User {
		@Id @GeneratedValue Long id;
		String name;
		@Column(name = "user_age") int age;
		@Enumerated(EnumType.STRING) State state;
		@Column(precision = 10, scale = 3) BigDecimal score;
		@Lob String memo;
	}

	Dialect mysql = new MySQLDialect();

	@Test
	public void entityQueryRendersAllClausesInEveryForm() {
		// One query with every kind of clause, on page 2 of size 10 with a total count.
		EntityQuery q = new EntityQuery(User.class).s("name").s("id", "n", SelectMethod.GROUP_COUNT)
				.wEqual("name", "tom").wBetweenThan(Logic.OR, "age", 1, 9).g("name")
				.hMoreThan("n", 2).hEqual("name", "x").o("name", OrderType.DESC).page(2, 10, true);
		// GROUP BY and HAVING are shared by every form; ORDER BY is added only to the row queries.
		String tail = " GROUP BY `name` HAVING `n`>%s AND `name`=%s";
		String where = "SELECT %s FROM dsql_user WHERE `name`=%s OR (`age`>=%s AND `age`<=%s)";
		assertEquals(String.format(where + tail, "`name`,COUNT(`id`) as n", "'tom'", 1, 9, 2, "'x'")
				+ " ORDER BY `name` DESC", q.getSql());
		List p = new ArrayList();
		assertEquals(String.format(where + tail, "`name`,COUNT(`id`) as n", "?", "?", "?", "?", "?")
				+ " ORDER BY `name` DESC", q.getPlaceholderSql(p));
		assertEquals(Arrays.asList("tom", 1, 9, 2, "x"), p);
		Map m = new HashMap();
		// A name used again in the same query gets a _1 suffix, so age and age_1 hold the two
		// between bounds and name_1 holds the HAVING value.
		assertEquals(String.format(where + tail, "`name`,COUNT(`id`) as n", ":name", ":age", ":age_1", ":n", ":name_1")
				+ " ORDER BY `name` DESC", q.getNameParamSql(m));
		Map expected = new HashMap();
		expected.put("name", "tom"); expected.put("age", 1); expected.put("age_1", 9);
		expected.put("n", 2); expected.put("name_1", "x");
		assertEquals(expected, m);
		p.clear();
		// The page count query replaces the select list with count(*) and leaves out ORDER BY.
		assertEquals(String.format(where + tail, "count(*) as count", "?", "?", "?", "?", "?"), q.getPagePlaceholderSql(p));
		assertEquals(Arrays.asList("tom", 1, 9, 2, "x"), p);
		m.clear();
		assertEquals(String.format(where + tail, "count(*) as count", ":name", ":age", ":age_1", ":n", ":name_1"), q.getPageNameParamSql(m));
		assertEquals(expected, m);
		assertEquals("SELECT count(*) as count FROM dsql_user WHERE `name`='tom' OR (`age`>=1 AND `age`<=9)"
				+ " GROUP BY `name` HAVING `n`>2 AND `name`='x'", q.getPageSql());
		assertEquals(Arrays.asList(2, 10, true), Arrays.asList(q.getPageableItem().getPageNumber(),
				q.getPageableItem().getPageSize(), q.getPageableItem().isTotalRecord()));
		// With no clauses, only a select of all columns remains.
		assertEquals("SELECT * FROM dsql_user", new EntityQuery(User.class).getPlaceholderSql(new ArrayList()));
	}

	@Test
	public void insertUpdateDeleteRenderTextAndValues() {
		EntityInsert insert = new EntityInsert(User.class, mysql);
		// The field wrap maps column user_age to the value key age.
		insert.setWrapInsertField(new InsertFieldWrap().f("name").f("user_age", "age"));
		insert.setWrapInsertValue(new InsertValueWrap().v("name", "tom").v("age", 3));
		assertEquals("INSERT INTO dsql_user (`name`,`user_age`) VALUES ('tom',3)", insert.getSql());
		List p = new ArrayList();
		assertEquals("INSERT INTO dsql_user (`name`,`user_age`) VALUES (?,?)", insert.getPlaceholderSql(p));
		assertEquals(Arrays.asList("tom", 3), p);
		Map m = new LinkedHashMap();
		assertEquals("INSERT INTO dsql_user (`name`,`user_age`) VALUES (:name,:age)", insert.getNameParamSql(m));
		// A LinkedHashMap keeps insertion order, which the string comparison depends on.
		assertEquals("{name=tom, age=3}", m.toString());

		// SET takes model field names (age is mapped to user_age); its values come before the where's
		EntityUpdate update = new EntityUpdate(User.class, mysql);
		update.setWrapUpdateField(new UpdateFieldWrap().u("name", "bob").u("age", 4));
		update.setWhereWrapInterface(new WhereWrap().wId(7));
		assertEquals("UPDATE dsql_user SET `name`='bob',`user_age`=4 WHERE `id`=7", update.getSql());
		p.clear();
		assertEquals("UPDATE dsql_user SET `name`=?,`user_age`=? WHERE `id`=?", update.getPlaceholderSql(p));
		assertEquals(Arrays.asList("bob", 4, 7), p);
		m.clear();
		assertEquals("UPDATE dsql_user SET `name`=:name,`user_age`=:age WHERE `id`=:id", update.getNameParamSql(m));
		assertEquals("{name=bob, age=4, id=7}", m.toString());

		// raw placeholder text is no item, yet it must keep its WHERE
		EntityDelete delete = new EntityDelete(User.class, mysql);
		delete.setWhereWrapInterface(new WhereWrap().placeholderW("id=?", 7));
		p.clear();
		assertEquals("DELETE FROM dsql_user WHERE id=?", delete.getPlaceholderSql(p));
		assertEquals(Arrays.asList(7), p);
		m.clear();
		Map named = new HashMap();
		named.put("id", 8);
		delete.setWhereWrapInterface(new WhereWrap().nameParameterW("id=:id", named));
		// The entries of the named map end up in m, so the two maps are equal.
		assertEquals("DELETE FROM dsql_user WHERE id=:id", delete.getNameParamSql(m));
		assertEquals(named, m);
		// With no where wrap, the delete has no WHERE clause.
		assertEquals("DELETE FROM dsql_user", new EntityDelete(User.class, mysql).getSql());
	}

	@Test(expected = IllegalArgumentException.class)
	public void updateOfAnUnknownFieldThrows() {
		EntityUpdate update = new EntityUpdate(User.class, mysql);
		update.setWrapUpdateField(new UpdateFieldWrap().u("nosuch", 1));
		// Setting or rendering the unknown field throws IllegalArgumentException.
		update.getPlaceholderSql(new ArrayList());
	}

	@Test
	public void schemaClausesRenderMySQLDDL() {
		// The id becomes a BIGINT auto-increment primary key, the enum becomes VARCHAR(255), the
		// Lob becomes TEXT, and score keeps precision 10 and scale 3.
		assertEquals("CREATE TABLE dsql_user (`id` BIGINT not null auto_increment, `name` VARCHAR(255), `user_age` INT,"
				+ " `state` VARCHAR(255), `score` DECIMAL(10,3), `memo` TEXT, PRIMARY KEY (`id`))",
				new CreateTableSchemaClause(mysql, User.class).getSql());
		assertEquals("drop table if exists dsql_user", new DropTableSchemaClause(mysql, User.class).getSql());
		CreateIndexSchemaClause create = new CreateIndexSchemaClause(mysql, User.class);
		assertEquals("CREATE INDEX idx_name_age ON dsql_user (`name`,`user_age`)", create.getSql());
		assertEquals(1, create.getCreateIndexWrap().getItems().size());
		DropIndexSchemaClause drop = new DropIndexSchemaClause(mysql, User.class);
		// The drop index wrap is read only after getSql has run.
		drop.getSql();
		// MySQL drops an index through alter table on the table that owns it.
		assertEquals("alter table dsql_user drop index idx_name_age", drop.getDropIndexWrap().getItems().get(0).getSql());
	}
}
