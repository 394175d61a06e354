package com.lanronia.dboptimizer.reporting.dialogs;

import com.lanronia.dboptimizer.reporting.report.ReportUtil.ReportOrientation;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;

import java.util.List;

/**
 * The interface for propagating the user entered options on the wizard.
 * 
 * 
 */
public interface IWizardInfo {

    /**
     * Get the user inputted report title
     * 
     * @return String the user inputted report title
     */
    public String getReportTitle();
    
    /**
     * Get the user inputted report description
     * 
     * @return String the user entered report description
     */
    public String getReportDescription();
    
    /**
     * Get the user selected file location
     * 
     * @return String the user selected file location
     */
    public String getReportLocation();
    
    /**
     * Get the selected output format file type
     * 
     * @return OutputType the selected output format file type
     */
    public OutputType getReportFormat();
    
    /**
     * Get the selected output layout
     * 
     * @return ReportOrientation the selected output layout
     */
    public ReportOrientation getLayout();
    
    /**
     * Get the user selected paper size
     * 
     * @return PaperSize the user selected paper size
     */
    public PaperSize getPaperSize();
    
    /**
     * Get the specific user information if any
     * 
     * @return List<ISpecificWizardInfo> return the specific wizard info.
     */
    public List<ISpecificWizardInfo> getSpecificInfo();
}
