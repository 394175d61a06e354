/*
 * Base export wizard backed by a persisted dialog-settings section, which is created with defaults
 * on first use. `addPages` adds the subclass's export page. Finishing saves that page's settings
 * and then schedules the export job in the background. `getWizardInfo` gathers the page's values
 * and the subclass-specific info into one object.
 */
package com.lanronia.dboptimizer.reporting.dialogs;

import com.lanronia.dboptimizer.reporting.ReportingPlugin;

import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.Wizard;

public abstract class AbstractReportWizard extends Wizard {

    public static final String FORMAT = "FORMAT"; //$NON-NLS-1$

    public static final String LAYOUT = "LAYOUT"; //$NON-NLS-1$

    public static final String PAPER_SIZE = "PAPER_SIZE"; //$NON-NLS-1$

    public static final String EXPORT_PATH = "EXPORT_PATH"; //$NON-NLS-1$

    public static final String USE_DEFAULT = "USE_DEFAULT"; //$NON-NLS-1$

    private static final String SECTION = "ReportExportWizard"; //$NON-NLS-1$

    public AbstractReportWizard() {
        // `ReportingPlugin.getDefault()` must be non-null here, so the wizard can only be built
        // after the plug-in has started.
        IDialogSettings settings = ReportingPlugin.getDefault()
                .getDialogSettings();
        IDialogSettings section = settings.getSection(SECTION);
        // Defaults are written only once: empty strings for the four values, and `USE_DEFAULT`
        // true. An existing section keeps its saved values.
        if (section == null) {
            section = settings.addNewSection(SECTION);
            section.put(FORMAT, ""); //$NON-NLS-1$
            section.put(LAYOUT, ""); //$NON-NLS-1$
            section.put(PAPER_SIZE, ""); //$NON-NLS-1$
            section.put(EXPORT_PATH, ""); //$NON-NLS-1$
            section.put(USE_DEFAULT, true);
        }
        setDialogSettings(section);
    }

    public abstract Job getExportJob();

    public abstract AbstractReportWizardPage getExportPage();

    public abstract List<ISpecificWizardInfo> getSpecificInfo();

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
    public boolean performFinish() {
        // Settings are saved before the job is scheduled. The job runs asynchronously, so the
        // method returns true and closes the dialog before the export finishes.
        getExportPage().saveSettings();
        getExportJob().schedule();
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
    public void addPages() {
        addPage(getExportPage());
        super.addPages();
    }

    public IWizardInfo getWizardInfo() {
        // Every value is read from the export page at call time, so the result reflects the page's
        // current entries.
        return new WizardInfo(getExportPage().getReportTitle(),
                getExportPage().getReportDescription(),
                getExportPage().getExportLocation(),
                getExportPage().getFormatType(), getExportPage().getLayout(),
                getExportPage().getPaperSize(), getSpecificInfo());
    }
}
