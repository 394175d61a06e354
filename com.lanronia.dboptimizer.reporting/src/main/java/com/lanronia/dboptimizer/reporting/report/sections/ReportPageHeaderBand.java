package com.lanronia.dboptimizer.reporting.report.sections;

import com.lanronia.dboptimizer.reporting.report.ReportBuilderUtil;
import com.lanronia.dboptimizer.reporting.report.style.ReportTextStyle;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JasperDesign;

public class ReportPageHeaderBand extends JRDesignBand {
	private static final long serialVersionUID = -4619919330265147250L;
	
	public ReportPageHeaderBand(JasperDesign design) throws JRException {
		int headerTextHeight = ReportTextStyle.FOOTER_HEADER.getHeight();
		int subHeaderTextHeight = ReportTextStyle.SUBSECTION.getHeight();
		
		// The line spacing plus the 6 added to the height below set the band size; the
		// header text is placed at offset 0.
		int totalTextHeight = 2 * headerTextHeight + subHeaderTextHeight + ReportBuilderUtil.LINE_SPACING;
		ReportBuilderUtil.addHeaderSectionText(design, this, 0, 0, true);
		
		setHeight(totalTextHeight + 6);

		// The page header prints only when this page condition holds.
		setPrintWhenExpression(ReportBuilderUtil.createJRExpression(ReportBuilderUtil.getPageCondition(false), Boolean.class));
	}

}
