/*
 * Groups a database's connection settings with its connection-pool settings.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface DatabaseConfigInterface
{
    public ConnectionConfigInterface getConnectionConfig();

    public ConnectionPoolingInterface getConnectionPooling();
}
