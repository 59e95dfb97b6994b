/*
 * Authentication settings: whether recaptcha is on, plus the configured authentication plugin.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface AuthenticationConfigInterface
{
    public boolean isRecaptcha();

    public AuthPluginInterface getAuthPlugin();

}
