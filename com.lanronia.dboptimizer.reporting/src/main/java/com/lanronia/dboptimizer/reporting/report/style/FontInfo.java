/*
 * Holds a font file path and its encoding, both set only in the constructor and returned unchanged
 * by the getters.
 */
package com.lanronia.dboptimizer.reporting.report.style;

public class FontInfo
{

	private String fontPath;
	private String fontEncoding;
	
	public FontInfo(String fontPath, String fontEncoding)
	{
		this.fontPath = fontPath;
		this.fontEncoding = fontEncoding;
	}

	public String getFontEncoding()
	{
		return fontEncoding;
	}

	public String getFontPath()
	{
		return fontPath;
	}
}
