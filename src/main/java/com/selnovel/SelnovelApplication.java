/*
 * Boots the Spring Boot service and builds its JPA stack. Scanned beans are named by their fully
 * qualified class names, so classes sharing a simple name in com.selnovel and com.spartan do not
 * clash. The entity manager factory maps the entities under com.selnovel.shared through
 * EclipseLink on the injected DataSource, and the transaction manager runs transactions on that
 * factory.
 */
package com.selnovel;

import com.selnovel.server.dataengine.bizService.JpqlToSqlConverter;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.eclipse.persistence.config.PersistenceUnitProperties;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.EclipseLinkJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Starts the selnovel service: the controllers, services and repositories of com.selnovel,
 * the outside framework's stand-ins (com.spartan) and EclipseLink over the configured database.
 */
@SpringBootApplication
@ComponentScan(basePackages = { "com.selnovel", "com.spartan" }, nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
public class SelnovelApplication {

	public static void main(String[] args) {
		SpringApplication.run(SelnovelApplication.class, args);
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource, @Value("${selnovel.ddl-generation}") String ddlGeneration) {
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(dataSource);
		factory.setPackagesToScan("com.selnovel.shared");
		factory.setJpaVendorAdapter(new EclipseLinkJpaVendorAdapter());
		Map<String, Object> properties = new HashMap<String, Object>();
		// Weaving is off, so EclipseLink uses the entity classes as compiled, without bytecode
		// enhancement.
		properties.put(PersistenceUnitProperties.WEAVING, "false");
		properties.put(PersistenceUnitProperties.TARGET_DATABASE, "MySQL");
		// Deploying on startup builds the persistence unit when the factory is created, so mapping
		// errors and schema generation surface at boot rather than on first use.
		properties.put(PersistenceUnitProperties.DEPLOY_ON_STARTUP, "true");
		// The DDL action comes from selnovel.ddl-generation, so each environment picks its own
		// schema handling.
		properties.put(PersistenceUnitProperties.DDL_GENERATION, ddlGeneration);
		// Generated DDL is run against the database instead of being written to script files.
		properties.put(PersistenceUnitProperties.DDL_GENERATION_MODE, PersistenceUnitProperties.DDL_DATABASE_GENERATION);
		factory.setJpaPropertyMap(properties);
		return factory;
	}

	// Spring calls the converter's init method once the bean is built, before it is handed to
	// other beans.
	@Bean(initMethod = "init")
	public JpqlToSqlConverter jpqlToSqlConverter() {
		return new JpqlToSqlConverter();
	}

	@Bean
	public PlatformTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
		return new JpaTransactionManager(entityManagerFactory);
	}
}
