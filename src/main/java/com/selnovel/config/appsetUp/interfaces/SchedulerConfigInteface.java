/*
 * Scheduler settings: the URL to reach it and an integer refresh time.
 */
package com.selnovel.config.appsetUp.interfaces;

public interface SchedulerConfigInteface 
{

	public String getSchedulerUrl();
	public int getSchedulerRefreshTime();
	
	
}
