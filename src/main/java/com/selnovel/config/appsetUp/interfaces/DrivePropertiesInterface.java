/*
 * Gives three drive paths as strings: general, public and private.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface DrivePropertiesInterface
{
    public String getDrive();

    public String getPublicDrive();

    public String getPrivateDrive();

}
