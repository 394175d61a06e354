package com.lanronia.dboptimizer.reporting.report.style;

import com.lanronia.dboptimizer.reporting.report.PdfFontUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Builds one shared JasperReports style per ReportTextStyle at construction time and hands the
 * same instance to every design that asks for it.
 */
public final class FontStyleFactory
{

	private static FontStyleFactory singleton;
	private static final String PDF_ENCODING = "Identity-H";
	
	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two
	 * factories with separate style maps.
	 */
	public static synchronized FontStyleFactory getInstance()
	{
		if (FontStyleFactory.singleton == null)
		{
			FontStyleFactory.singleton = new FontStyleFactory();
		}
		return FontStyleFactory.singleton;
	}
	private Map<ReportTextStyle, JRStyle> map;
	
	private FontStyleFactory()
	{
		this.map = new HashMap<ReportTextStyle, JRStyle>();
		for (ReportTextStyle style : ReportTextStyle.values())
		{
			final JRDesignStyle jrStyle = createJrStyle(style);

			this.map.put(style, jrStyle);
		}
	}

	/**
	 * Every style uses the PDF font from PdfFontUtil with Identity-H encoding and is not embedded;
	 * italic is always off whatever the text style says.
	 */
	private JRDesignStyle createJrStyle(ReportTextStyle style)
	{
		final JRDesignStyle jrStyle = new JRDesignStyle();

		jrStyle.setName(style.name());
		jrStyle.setFontName(style.getFontName());
		jrStyle.setFontSize(style.getFontSize());

		jrStyle.setBold(style.isBold());
		jrStyle.setItalic(false);
		jrStyle.setUnderline(style.isUnderline());

	    jrStyle.setPdfFontName(PdfFontUtil.getFontPath());
	    jrStyle.setPdfEncoding(PDF_ENCODING);
	    jrStyle.setPdfEmbedded(false);
		return jrStyle;
	}

	/**
	 * Return the shared JRStyle for the given ReportTextStyle, adding it to the design if not yet present
	 * @param design		JasperDesign to link style to
	 * @param style			ReportTextStyle to look up
	 * @return
	 * @throws JRException
	 */
	public JRStyle getStyle(JasperDesign design, ReportTextStyle style) throws JRException
	{
		final JRStyle jrStyle = this.map.get(style);

		// A shared style object may already be registered with this design from an earlier call,
		// so it is added only once per design.
		if (!design.getStylesList().contains(jrStyle))
		{
			design.addStyle(jrStyle);
		}

		return jrStyle;
	}

	/**
	 * Create JRStyle using given ReportTextStyle as template
	 * @param design		JasperDesign to link style to
	 * @param style			ReportTextStyle used as template for JR style
	 * @param styleName		Name to assign to the new style
	 * @return
	 */
	public JRStyle createNewStyle(JasperDesign design, ReportTextStyle style, String styleName) throws JRException
	{
		// A fresh style is built each call; if the design already holds a style with this name,
		// the new one is returned without being added, so the design keeps the earlier definition.
		final JRDesignStyle jrStyle = createJrStyle(style);
		jrStyle.setName(styleName);
		if (!design.getStylesMap().containsKey(jrStyle.getName()))
		{
			design.addStyle(jrStyle);
		}

		return jrStyle;
	}

}
