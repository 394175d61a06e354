/*
 * Fills these public static strings from a resource bundle through Eclipse NLS when the class is
 * first loaded.
 */
package com.lanronia.dboptimizer.reporting.report.style;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * The bundle base name is this class's fully qualified name, so the properties file must share
	 * its package and name.
	 */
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
	 * NLS assigns each field whose name matches a bundle key.
	 */
	public static String PaperSize_LegalUserInfo;
	public static String PaperSize_A4UserInfo;
	public static String PaperSize_LetterUserInfo;
	public static String FontStyleFactory_0;
	public static String OutputType_PdfUserText;
	public static String OutputType_HtmlUserText;
}
