package com.lanronia.dboptimizer.reporting.actions;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dboptimizer.reporting.ReportingPlugin;
import com.lanronia.dboptimizer.reporting.dialogs.IWizardInfo;
import com.lanronia.dboptimizer.reporting.report.IReportBuilder;
import com.lanronia.dboptimizer.reporting.report.ReportUtil;
import com.lanronia.dboptimizer.reporting.report.beans.ISessionBean;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;

import net.sf.jasperreports.engine.JasperExportManager;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Background job that builds a report, then exports it as PDF or HTML into the wizard's report
 * location.
 */
public abstract class ExportReportJob extends Job {

    private Log log = ETLogFactory.getLog(ReportingPlugin.getDefault(),
            ExportReportJob.class);

    protected IWizardInfo wizardInfo;

    /**
     * Constructor
     * @param wizardInfo the wizard info containing information about the report
     */
    public ExportReportJob(IWizardInfo wizardInfo) {
        this(Messages.ExportReportAction_MonitorSubTask1, wizardInfo);
    }

    /**
     * Constructor
     * @param jobTitle the job title
     * @param wizardInfo the wizard info containing information about the report
     */
    public ExportReportJob(String jobTitle, IWizardInfo wizardInfo) {
        super(jobTitle);
        this.wizardInfo = wizardInfo;
    }

    /**
     * Method getReportBuilder. provides access to the concrete report builder
     * in order to generate it.
     * @return The report builder
     */
    protected abstract IReportBuilder getReportBuilder();

    /**
     * Method getBeanInfo. provide the specific bean information that the
     * report builder requires
     * @return The bean info for the report builder
     */
    protected abstract ISessionBean getBeanInfo();

    /**
     * Empty hook run before the build; subclasses override it to prepare data and may cancel the
     * monitor.
     */
    protected void preBuild(IProgressMonitor monitor) {

    }

    protected void postBuild(IProgressMonitor monitor) {

    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected IStatus run(IProgressMonitor monitor) {

        // The total work is unknown, so the progress bar runs without a fixed amount.
        monitor.beginTask(Messages.ExportReportAction_MonitorSubTask1,
                IProgressMonitor.UNKNOWN);

        String jasperPrintPath = null;
        try {

            preBuild(monitor);
            // Checked between steps so that a cancel stops the job before the next slow stage.
            if (monitor.isCanceled()) {
                return Status.CANCEL_STATUS;
            }
            jasperPrintPath = getReportBuilder().buildReport(
                    wizardInfo.getReportTitle(),
                    wizardInfo.getReportDescription(),
                    wizardInfo.getReportFormat(), wizardInfo.getPaperSize(),
                    wizardInfo.getLayout(), getBeanInfo(), monitor);
            if (monitor.isCanceled()) {
                return Status.CANCEL_STATUS;
            }
            postBuild(monitor);

        } catch (Exception e) {
            // A build failure is logged and ends the job with an error, before anything is exported.
            log.error(e.getLocalizedMessage(), e);
            return new Status(IStatus.ERROR, ReportingPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
        }

        OutputType outputType = wizardInfo.getReportFormat();

        StringBuilder exportedFileName = new StringBuilder(wizardInfo.getReportLocation());
        exportedFileName.append(ReportUtil.SEPARATOR);
        // '#' in the title is replaced with '_'; for example, a title of "Q#1" with a PDF format
        // gives location + SEPARATOR + "Q_1" + the PDF extension.
        exportedFileName.append(wizardInfo.getReportTitle().replace('#', '_'));
        exportedFileName.append(outputType.getFileExtensions());
        if (monitor.isCanceled()) {
            return Status.CANCEL_STATUS;
        }
        try {
            // Only PDF and HTML produce output; any other format exports nothing and still returns
            // OK.
            switch (outputType) {
            case PDF: {
                monitor.setTaskName(Messages.ExportReportAction_MonitorSubTask2);
                JasperExportManager.exportReportToPdfFile(jasperPrintPath,
                        exportedFileName.toString());
                break;
            }
            case HTML: {
                monitor.setTaskName(Messages.ExportReportAction_MonitorSubTask3);
                JasperExportManager.exportReportToHtmlFile(jasperPrintPath,
                        exportedFileName.toString());
                break;
            }
            }
        } catch (Exception e) {
            // Export errors are logged with the stack trace, and the job reports them as an error.
            log.error(e.getMessage(), e);
            return new Status(IStatus.ERROR, ReportingPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
        }
        return Status.OK_STATUS;
    }
}
