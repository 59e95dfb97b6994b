/*
 * Spring fills basePath from selnovel.base-path at startup. Path lookups go through getPathConfig,
 * which returns this same object, and the operating system name comes from the running JVM. The
 * web-app path and every other configuration section return null, so a caller reaching for one
 * must handle null.
 */
package com.selnovel.config.appsetUp.model;

import com.selnovel.config.appsetUp.interfaces.AppConfigurationInterface;
import com.selnovel.config.appsetUp.interfaces.AuthenticationConfigInterface;
import com.selnovel.config.appsetUp.interfaces.ConnectorConfigInterface;
import com.selnovel.config.appsetUp.interfaces.DatabaseConfigInterface;
import com.selnovel.config.appsetUp.interfaces.DrivePropertiesInterface;
import com.selnovel.config.appsetUp.interfaces.MailConfigInterface;
import com.selnovel.config.appsetUp.interfaces.PathConfigInterface;
import com.selnovel.config.appsetUp.interfaces.SchedulerConfigInteface;
import com.selnovel.config.appsetUp.interfaces.SearchEngineConfigInterface;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The application's configuration. Only the path configuration is read (the base path under
 * which Excel downloads are written, setting selnovel.base-path); it is this object itself.
 */
@Component
public class AppConfiguration implements AppConfigurationInterface, PathConfigInterface {

	@Value("${selnovel.base-path}")
	private String basePath;

	@Override
	public PathConfigInterface getPathConfig() {
		// Returning this lets getPathConfig().getBasePath() read the injected field directly.
		return this;
	}

	@Override
	public String getBasePath() {
		return basePath;
	}

	@Override
	public String getOs() {
		// The JVM's os.name property, read on each call.
		return System.getProperty("os.name");
	}

	@Override
	public String getWebAppPath() {
		// Null here as well as for every section getter below.
		return null;
	}

	@Override
	public AuthenticationConfigInterface getAuthenticationConfig() {
		return null;
	}

	@Override
	public DatabaseConfigInterface getDatabaseConfig() {
		return null;
	}

	@Override
	public SearchEngineConfigInterface getSearchEngineConfig() {
		return null;
	}

	@Override
	public DrivePropertiesInterface getDriveProperties() {
		return null;
	}

	@Override
	public MailConfigInterface getMailConfig() {
		return null;
	}

	@Override
	public SchedulerConfigInteface getSchedulerConfig() {
		return null;
	}

	@Override
	public List<ConnectorConfigInterface> getConnectorConfig() {
		return null;
	}
}
