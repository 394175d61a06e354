/*
 * Workbench action that opens the report export wizard. The constructor sets the shared small
 * export icon and the tooltip. `run` builds a dialog over the active window's shell, using the
 * wizard the subclass returns. The dialog relabels its Finish button with the export label.
 */
package com.lanronia.dboptimizer.reporting.actions;

import com.lanronia.dboptimizer.reporting.dialogs.AbstractReportWizard;
import com.lanronia.dboptimizer.reporting.icons.IconManager;
import com.lanronia.dboptimizer.reporting.icons.SharedImageEnum;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractReportAction extends Action {

    public class ReportWizardDialog extends WizardDialog{

        public ReportWizardDialog(Shell parentShell, IWizard newWizard) {
            super(parentShell, newWizard);
        }

        /**
         * A null or empty label, or a button that does not exist yet, leaves the button unchanged.
         */
        public void setButtonLabel(int buttonType, String label) {
            if (StringUtils.isNotEmpty(label)) {
                Button button = getButton(buttonType);
                if (button != null) {
                    button.setText(label);
                }
            }
        }

        protected void createButtonsForButtonBar(Composite parent) {
            // The superclass must create the buttons first; otherwise `getButton` finds no Finish
            // button to relabel.
            super.createButtonsForButtonBar(parent);
            setButtonLabel(IDialogConstants.FINISH_ID, Messages.AbstractReportAction_ExportButtonLabel);
        }
    }

    /**
     * Method getReportWizard.
     * @return The report export wizard
     */
    public abstract AbstractReportWizard getReportWizard();

    /**
     * Constructor of the generate report action
     *
     */
    public AbstractReportAction() {
        setImageDescriptor(IconManager.getSharedCachedImageDescriptor(
                SharedImageEnum.REPORT_EXPORT_SMALL));
        setToolTipText(Messages.GenerateReportAction_ToolTipText);
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        ReportWizardDialog wizardDialog = new ReportWizardDialog(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                getReportWizard());
        // The page size (250 wide, 475 high) is set before `create`, since the page container is
        // sized while it is built.
        wizardDialog.setPageSize(250, 475);
        wizardDialog.create();
        // `WizardDialog` blocks on open by default, so `run` returns only after the dialog closes.
        wizardDialog.open();
    }
}
