/*
 * Search settings: document result fields, language, search application URL and base path.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface SearchEngineConfigInterface
{
    public String getDocResultFields();

    public String getLanguage();

    public String getSearchAppURL();
    
    public String getBasePath();

}
