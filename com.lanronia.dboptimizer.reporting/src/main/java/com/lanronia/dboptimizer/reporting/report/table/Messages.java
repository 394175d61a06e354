/*
 * Fills this package's localized strings through Eclipse NLS, matching each static field to the
 * bundle key of the same name.
 */
package com.lanronia.dboptimizer.reporting.report.table;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = Messages.class.getName(); //$NON-NLS-1$
	
	private Messages()
	{
	}

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * ReportTableDataSource formats this with the field name as argument 0 and the row index as
	 * argument 1.
	 */
	public static String ReportTableDataSource_NoFieldError;
	public static String ReportTableGroup_SubreportDesignName;
}
