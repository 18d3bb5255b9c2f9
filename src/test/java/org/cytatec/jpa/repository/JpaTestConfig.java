/*
 * Beans chain in order: the data source from TestSettings feeds the entity manager factory, which
 * feeds the transaction manager.
 */
package org.cytatec.jpa.repository;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.cytatec.TestSettings;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.Database;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * Hibernate JPA on the test MariaDB, with SimpleEntityDaoRepository as the repository base class.
 * The filter keeps the scan off EntityDaoRepository itself.
 */
@Configuration
@EnableJpaRepositories(basePackageClasses = JpaItemRepository.class, repositoryBaseClass = SimpleEntityDaoRepository.class,
		includeFilters = @Filter(type = FilterType.ASSIGNABLE_TYPE, classes = JpaItemRepository.class))
public class JpaTestConfig {

	/**
	 * Shared as a bean so that the factory and the test's JdbcTemplate use the same database.
	 */
	@Bean
	public BasicDataSource dataSource() {
		return TestSettings.dataSource();
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
		HibernateJpaVendorAdapter adapter = new HibernateJpaVendorAdapter();
		// MYSQL makes Hibernate write its SQL in a MySQL dialect.
		adapter.setDatabase(Database.MYSQL);
		Properties props = new Properties();
		// create drops and rebuilds the mapped tables when the factory starts, so jpa_item exists
		// before the tests truncate it.
		props.setProperty("hibernate.hbm2ddl.auto", "create");
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(dataSource);
		factory.setJpaVendorAdapter(adapter);
		// Entities are found by scanning this package, which holds JpaItem.
		factory.setPackagesToScan(JpaItem.class.getPackage().getName());
		factory.setJpaProperties(props);
		return factory;
	}

	@Bean
	public JpaTransactionManager transactionManager(EntityManagerFactory emf) {
		return new JpaTransactionManager(emf);
	}
}
