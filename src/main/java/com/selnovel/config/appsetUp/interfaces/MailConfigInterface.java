/*
 * Outgoing mail settings: login, host, flags for SMTP authentication, TLS and SSL, and separate
 * SMTP and SMTPS port numbers.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface MailConfigInterface
{
	
    public String getUsername();

    public String getPassword();

    public boolean isSmtpAuth();

    public String getHost();

    public int getSmtpPort();
    
    public boolean isSmtpTls();
    
    public boolean isSmtpSsl();
    
    public int getSmtpsPort();
    
    
	
}
