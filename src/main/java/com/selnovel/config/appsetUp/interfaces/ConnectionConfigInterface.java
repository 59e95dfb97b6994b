/*
 * Database connection settings, given both as a URL and as separate driver, protocol, host, port,
 * database and optional-parameter values, plus a user name and password.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface ConnectionConfigInterface
{
    public String getUrl();

    public String getDriverName();

    public String getProtocol();

    public String getHost();

    public int getPort();

    public String getDatabase();

    public String getOptionalParams();

    public String getUserName();

    public String getPassword();
}
