/*
 * Builds the example's one-page export wizard over the view's statements table. The page is
 * created lazily on the first getExportPage call and kept. The export job receives the wizard info
 * together with the table.
 */
package com.lanronia.dboptimizer.reporting.example;

import com.lanronia.dboptimizer.reporting.dialogs.AbstractReportWizard;
import com.lanronia.dboptimizer.reporting.dialogs.AbstractReportWizardPage;
import com.lanronia.dboptimizer.reporting.dialogs.ISpecificWizardInfo;

import java.util.List;

import org.eclipse.core.runtime.jobs.Job;

/**
 * The example's export wizard: one page, and a job that exports the statements report.
 */
public class ExampleReportWizard extends AbstractReportWizard {

    private final StatementTable table;

    private ExampleReportWizardPage page;

    public ExampleReportWizard(StatementTable table) {
        this.table = table;
        setWindowTitle("Export Report"); //$NON-NLS-1$
    }

    @Override
    public Job getExportJob() {
        return new ExampleExportJob(getWizardInfo(), table);
    }

    @Override
    public AbstractReportWizardPage getExportPage() {
        // Making the page once means later calls and getSpecificInfo all use the same page and its
        // check box.
        if (page == null) {
            page = new ExampleReportWizardPage();
        }
        return page;
    }

    @Override
    public List<ISpecificWizardInfo> getSpecificInfo() {
        // Needs getExportPage to have run first; before that, page is null.
        return page.getSpecificPageInfo();
    }
}
