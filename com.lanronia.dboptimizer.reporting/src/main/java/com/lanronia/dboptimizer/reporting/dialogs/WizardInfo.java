package com.lanronia.dboptimizer.reporting.dialogs;

import com.lanronia.dboptimizer.reporting.report.ReportUtil.ReportOrientation;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;

import java.util.List;

/**
 * This is a very simple class that is used to propagate the
 * information that is gathered by the user in the wizard.
 * 
 * 
 */
public class WizardInfo implements IWizardInfo {

    /**
     * Holds the wizard choices after the wizard closes. No setters exist, so the fields keep their
     * constructor values.
     */
    private String reportTitle;
    
    private String description;
    
    private String outputDirectory;
    
    private OutputType outputType;
    
    private ReportOrientation orientation;
    
    private PaperSize paperSize;
    
    private List<ISpecificWizardInfo> specificInfo;

    /**
     * Constructor
     * 
     * @param reportTitle the user selected report title
     * @param description the user inputted report summary.
     * @param outputDirectory the directory where the report will be saved
     * @param outputType the user selected output type, either HTML or PDF
     * @param orientation the orientation of the layout
     * @param paperSize the user selected paper size
     * @param specificInfo the specific options
     */
    public WizardInfo(String reportTitle, 
                        String description, 
                        String outputDirectory, 
                        OutputType outputType,
                        ReportOrientation orientation, 
                        PaperSize paperSize, 
                        List<ISpecificWizardInfo> specificInfo) {
        // Every argument is stored as passed, with no null checks. The list reference is shared
        // with the caller, so later changes to that list are visible through getSpecificInfo.
        this.reportTitle = reportTitle;
        this.description = description;
        this.outputDirectory = outputDirectory;
        this.outputType = outputType;
        this.orientation = orientation;
        this.paperSize = paperSize;
        this.specificInfo = specificInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.dboptimizer.reporting.dialogs.IWizardInfo#getReportTitle()
     */
    public String getReportTitle() {
        return reportTitle;
    }

    public String getReportDescription() {
        return description;
    }

    /**
     * The directory where the report is written. The file name is built from the title and the
     * format's extension.
     */
    public String getReportLocation() {
        return outputDirectory;
    }

    public OutputType getReportFormat() {
        return outputType;
    }

    public ReportOrientation getLayout() {
        return orientation;
    }

    public PaperSize getPaperSize() {
        return paperSize;
    }
    
    public List<ISpecificWizardInfo> getSpecificInfo() {
        return specificInfo;
    }
}
