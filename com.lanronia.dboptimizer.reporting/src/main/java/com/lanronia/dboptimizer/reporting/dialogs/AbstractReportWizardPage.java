/*
 * Builds the shared part of a report export wizard page: a title and description, format,
 * orientation and paper-size radio groups, and an output folder with a use-default checkbox, with
 * a subclass adding its own options in the middle through createSpecificReportOption.
 * createControl builds the areas top to bottom, then restores earlier choices from the wizard's
 * dialog settings and runs a first validation. Every edit of the title or folder reruns validate,
 * which checks the title as a workspace file name, refuses an existing report file of the same
 * name and format, and then checks the folder, setting the page message and completion state.
 * Public getters expose the choices, and saveSettings writes them back under the same keys read
 * when the page is built.
 */
package com.lanronia.dboptimizer.reporting.dialogs;

import com.lanronia.dboptimizer.reporting.icons.IconManager;
import com.lanronia.dboptimizer.reporting.icons.SharedImageEnum;
import com.lanronia.dboptimizer.reporting.report.ReportUtil;
import com.lanronia.dboptimizer.reporting.report.ReportUtil.ReportOrientation;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * This class is the abstract base class for all wizard pages that generate report
 * 
 * 
 */
public abstract class AbstractReportWizardPage extends WizardPage {
    
    /** Page name */
    public static final String PAGE_NAME = "ReportExportPage"; //$NON-NLS-1$
    
    /**
     * Lets a location that has a device but no path segments pass only when the rest is exactly
     * this one character, as in a drive root such as "C:\".
     */
    private static final String BACKSLASH = "\\"; //$NON-NLS-1$
    
    private Text reportTitleText;
    
    private Text reportDescriptionText;
    
    private Button pdfBtn;
    
    private Button htmlBtn;
    
    private Button portraitBtn;
    
    private Button landscapeBtn;
    
    private Button letterBtn;
    
    private Button legalBtn;
    
    private Button a4Btn;
    
    private Button useDefaultButton;
    
    private Label locationLabel;
    
    private Text exportLocationText;
    
    private Button browseButton;

    /**
     * Initial text of the title field, given to the constructor; it is written into the field
     * before the modify listener is attached, so setting it does not trigger validation.
     */
    private String defaultReportTitle;
    
    /**
     * Revalidates the whole page; attached to title edits and to mouse hover over the two format
     * buttons, so the existing-file check is rerun for the hovered format's extension.
     */
    private Listener nameModifyListener = new Listener() {
        public void handleEvent(Event e) {
            setPageComplete(validate());
        }
    };

    /**
     * Calling checkValidLocation here as well means the location's message is recorded even when
     * validate stops at a failed title check.
     */
    private Listener locationModifyListener = new Listener() {
        public void handleEvent(Event e) {
            // validate runs last, so a title error is not replaced by the location's message.
            checkValidLocation();
            setPageComplete(validate());
        }
    };
    
    /**
     * Constructor
     * 
     * @param title the title of the page
     * @param description the description of the page
     * @param reportTitle the default report title
     */
    public AbstractReportWizardPage(String title, String description, String reportTitle) {
        // Every subclass registers under the same PAGE_NAME, and the banner image comes from the
        // shared IconManager cache.
        super(PAGE_NAME, title, IconManager.getSharedCachedImageDescriptor(SharedImageEnum.REPORT_EXPORT));
        defaultReportTitle = reportTitle;
        setDescription(description);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        
        // Single-column grid; each create call below adds one full-width row in this order, so the
        // subclass's options appear between the title and the general options.
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        createReportTitleArea(composite);
        
        createSpecificReportOption(composite);
        
        createGeneralOptionsArea(composite);
        
        createExportLocationArea(composite);
        // loadSettings must follow the area builders because it sets the radio buttons they
        // create, overriding the hard-coded defaults passed to createButton.
        loadSettings();
        
        // The first validate can only run here, after both the title and location fields exist,
        // since checkValidName reads the location text.
        setPageComplete(validate());

        Dialog.applyDialogFont(composite);
        setControl(composite);
    }
    
    private void createReportTitleArea(Composite parent) {
        
        Composite titleComposite = new Composite(parent, SWT.NONE);
        // Two columns: a label and then its field on each row.
        GridLayout layout = new GridLayout(2, false);
        layout.marginLeft = 0;
        layout.marginRight = 0;
        titleComposite.setLayout(layout);
        titleComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label reportTitleLbl = new Label(titleComposite, SWT.NONE);
        reportTitleLbl.setText(Messages.ReportExportWizardPage_ReportTitleLabelText);

        reportTitleText = new Text(titleComposite, SWT.BORDER);
        reportTitleText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The title becomes part of a file name in checkValidName; the field accepts at most 100
        // characters.
        reportTitleText.setTextLimit(100);
        // Set before the listener is attached so building the page does not call validate before
        // exportLocationText exists.
        reportTitleText.setText(defaultReportTitle);
        reportTitleText.addListener(SWT.Modify, nameModifyListener);
        
        Label reportDescriptionLbl = new Label(titleComposite, SWT.NONE);
        reportDescriptionLbl.setText(Messages.ReportExportWizardPage_ReportDescriptionText);
        
        // Multi-line, wrapping and vertically scrolling, limited to 200 characters, with a
        // 30-pixel height hint that keeps the box short.
        reportDescriptionText = new Text(titleComposite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        reportDescriptionText.setTextLimit(200);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = 30;
        reportDescriptionText.setLayoutData(gd);
    }

    private void createGeneralOptionsArea(Composite parent) {
        
        Composite optionsComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginLeft = 0;
        layout.marginRight = 0;
        optionsComposite.setLayout(layout);
        optionsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Group generalOptionsGroup = new Group(optionsComposite, SWT.NONE);
        generalOptionsGroup.setText(Messages.ReportExportWizardPage_GeneralOptionsGroupText);
        // Three columns put the format, layout and paper groups side by side.
        generalOptionsGroup.setLayout(new GridLayout(3, false));
        generalOptionsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        Group formatGroup = createGroup(generalOptionsGroup, Messages.ReportExportWizardPage_FormatGroupText);

        // Each group is its own parent, so its radio buttons exclude each other only within that
        // group; PDF, portrait and letter start selected unless loadSettings finds stored values.
        pdfBtn = createButton(formatGroup, OutputType.PDF.getTextName(), true);
        pdfBtn.addListener(SWT.MouseHover, nameModifyListener);
        
        htmlBtn = createButton(formatGroup, OutputType.HTML.getTextName(), false);
        htmlBtn.addListener(SWT.MouseHover, nameModifyListener);

        Group layoutGroup = createGroup(generalOptionsGroup, Messages.ReportExportWizardPage_LayoutGroupText);
        
        portraitBtn = createButton(layoutGroup, Messages.ReportExportWizardPage_FormatLabelPortrait, true);
        landscapeBtn = createButton(layoutGroup, Messages.ReportExportWizardPage_FormatLabelLandscape, false);

        Group paperGroup = createGroup(generalOptionsGroup, Messages.ReportExportWizardPage_PaperGroupText);

        letterBtn = createButton(paperGroup, PaperSize.LETTER.getUserText(), true);
        legalBtn = createButton(paperGroup, PaperSize.LEGAL.getUserText(), false);
        a4Btn = createButton(paperGroup, PaperSize.A4.getUserText(), false);
    }

    private void createExportLocationArea(Composite parent) {

        Composite locationComposite = new Composite(parent, SWT.NONE);
        // Three columns hold label, text and browse button; the checkbox spans all three on its
        // own row.
        GridLayout layout = new GridLayout(3, false);
        layout.marginLeft = 0;
        layout.marginRight = 0;
        locationComposite.setLayout(layout);
        locationComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        IDialogSettings settings = getWizard().getDialogSettings();
        // The wizard stores true on first use, so a first run starts with the default location.
        boolean useDefault = settings.getBoolean(AbstractReportWizard.USE_DEFAULT);

        useDefaultButton = new Button(locationComposite, SWT.CHECK | SWT.RIGHT);
        useDefaultButton.setText(Messages.AbstractReportWizardPage_DefaultLocationButtonText);
        GridData buttonData = new GridData();
        buttonData.horizontalSpan = 3;
        useDefaultButton.setLayoutData(buttonData);
        useDefaultButton.setSelection(useDefault);

        // The user area is built with the stored flag so its text and enabled state match the
        // checkbox from the start.
        createUserEntryArea(locationComposite, useDefault);

        useDefaultButton.addSelectionListener(new SelectionAdapter() {
            
            public void widgetSelected(SelectionEvent e) {
                boolean useDefaults = useDefaultButton.getSelection();
                // Checking the box resets the path to the workspace root; unchecking keeps
                // whatever text is there and only enables the fields.
                if (useDefaults) {
                    exportLocationText.setText(getDefaultPath());
                }
                setUserAreaEnabled(!useDefaults);
            }
        });
    }

    private void createUserEntryArea(Composite composite, boolean useDefault) {

        locationLabel = new Label(composite, SWT.NONE);
        locationLabel.setText(Messages.ReportExportWizardPage_LocationLabelText);

        exportLocationText = new Text(composite, SWT.BORDER);
        exportLocationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // With the default flag on, the field shows the workspace root; otherwise it shows the
        // stored EXPORT_PATH value.
        if (useDefault) {
            exportLocationText.setText(getDefaultPath());
        } else {
            exportLocationText.setText(getWizard().getDialogSettings().get(AbstractReportWizard.EXPORT_PATH));
        }
        // Attached after the initial setText so no validation runs while the page is being built.
        exportLocationText.addListener(SWT.Modify, locationModifyListener);

        browseButton = new Button(composite, SWT.PUSH);
        browseButton.setText(Messages.AbstractReportWizardPage_BrowseButtonText);


        browseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Open a folder selection dialog
                final DirectoryDialog dialog = new DirectoryDialog(getShell());
                dialog.setMessage(Messages.ReportExportWizardPage_DirectoryDialogMessage);
                // open returns null when the dialog is cancelled, leaving the field unchanged.
                final String folderName = dialog.open();
                
                if (folderName != null) {
                    exportLocationText.setText(folderName);
                    setPageComplete(validate());
                }
            }

        });
        // The fields are disabled while the default location is in use, so the path then changes
        // only through the checkbox.
        setUserAreaEnabled(!useDefault);
    }

    /**
     * Load the saved settings in the dialog settings
     */
    protected void loadSettings() {
        IDialogSettings settings = getWizard().getDialogSettings();
        
        // Export format
        String format = settings.get(AbstractReportWizard.FORMAT);
        // Each block runs only when a value was stored, so a first run keeps the createButton
        // defaults; a stored value equal to none of the options deselects every button in that
        // group, and the getters then fall back to HTML, LANDSCAPE or A4.
        if (StringUtils.isNotEmpty(format)) {
            pdfBtn.setSelection(OutputType.PDF.getName().equals(format));
            htmlBtn.setSelection(OutputType.HTML.getName().equals(format));
        }
        
        // Paper layout
        String layout = settings.get(AbstractReportWizard.LAYOUT);
        if (StringUtils.isNotEmpty(layout)) {
            portraitBtn.setSelection(ReportOrientation.PORTRAIT.toString().equals(layout));
            landscapeBtn.setSelection(ReportOrientation.LANDSCAPE.toString().equals(layout));
        }
        
        // Paper size
        String paperSize = settings.get(AbstractReportWizard.PAPER_SIZE);
        if (StringUtils.isNotEmpty(paperSize)) {
            a4Btn.setSelection(PaperSize.A4.getLiteral().equals(paperSize));
            letterBtn.setSelection(PaperSize.LETTER.getLiteral().equals(paperSize));
            legalBtn.setSelection(PaperSize.LEGAL.getLiteral().equals(paperSize));
        }
    }

    /**
     * Enable or disable user area fields
     * 
     * @param enable the true value to enable the user area fields, otherwise disable it. 
     */
    private void setUserAreaEnabled(boolean enable) {
        
        locationLabel.setEnabled(enable);
        exportLocationText.setEnabled(enable);
        browseButton.setEnabled(enable);
    }
    
    /**
     * Save the selections of user
     */
    public void saveSettings() {
        IDialogSettings dialogSetting = getDialogSettings();
        
        // Stores the getters' results, so a group with no button on is saved as its fallback;
        // USE_DEFAULT and EXPORT_PATH are read back in createExportLocationArea and
        // createUserEntryArea.
        dialogSetting.put(AbstractReportWizard.FORMAT, getFormatType().getName());
        dialogSetting.put(AbstractReportWizard.LAYOUT, getLayout().toString());
        dialogSetting.put(AbstractReportWizard.PAPER_SIZE, getPaperSize().toString());
        dialogSetting.put(AbstractReportWizard.USE_DEFAULT, useDefaultButton.getSelection());
        dialogSetting.put(AbstractReportWizard.EXPORT_PATH, getExportLocation());
    }

    private Group createGroup(Composite parent, String groupText) {
        
        Group group = new Group(parent, SWT.NONE);
        group.setText(groupText);
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(GridData.FILL_BOTH));
        return group;
    }

    private Button createButton(Composite parent, String buttonText, boolean selected) {
        
        Button button = new Button(parent, SWT.RADIO);
        button.setText(buttonText);
        button.setSelection(selected);
        return button;
    }

    /**
     * Check the page input
     * 
     * @return boolean the true value if inputted required data, otherwise returns false
     */
    private boolean validate() {
        
        // Title first; the location is checked only when the title passes, so at most one error
        // message comes from this call.
        boolean isValid = checkValidName();
        if (isValid) {
            isValid = checkValidLocation();
        }
        // Messages are cleared only on full success; on failure the failing check has already set
        // its own message.
        if (isValid) {
            setMessage(null);
            setErrorMessage(null);
        }
        
        return isValid;
    }

    /**
     * Check the report name for validity
     * 
     * @return boolean the true value if the report name is valid, otherwise returns false
     */
    private boolean checkValidName() {
        boolean isValid = true;
        
        String reportName = reportTitleText.getText();
        // An empty title sets an error; a non-empty title is checked with the workspace file-name
        // rules.
        if (StringUtils.isEmpty(reportName)) {
            isValid = false;
            setErrorMessage(Messages.ReportExportWizardPage_ErrorMessageReportTitle);
        } else {
            
            String msg = validateName(reportName);
            if (msg != null) {
                isValid = false;
                setErrorMessage(msg);
                
            } else {
                
                // The target file is checked only with a non-empty location: location L, title T
                // and the PDF format give L + SEPARATOR + T + the PDF extension, and an existing
                // file there makes the page invalid.
                String exportLocation = exportLocationText.getText();
                if (StringUtils.isNotEmpty(exportLocation)) {
                    StringBuilder filePath = new StringBuilder(exportLocation);
                    filePath.append(ReportUtil.SEPARATOR + reportName);
                    filePath.append(getFormatType().getFileExtensions());
                    
                    File file = new File(filePath.toString());
                    // An existing file blocks the page rather than being overwritten; the title is
                    // substituted into the message.
                    if (file.exists()) {
                        isValid = false;
                        setErrorMessage(MessageFormat.format(Messages.AbstractReportWizardPage_FileAlreadyExistsError, reportName));
                    }
                }
            }
        }
        
        return isValid;
    }

    /**
     * Check the given export location for validity
     * 
     * @return boolean the true valid if the given export location is valid, otherwise returns false
     */
    private boolean checkValidLocation() {
        boolean isValid = true;
        String exportLocation = exportLocationText.getText();
        // An empty folder is reported as information, not an error, after clearing any earlier
        // error, yet the page still counts as incomplete.
        if (exportLocation.length() == 0) {
            isValid = false;
            setErrorMessage(null);
            setMessage(Messages.ReportExportWizardPage_ErrorMessageLocation, IMessageProvider.INFORMATION);
        } else {

            // Checks run in order: path syntax, then existence, then the segment names.
            if (!Path.EMPTY.isValidPath(exportLocation)) {
                isValid = false;
                setErrorMessage(Messages.ReportExportWizardPage_InvalidPathError);
            } else {
                // A folder that does not exist is rejected; nothing is created here.
                File toFile = new Path(exportLocation).toFile();
                if (!toFile.exists()) {
                    setErrorMessage(Messages.ReportExportWizardPage_DirectoryError);
                    isValid = false;
                } else {
                    // Path.fromOSString splits off the device, so "C:\reports" gives device "C:"
                    // and one segment "reports".
                    IPath path = Path.fromOSString(exportLocation);
                    String device = path.getDevice();
                    // With no segments only a device root passes: "C:\" leaves rest "\" and is
                    // accepted, "C:" leaves "" and is rejected; with no device StringUtils.length
                    // gives 0, so "/" leaves "/" and is rejected.
                    if (path.segmentCount() == 0) {
                        String rest = exportLocation.substring(StringUtils.length(device));
                        if (StringUtils.isEmpty(rest) || rest.length() > 1 || !BACKSLASH.equals(rest)) {
                            isValid = false;
                            setErrorMessage(Messages.ReportExportWizardPage_InvalidPathError);
                        }
                    } else {
                        // Every folder segment must also be a valid workspace file name.
                        String msg = validateSegments(path);
                        if (msg != null) {
                            setErrorMessage(msg);
                            isValid = false;
                        }
                    }
                }
            }
        }
        
        return isValid;
    }

    private String validateSegments(IPath path) {
        
        // Stops at the first segment that fails and returns its message; null means all segments
        // passed.
        for (int i = 0; i < path.segmentCount(); i++) {
            String result = validateName(path.segment(i));
            if (result != null) {
                return result;
            }
        }
        
        return null;
    }

    /**
     * Returns null for a valid name, otherwise the message to show; null and empty names get their
     * own messages before the workspace check.
     */
    private String validateName(String segment) {
        
        String message = null;
        if (segment == null) {
            message = Messages.ReportExportWizardPage_NullNameError;
        } else if (segment.length() == 0) {
            message = Messages.ReportExportWizardPage_EmptyNamesError;
        } else {
            message = checkForInvalidName(segment);
        }
        
        return message;
    }
    
    private String checkForInvalidName(String name) {
        // Asks the workspace whether the name is legal for a file resource; the status message is
        // passed through as the page error.
        IStatus status = ResourcesPlugin.getWorkspace().validateName(name, IResource.FILE);
        if (status.isOK()) {
            return null;
        }
        return status.getMessage();
    }

    /**
     * Get the selected output format file type
     * 
     * @return OutputType the selected output format file type
     */
    public OutputType getFormatType() {
        
        // Anything other than PDF selected, including no selection, yields HTML.
        return pdfBtn.getSelection() ? OutputType.PDF : OutputType.HTML;
    }

    /**
     * Get the selected output layout
     * 
     * @return ReportOrientation the selected output layout
     */
    public ReportOrientation getLayout() {

        // Likewise, anything other than portrait yields LANDSCAPE.
        return portraitBtn.getSelection() ? ReportOrientation.PORTRAIT : ReportOrientation.LANDSCAPE;
    }

    /**
     * Get the user inputted report title
     * 
     * @return String the user inputted report title
     */
    public String getReportTitle() {
        return reportTitleText.getText();
    }

    /**
     * Get the user selected file location
     * 
     * @return String the user selected file location
     */
    public String getExportLocation() {
        return exportLocationText.getText();
    }

    /**
     * Get the user selected paper size
     * 
     * @return PaperSize the user selected paper size
     */
    public PaperSize getPaperSize() {
        
        PaperSize size;
        // Checks letter, then legal, and otherwise returns A4, also when none is selected.
        if (letterBtn.getSelection()) {
            size = PaperSize.LETTER;
        } else if (legalBtn.getSelection()) {
            size = PaperSize.LEGAL;
        } else {
            size = PaperSize.A4;
        }
        
        return size;
    }

    /**
     * Get the user specified report description
     * 
     * @return String the user specified report description
     */
    public String getReportDescription() {
        return reportDescriptionText.getText();
    }
    
    /**
     * Create the specific report option area.
     * 
     * @param parent the parent composite
     */
    public abstract void createSpecificReportOption(Composite parent);
    
    /**
     * Get the user selected specific options
     * 
     * @return the selected specific options
     */
    public abstract List<ISpecificWizardInfo> getSpecificPageInfo();
    
    /**
     * Get the default report path, which is the location of the workspace root.
     * 
     * @return default path
     */
    public static String getDefaultPath() {
        // The workspace root's file-system location in OS form, used both as the initial default
        // and when the checkbox is checked again.
        return ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
    }

}
