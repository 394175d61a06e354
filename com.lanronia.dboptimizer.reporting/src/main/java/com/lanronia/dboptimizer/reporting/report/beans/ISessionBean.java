package com.lanronia.dboptimizer.reporting.report.beans;

/**
 * Contract of bean objects that contain information about the current session
 * 
 *
 */
public interface ISessionBean {
	
	/**
	 * Returns the name of the connection profile 
	 * @return the name of the connection profile 
	 */
	public String getDSName();
	
	/**
	 * Returns the database platform of the connection profile
	 * @return the database platform of the connection profile
	 */
	public String getPlatform();
}
