/*
 * Gives an operating-system name, a base path and a web-application path.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface PathConfigInterface
{
    public String getOs();

    public String getBasePath();

    public String getWebAppPath();
}
