/*
 * Adds one check box as the page's specific option and reports its state as a single DetailsInfo.
 * The export job reads that info to decide whether the statements table goes into the report.
 * createSpecificReportOption must run before getSpecificPageInfo, because the latter reads the
 * button the former creates.
 */
package com.lanronia.dboptimizer.reporting.example;

import com.lanronia.dboptimizer.reporting.dialogs.AbstractReportWizardPage;
import com.lanronia.dboptimizer.reporting.dialogs.ISpecificWizardInfo;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The example's export page; its specific option adds the statements table to the report.
 */
public class ExampleReportWizardPage extends AbstractReportWizardPage {

    private Button detailsButton;

    public ExampleReportWizardPage() {
        super("Export Statements", "Export the session and its statements as a report.", "Statements"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Override
    public void createSpecificReportOption(Composite parent) {
        detailsButton = new Button(parent, SWT.CHECK);
        detailsButton.setText("Add the statements table"); //$NON-NLS-1$
        // Selected by default, so the table is included unless the user clears the box.
        detailsButton.setSelection(true);
    }

    @Override
    public List<ISpecificWizardInfo> getSpecificPageInfo() {
        // Reads the box at the time of the call; the export job takes this single element as the
        // first specific info.
        return Collections.<ISpecificWizardInfo>singletonList(new DetailsInfo(detailsButton.getSelection()));
    }

    /**
     * The page's specific option: whether the statements table is added.
     */
    public static class DetailsInfo implements ISpecificWizardInfo {

        /**
         * Fixed at construction, so the info keeps the selection taken when the list was built,
         * even if the box changes afterwards.
         */
        private final boolean addTable;

        public DetailsInfo(boolean addTable) {
            this.addTable = addTable;
        }

        public boolean isAddTable() {
            return addTable;
        }
    }
}
