package com.lanronia.dboptimizer.reporting.report;

import com.lanronia.dboptimizer.reporting.report.beans.ISessionBean;
import com.lanronia.dboptimizer.reporting.report.sections.ReportPageFooterBand;
import com.lanronia.dboptimizer.reporting.report.sections.ReportPageHeaderBand;
import com.lanronia.dboptimizer.reporting.report.sections.ReportTitleBand;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRReport;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRSwapFile;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Abstract class responsible for creating the reports of the app.
 * It contains common logic for creating a jrxml report design.<br>
 * The specification of the content is depended on the type of the report
 *
 */
public abstract class ReportBuilder implements IReportBuilder {
	
	private static final String COMPILED_FILE_EXTENSION = ".jasper";

	@Override
	public String buildReport(String reportTitle, String description, OutputType outputType, PaperSize paperSize, ReportUtil.ReportOrientation orientation,
			ISessionBean bean, IProgressMonitor monitor) throws JRException {
		Map<String, Object> params = new HashMap<String, Object>();
		int chapter = 1;

		// create the new design document with its basic properties
		JasperDesign design = new JasperDesign();
		design.setName(reportTitle);
		design.setPrintOrder(JRReport.PRINT_ORDER_HORIZONTAL);
		// HTML output gets no margins; every other output type gets the value from
		// convertCmToPixels, with top and bottom 1.25 times larger.
		int margin = outputType == OutputType.HTML ? 0 : (int) ReportBuilderUtil.convertCmToPixels();
		design.setLeftMargin(margin);
		design.setRightMargin(margin);
		design.setTopMargin((int) (margin * 1.25));
		design.setBottomMargin((int) (margin * 1.25));
		design.setColumnCount(1);
		// HTML output is produced as one unpaginated page.
		design.setIgnorePagination(outputType == OutputType.HTML);

		// create the report orientation
		boolean isLandscape = orientation == ReportUtil.ReportOrientation.LANDSCAPE;
		if (isLandscape) {
			design.setOrientation(JRReport.ORIENTATION_LANDSCAPE);
			// Landscape swaps the paper's pixel width and height, so the wider side becomes the
			// page width.
			design.setPageWidth(paperSize.getPixelSize().getHeight());
			design.setPageHeight(paperSize.getPixelSize().getWidth());
		} else {
			design.setOrientation(JRReport.ORIENTATION_PORTRAIT);
			design.setPageWidth(paperSize.getPixelSize().getWidth());
			design.setPageHeight(paperSize.getPixelSize().getHeight());
		}
		design.setColumnWidth(ReportBuilderUtil.getUsedPageWidth(paperSize.getPixelSize(), isLandscape));

		// create header (title, description, logo)
		design.setTitle(new ReportTitleBand(design, params, description));

		// create page header and footer (page numbers, trade mark)
		if (outputType != OutputType.HTML) {
			// Page header and footer are skipped for HTML since it has no pages.
			design.setPageHeader(new ReportPageHeaderBand(design));
			design.setPageFooter(new ReportPageFooterBand(design));
		}
		
		// Cancellation is only checked between stages, so a stage already running finishes first;
		// null means no report was produced.
		if (monitor.isCanceled()) {
			return null;
		}
		monitor.setTaskName(Messages.ReportProgress_0);
		// Subclasses add their bands and parameters here, after title, header and footer are in
		// place.
		addSpecificData(design, chapter, params, bean);

		//when there is no data, print all sections except the detail
		design.setWhenNoDataType(JRReport.WHEN_NO_DATA_TYPE_ALL_SECTIONS_NO_DETAIL);

		// add the parameters to the style and compile it
		params.put(ReportBuilderUtil.TITLE_PARAMETER, reportTitle);
		// These parameters are put in the map after addSpecificData, so they replace any
		// same-named entries a subclass added.
		params.put(ReportBuilderUtil.SUBTITLE_PARAMETER, ReportUtil.getCurrentTime());

		// create a folder for each report
		String folderPath = getReportFolder();
		String sourceFile = folderPath.concat(ReportUtil.SEPARATOR + reportTitle + COMPILED_FILE_EXTENSION);
		
		if (monitor.isCanceled()) {
			return null;
		}
		monitor.setTaskName(Messages.ReportProgress_1);
		// The compiled .jasper file is named after the report title inside the per-report folder.
		JasperCompileManager.compileReportToFile(design, sourceFile);
		
		// create the swap file (that is used for storing the jasper print in pc disk and not in pc memory)
		File tempFolder = new File(folderPath + ReportUtil.SEPARATOR + "temp"); //$NON-NLS-1$
		tempFolder.mkdir();
		// The swap file lives in a temp subfolder of the report folder, so report pages are stored
		// on disk instead of in memory.
		JRSwapFile swapFile = new JRSwapFile(tempFolder.getPath(), 1024, 1024);
		JRSwapFileVirtualizer virtualizer = new JRSwapFileVirtualizer(2, swapFile, true);
		// The virtualizer must be in the parameters before filling for the fill to use it.
		params.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
		
		try {
			if (monitor.isCanceled()) {
				return null;
			}
			// create the ready to print file
			String readyToPrintPath = JasperFillManager.fillReportToFile(sourceFile, params);
			// The virtualizer is made read-only before cleanup, after the fill has written the output
			// file.
			virtualizer.setReadOnly(true);
			return readyToPrintPath;
		} finally {
			// The swap file is released also on cancel or when the fill fails.
			virtualizer.cleanup();
		}
	}

	private String getReportFolder() {
		String exportLocation = ReportUtil.getReportDataPath(true);
		// A millisecond timestamp names each report folder to keep runs apart.
		File fileFolder = new File(exportLocation + ReportUtil.SEPARATOR + System.currentTimeMillis());
		boolean success = fileFolder.mkdir();
		if (!success) {
			// If the folder cannot be created, output goes straight into the export location, so
			// files from different runs can share one folder.
			fileFolder = new File(exportLocation);
		}

		return fileFolder.getPath();
	}

	public abstract void addSpecificData(JasperDesign design, int chapter, Map<String, Object> params, ISessionBean bean) throws JRException;
}
