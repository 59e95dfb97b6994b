/*
 * Exposes the whole application configuration as one root object. Path, authentication, database,
 * search engine, drive, mail, scheduler and connector settings are each fetched from it.
 */
package com.selnovel.config.appsetUp.interfaces;

import java.util.List;

public interface AppConfigurationInterface
{
    public PathConfigInterface getPathConfig();

    public AuthenticationConfigInterface getAuthenticationConfig();

    public DatabaseConfigInterface getDatabaseConfig();
    
    public SearchEngineConfigInterface getSearchEngineConfig();

    public DrivePropertiesInterface getDriveProperties();

    public MailConfigInterface getMailConfig();
    
    public SchedulerConfigInteface getSchedulerConfig();
    
    /**
     * Unlike the other getters, connector settings come back as a list of configurations, not as a
     * single object.
     */
    public List<ConnectorConfigInterface> getConnectorConfig();    
    
}
