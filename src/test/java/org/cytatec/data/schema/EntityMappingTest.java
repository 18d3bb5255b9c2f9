/*
 * Checks how an entity with an embedded value object is mapped. The table schema keeps the
 * embedded field as its own column, followed by the embedded fields, with a column override
 * applied. The object table meta flattens it to plain columns and reads a value through the
 * embedded object.
 */
package org.cytatec.data.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.cytatec.jorm.jdbc.schema.ColumnSchema;
import org.cytatec.jorm.jdbc.schema.TableSchema;
import org.junit.Test;

public class EntityMappingTest {
	@Embeddable
	public static class Address {
		String city;
		String street;
	}

	@Entity
	@Table(name = "dsql_person")
	public static class Person {
		@Id Long id;
		@Embedded
		@AttributeOverrides(@AttributeOverride(name = "city", column = @Column(name = "home_city")))
		Address home;
		String name;
	}

	@Test
	public void embeddedFieldWithAttributeOverride() {
		TableSchema schema = EntityMapping.getTableSchema(Person.class);
		List<String> names = new ArrayList<String>();
		for (ColumnSchema column : schema.getColumns()) {
			names.add(column.getColumnName());
		}
		// home stays in the list as the holder of home_city and street; city is renamed to
		// home_city by the override.
		assertEquals("dsql_person [id, home, home_city, street, name]", schema.getTableName() + " " + names);
		// The home_city column points back to the home column that holds it.
		assertSame(schema.getColumns().get(1), schema.getColumns().get(2).getEmbeddedColumn());
		assertEquals("id", schema.getIdColumn().getColumnName());

		ObjectTableMeta<Person> meta = ObjectTableMeta.getTable(Person.class);
		assertEquals("[Column{id->id}, Column{city->home_city}, Column{street->street}, Column{name->name}]",
				meta.getColumns().toString());
		Person person = new Person();
		person.home = new Address();
		person.home.city = "Lyon";
		// Reading home_city goes through person.home to reach city.
		assertEquals("Lyon", meta.getFieldValue(meta.getColumnByColumnName("home_city"), person));
	}
}
