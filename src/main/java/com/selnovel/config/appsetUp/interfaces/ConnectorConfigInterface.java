/*
 * Read-only contract for the settings needed to open a database connection: server identity, host
 * address, port as text, database name, credentials, driver, URL and protocol.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface ConnectorConfigInterface {
    public String getFilePath();
    public String getServerId();
    public String getServerName();
    public String getIpAddress();
    public String getPortNo();
    public String getDatabaseName();
    public String getUserName();
    public String getPassword();
    public Integer getConnectorType();
    public String getProtocol();
    public String getDatabaseType();
    public String getDatabaseDriverName();
    public String getDatabaseUrl();
    public String getUrlConfig();
}
