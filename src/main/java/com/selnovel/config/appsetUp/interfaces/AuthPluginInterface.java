/*
 * Describes an authentication plugin: its class name, two integer type codes and string-to-string
 * properties.
 */
package com.selnovel.config.appsetUp.interfaces;

import java.util.HashMap;

public interface AuthPluginInterface
{
    public String getAuthClassName();
    
    public int getAuthType();
    
    public int getType();
    
    public HashMap<String, String> getAuthProperties();

}
