package com.lanronia.dboptimizer.reporting.report.beans;

/**
 * A bean that contains the dsName and the platform information about the session for which the report 
 * (or chart, etc) should be produced
 *
 */
public class SessionBean implements ISessionBean {
	private String dsName;
	private String platform;
	
	/**
	 * Constructor
	 * 
	 * @param dsName the name of connection profile
	 * @param platform the database platform of the connection profile
	 */
	public SessionBean(String dsName, String platform) {
		// Both values are stored as given; null is not checked.
		this.dsName = dsName;
		this.platform = platform;
	}

	/**
	 * Returns the name of the connection profile 
	 * @return the name of the connection profile 
	 */
	@Override
	public String getDSName() {
		return dsName;
	}
	
	/**
	 * Returns the database platform of the connection profile
	 * @return the database platform of the connection profile
	 */
	@Override
	public String getPlatform() {
		return platform;
	}
}
