/*
 * Abstract base for log connectors: subclasses supply the setters and the XML rendering, while
 * this class holds the shared fields and their getters.
 */
package com.selnovel.server.logger.logConfig;

public abstract class LogConnector {
	
	protected boolean enabled;
	protected String className;
	protected String id;
	protected int cid;
	/**
	 * Has no getter; AppLogConfig reads this field directly from within the same package.
	 */
	protected int logLevel;
	protected String name;
	
	
	
	public LogConnector(int _cid, int _level) {		
		cid = _cid;
		logLevel = _level;
	}
	
	public LogConnector() {
		System.out.println("Inside Constrctor");
	}
	
	public abstract void setName(String name);
	public abstract void setClassName(String className);
	public abstract void setId(String id);
	public abstract void setEnable(boolean b);
	public abstract String toXMLString();
	
	
	public String getName() {
		return name;
	}

	public boolean isEnable() {
		return enabled;
	}


	public String getClassName(){
		return className;
	}
	
	public String getId(){
		return id;
	}
	
}
