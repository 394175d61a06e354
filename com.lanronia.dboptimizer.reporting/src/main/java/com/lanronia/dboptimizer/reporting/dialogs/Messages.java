/*
 * Holds the localized texts of the report wizard as public static strings, filled in once when the
 * class is initialized from a resource bundle named after this class.
 */
package com.lanronia.dboptimizer.reporting.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Provides the messages used to support the wizard for
 * generating the report.
 * 
 * 
 */
public final class Messages extends NLS {

    /**
     * The fully qualified class name, so NLS looks for the properties bundle next to this class in
     * the same package.
     */
    private static final String BUNDLE_NAME = Messages.class.getName();
    
    public static String AbstractReportWizardPage_BrowseButtonText;

    public static String AbstractReportWizardPage_DefaultLocationButtonText;

    public static String AbstractReportWizardPage_FileAlreadyExistsError;

    public static String ReportExportWizardPage_DirectoryDialogMessage;

    public static String ReportExportWizardPage_DirectoryError;

    public static String ReportExportWizardPage_EmptyNamesError;

    public static String ReportExportWizardPage_ErrorMessageLocation;

    public static String ReportExportWizardPage_ErrorMessageReportTitle;

    public static String ReportExportWizardPage_FormatGroupText;

    public static String ReportExportWizardPage_FormatLabelLandscape;

    public static String ReportExportWizardPage_FormatLabelPortrait;

    public static String ReportExportWizardPage_GeneralOptionsGroupText;
    
    public static String ReportExportWizardPage_InvalidCharacterError;

    public static String ReportExportWizardPage_InvalidNameError;
    
    public static String ReportExportWizardPage_InvalidPathError;

    public static String ReportExportWizardPage_LayoutGroupText;

    public static String ReportExportWizardPage_LocationLabelText;

    public static String ReportExportWizardPage_NullNameError;

    public static String ReportExportWizardPage_PaperGroupText;

    public static String ReportExportWizardPage_ReportDescriptionText;

    public static String ReportExportWizardPage_ReportTitleLabelText;

    /*
     * Static initializer
     */
    static {
        // NLS.initializeMessages assigns each public static String field the bundle value whose
        // key matches the field's name.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class serves only as a holder of static fields.
     */
    private Messages() {
    }
}
