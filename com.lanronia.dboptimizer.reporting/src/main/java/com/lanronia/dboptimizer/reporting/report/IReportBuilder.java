package com.lanronia.dboptimizer.reporting.report;

import com.lanronia.dboptimizer.reporting.report.beans.ISessionBean;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;

import net.sf.jasperreports.engine.JRException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Contract of report builders
 *
 */
public interface IReportBuilder {
	
	/**
	 * Creates the report 
	 * 
	 * @param reportTitle the report title
	 * @param description the report description
	 * @param type the type of the report
	 * @param pageSize the selected page size
	 * @param orientation the report orientation
	 * @param bean the bean that contains context information (e.g. platform)
	 * @param monitor the progress monitor
	 * 
	 * @return the path of the produced report
	 * 
	 * @throws JRException
	 */
	public String buildReport(String reportTitle, String description, OutputType type, PaperSize pageSize, ReportUtil.ReportOrientation orientation, ISessionBean bean, IProgressMonitor monitor) throws JRException;
}
