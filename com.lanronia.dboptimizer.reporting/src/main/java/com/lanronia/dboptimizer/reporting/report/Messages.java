/*
 * Supplies localized text for the report package; the static initializer fills each public field
 * when the class first loads.
 */
package com.lanronia.dboptimizer.reporting.report;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to get NLS support.
 * 
 *
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = Messages.class.getName();
	
	/**
	 * Each field name must match a key in the bundle.
	 */
	public static String ReportBuilderUtil_0;
	public static String ReportBuilderUtil_1;
	public static String ReportProgress_0;
	public static String ReportProgress_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
