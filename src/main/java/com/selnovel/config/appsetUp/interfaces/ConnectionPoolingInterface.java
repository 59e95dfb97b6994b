/*
 * Connection-pool tuning: pool sizes, when pooled connections are tested and with which validation
 * query, and how often and how widely eviction runs test them.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface ConnectionPoolingInterface
{
    public int getInitialSize();

    public int getMaxActive();

    public int getMaxIdle();

    public int getMinIdle();

    public boolean isTestOnBorrow();

    public boolean isTestOnRun();

    public boolean isTestWhileIdle();

    public String getValidationQuery();

    public int getTimeBetweenEvictionRunsMillis();

    public int getNumTestPerEvictionRun();
}
