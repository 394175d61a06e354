/*
 * Builds the page footer band: a line across the column width at the top, the localized trade-mark
 * text at the left, and two right-aligned page-number fields ending at the right edge. The
 * constructor places the texts one line spacing below the line, sizes the band to that offset plus
 * the text height, and sets itself as the design's footer. Both number fields use the same
 * PAGE_NUMBER expression but a different evaluation time, so one shows the current page and the
 * other the final page, that is, the page count.
 */
package com.lanronia.dboptimizer.reporting.report.sections;

import com.lanronia.dboptimizer.reporting.report.ReportBuilderUtil;
import com.lanronia.dboptimizer.reporting.report.style.ReportTextStyle;

import java.awt.Rectangle;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

public class ReportPageFooterBand extends JRDesignBand {
	private static final String PLUS_SIGN = "+";
	/**
	 * These sample strings are only measured to size the fields, allowing room for six-digit page
	 * numbers.
	 */
	private static final String MAX_PAGES_DIM = "Number of Pages: 999999"; //$NON-NLS-1$
	private static final String MAX_PAGE_NUMBER_DIM = "Page: 999999"; //$NON-NLS-1$
	/**
	 * This is read from the bundle once, when the class is initialized.
	 */
	private static final String TRADE_MARK = Messages.ReportPageFooterBand_TradeMark;
	private static final long serialVersionUID = 5449013014077734553L;
	
	public ReportPageFooterBand(JasperDesign design) throws JRException {
		// add a line at the top of band
		addElement(ReportBuilderUtil.createLine(design.getColumnWidth(), 0, 0));
		
		// Texts start one line spacing down so they sit below the top line; the band height adds
		// the same spacing.
		int y = ReportBuilderUtil.LINE_SPACING;

		// add trade mark text
		int width = ReportTextStyle.getFontMetrics(ReportTextStyle.FOOTER_HEADER).stringWidth(TRADE_MARK);
		Rectangle etTextBounds = new Rectangle(0, y, width, ReportTextStyle.FOOTER_HEADER.getHeight());
		addElement(ReportBuilderUtil.createStaticTextField(ReportBuilderUtil.getStyle(design, ReportTextStyle.FOOTER_HEADER), TRADE_MARK, ReportBuilderUtil.SECTION_COLOR, etTextBounds, JRAlignment.HORIZONTAL_ALIGN_LEFT));

		// add page numbers
		addPageNumber(design, y);

		// The band height is the top offset plus one footer text line, so the texts fit below the
		// line.
		setHeight(ReportTextStyle.FOOTER_HEADER.getHeight() + y);

		design.setPageFooter(this);
	}

	private void addPageNumber(JasperDesign design, int y) throws JRException {

		// add page of page number
		int width = ReportTextStyle.getFontMetrics(ReportTextStyle.FOOTER_HEADER).stringWidth(MAX_PAGE_NUMBER_DIM) + 15;
		// The page field ends exactly at the column's right edge; its width is the measured sample
		// plus 15 pixels of padding.
		Rectangle bounds = new Rectangle(design.getColumnWidth() - width, y, width, ReportTextStyle.FOOTER_HEADER.getHeight());
		createFooterTextField(design, bounds, y, Messages.ReportPageFooterBand_PageLabel, JRExpression.EVALUATION_TIME_PAGE);

		// add number of pages		
		int countWidth = ReportTextStyle.getFontMetrics(ReportTextStyle.FOOTER_HEADER).stringWidth(MAX_PAGES_DIM) + 15;
		// The count field sits to the left of the page field with a 4-pixel gap. For example, with
		// column width 500, width 80 and countWidth 140, x = 500 - 80 - 140 - 4 = 276, so the
		// field spans 276 to 416 and the page field starts at 420.
		bounds = new Rectangle(design.getColumnWidth() - width - countWidth - 4, y, countWidth, ReportTextStyle.FOOTER_HEADER.getHeight());
		createFooterTextField(design, bounds, y, Messages.ReportPageFooterBand_NumberOfPagesLabel, JRExpression.EVALUATION_TIME_REPORT);
	}

	
	private void createFooterTextField(JasperDesign design, Rectangle bounds, int y, String label, byte evaluationTime) throws JRException {
		JRDesignTextField footerElement = new JRDesignTextField();
		footerElement.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
		
		//text expression
		JRDesignExpression exp = new JRDesignExpression();
		exp.setValueClass(String.class);
		// The text is a Jasper expression that joins the label and the PAGE_NUMBER reference with
		// +, so the label value must itself be valid expression text.
		exp.setText(label + PLUS_SIGN + ReportBuilderUtil.createVariableText(JRVariable.PAGE_NUMBER));
		footerElement.setExpression(exp);
		// Page time gives the number of the page being filled; report time waits until the end,
		// when PAGE_NUMBER holds the last page.
		footerElement.setEvaluationTime(evaluationTime);
		
		ReportBuilderUtil.addPropertiesToTextField(ReportBuilderUtil.getStyle(design, ReportTextStyle.FOOTER_HEADER), footerElement, ReportBuilderUtil.SECTION_COLOR, bounds);
		addElement(footerElement);
	}
}
