/*
 * Contract for the JWT settings, each exposed as a getter and setter pair so that the values can
 * change.
 */
package com.selnovel.config.appsetUp.interfaces;

import java.sql.Timestamp;

public interface JwtConfigurationInterface {
    public String getJwtAlgorithm();
    public void setJwtAlgorithm (String jwtAlgorithm);

    /**
     * The expiry is a point in time rather than a duration.
     */
    public Timestamp getExpiration();
    public void setExpiration (Timestamp expiration);

    public String getTokenKey();
    public void setTokenKey(String tokenKey);
}
