/*
 * Defines report text styles as bold, underline and size settings that all use one font name. Each
 * style's line height comes from AWT font metrics taken through a shared panel and is cached per
 * style in a static map.
 */
package com.lanronia.dboptimizer.reporting.report.style;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JPanel;

public enum ReportTextStyle
{

	TITLE(true, false, 11),
	SECTION_HEADER(true, false, 9),
	FOOTER_HEADER(false, false, 9),
	SUBSECTION(false, false, 6),
	DETAILS_SECTION(true, true, 8),
	LABEL(true, false, 7),
	TEXT(false, false, 7),
	TEXT_BOLD(true, false, 7),
	ALTERNATE_STYLE(false, false, 7);

	private boolean isBold;
	private boolean isUnderline;
	private int fontSize;
	private static Map<ReportTextStyle, Integer> textStyleHeightMap;
	private static final JPanel PANEL;
	public static final String STYLE_NAME = "arial";
	
	
	/**
	 * Enum constants are built before this block runs, so the constructors must not touch the map
	 * or the panel.
	 */
	static
	{
		textStyleHeightMap = new Hashtable<ReportTextStyle, Integer>();
		PANEL = new JPanel();
	}
	
	ReportTextStyle(boolean isBold, boolean isUnderline, int fontSize)
	{
		this.isBold = isBold;
		this.isUnderline = isUnderline;
		this.fontSize = fontSize;
	}

	
	public final boolean isBold()
	{
		return this.isBold;
	}

	public final boolean isUnderline()
	{
		return this.isUnderline;
	}

	public final String getFontName()
	{
		return STYLE_NAME;
	}

	public final int getFontSize()
	{
		return this.fontSize;
	}

	/**Return font height for this style
	 * @return
	 */
	public int getHeight()
	{
		return getHeight(this);
	}
	
	/**
	 * Return the font height for the given style, caching it on first use
	 * @param style
	 * @return
	 */
	private static int getHeight(ReportTextStyle style)
	{
		// The check and the put are separate calls, so two threads may both measure a style, but
		// both store the same height.
		if (!textStyleHeightMap.containsKey(style))
		{
			FontMetrics fm = getFontMetrics(style);
			textStyleHeightMap.put(style, fm.getHeight());
		}
		// The cached Integer is unboxed, and it is present because the branch above stores it on a
		// miss.
		return textStyleHeightMap.get(style);		
	}
	
	public static FontMetrics getFontMetrics(ReportTextStyle style)
	{
		return PANEL.getFontMetrics(getFont(style));
	}

	public static Font getFont(ReportTextStyle style)
	{
		// The size is in points, and underline is left out of the AWT font, so it does not change
		// the measured height.
		return new Font(style.getFontName(), style.isBold() ? Font.BOLD : Font.PLAIN, style.getFontSize());
	}
}
