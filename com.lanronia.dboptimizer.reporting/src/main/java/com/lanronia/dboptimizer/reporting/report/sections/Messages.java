/*
 * Supplies localized labels for the page footer; NLS fills each public static field from the
 * bundle named after this class.
 */
package com.lanronia.dboptimizer.reporting.report.sections;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to get NLS support.
 * 
 *
 */
public class Messages extends NLS {
	
	/**
	 * The bundle's base name is this class's fully qualified name, so the properties file sits in
	 * this package.
	 */
	private static final String BUNDLE_NAME = Messages.class.getName();
	
	public static String ReportPageFooterBand_NumberOfPagesLabel;
	public static String ReportPageFooterBand_PageLabel;
	public static String ReportPageFooterBand_TradeMark;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
