/*
 * Drives the example report wizard in real dialogs over the workbench window: the action that
 * opens it, the export page's validation messages, the saving of its settings and the job started
 * on finish. Dialogs open without blocking so a test can set widget values and read the page state
 * directly, and each is closed before the next opens or in a finally block. Widgets are found by
 * walking the page's control tree, so text fields are addressed by their position in that walk.
 * Settings saved by one wizard are expected back in a fresh wizard on the same table.
 */
package com.lanronia.dboptimizer.reporting.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.lanronia.dboptimizer.reporting.actions.ExportReportJob;
import com.lanronia.dboptimizer.reporting.dialogs.AbstractReportWizard;
import com.lanronia.dboptimizer.reporting.dialogs.AbstractReportWizardPage;
import com.lanronia.dboptimizer.reporting.dialogs.Messages;
import com.lanronia.dboptimizer.reporting.example.ExampleReportAction;
import com.lanronia.dboptimizer.reporting.example.ExampleReportWizard;
import com.lanronia.dboptimizer.reporting.example.StatementTable;
import com.lanronia.dboptimizer.reporting.report.ReportUtil.ReportOrientation;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The action, the export page and the wizard's finish, through the example. */
public class ExportWizardTest {

    private final StatementTable table = new StatementTable(
            new String[][] {{"SELECT 1", "5", "Improved-IMPROVEMENT"}});

    /**
     * Parent shell for the dialogs; the action test expects the action's dialog to open over this
     * same shell.
     */
    private static Shell window() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    /**
     * Non-blocking open returns once the dialog is shown, leaving the thread free to drive the
     * widgets; the caller must close the dialog.
     */
    private static WizardDialog open(AbstractReportWizard wizard) {
        WizardDialog dialog = new WizardDialog(window(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /**
     * Depth-first walk that adds each matching control before its children, so the list follows
     * the widget tree order; one list is passed down and returned.
     */
    static <T extends Control> List<T> find(Control control, Class<T> type, List<T> found) {
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                find(child, type, found);
            }
        }
        return found;
    }

    /**
     * Index 0 is used as the title field and 2 as the export location, so adding or reordering
     * Text widgets on the page shifts these lookups.
     */
    private static Text text(AbstractReportWizardPage page, int index) {
        return find(page.getControl(), Text.class, new ArrayList<Text>()).get(index);
    }

    /** Selects the first button of the given labels and clears the others, as a click would. */
    private static void select(AbstractReportWizardPage page, String... labels) {
        // Button.setSelection fires no selection event, so only the widget state changes; labels
        // that match no button are simply skipped.
        for (Button button : find(page.getControl(), Button.class, new ArrayList<Button>())) {
            for (int i = 0; i < labels.length; i++) {
                if (labels[i].equals(button.getText())) {
                    // Index 0 selects; every later label in the list is set unselected.
                    button.setSelection(i == 0);
                }
            }
        }
    }

    @Test
    public void actionOpensTheWizardOverTheWindowWithTheExportLabel() {
        final List<Object> seen = new ArrayList<Object>();
        final Display display = Display.getCurrent();
        // Queued before run() because the test relies on the action's dialog running its own event
        // loop, which then executes this runnable: it records the dialog's parent shell and every
        // button label, then closes the dialog so run() can return. A JFace window stores itself
        // as its shell's data, which is how the wizard shell is recognised.
        display.asyncExec(() -> {
            for (Shell shell : display.getShells()) {
                if (shell.getData() instanceof WizardDialog) {
                    seen.add(shell.getParent());
                    for (Button button : find(shell, Button.class, new ArrayList<Button>())) {
                        seen.add(button.getText());
                    }
                    ((WizardDialog) shell.getData()).close();
                }
            }
        });
        new ExampleReportAction(table).run();
        // The parent shell is recorded first, so the wizard must have opened over the active
        // workbench window.
        assertSame(window(), seen.get(0));
        assertTrue(seen.contains(com.lanronia.dboptimizer.reporting.actions.Messages.AbstractReportAction_ExportButtonLabel));
    }

    @Test
    public void pageShowsEachMessageAndStaysIncomplete() throws Exception {
        ExampleReportWizard wizard = new ExampleReportWizard(table);
        WizardDialog dialog = open(wizard);
        try {
            AbstractReportWizardPage page = wizard.getExportPage();
            Text title = text(page, 0);
            Text location = text(page, 2);
            File dir = Files.createTempDirectory("page").toFile();
            location.setText(dir.getPath());

            // Each step changes one field and expects the single error that applies: empty title,
            // a name the workspace rejects, a name whose file exists, then a valid title that
            // clears the error and allows finishing.
            title.setText("");
            assertEquals(Messages.ReportExportWizardPage_ErrorMessageReportTitle, page.getErrorMessage());
            assertFalse(wizard.canFinish());
            title.setText("a/b");
            assertEquals(ResourcesPlugin.getWorkspace().validateName("a/b", IResource.FILE).getMessage(),
                    page.getErrorMessage());
            // Creates the file that the title "Taken" would produce in the chosen folder, so the
            // page must refuse that title.
            new File(dir, "Taken" + page.getFormatType().getFileExtensions()).createNewFile();
            title.setText("Taken");
            assertEquals(MessageFormat.format(Messages.AbstractReportWizardPage_FileAlreadyExistsError, "Taken"),
                    page.getErrorMessage());
            title.setText("Fresh");
            assertNull(page.getErrorMessage());
            assertTrue(wizard.canFinish());

            // An empty location is no error but an INFORMATION message, while a missing folder,
            // the root path and ".." each yield an error.
            location.setText("");
            assertNull(page.getErrorMessage());
            assertEquals(Messages.ReportExportWizardPage_ErrorMessageLocation, page.getMessage());
            assertEquals(IMessageProvider.INFORMATION, page.getMessageType());
            location.setText(new File(dir, "missing").getPath());
            assertEquals(Messages.ReportExportWizardPage_DirectoryError, page.getErrorMessage());
            location.setText("/");
            assertEquals(Messages.ReportExportWizardPage_InvalidPathError, page.getErrorMessage());
            location.setText("..");
            assertEquals(ResourcesPlugin.getWorkspace().validateName("..", IResource.FILE).getMessage(),
                    page.getErrorMessage());
            // Ends on an invalid location, so finishing stays disabled.
            assertFalse(wizard.canFinish());
        } finally {
            dialog.close();
        }
    }

    @Test
    public void savedSettingsComeBackInANewPage() throws Exception {
        String dir = Files.createTempDirectory("settings").toFile().getPath();
        ExampleReportWizard wizard = new ExampleReportWizard(table);
        WizardDialog dialog = open(wizard);
        AbstractReportWizardPage page = wizard.getExportPage();
        // Choices are made by label: HTML over PDF, landscape over portrait, legal over letter and
        // A4.
        select(page, OutputType.HTML.getTextName(), OutputType.PDF.getTextName());
        select(page, Messages.ReportExportWizardPage_FormatLabelLandscape, Messages.ReportExportWizardPage_FormatLabelPortrait);
        select(page, PaperSize.LEGAL.getUserText(), PaperSize.LETTER.getUserText(), PaperSize.A4.getUserText());
        // no label is selected: the default location is cleared
        select(page, "", Messages.AbstractReportWizardPage_DefaultLocationButtonText);
        text(page, 2).setText(dir);
        // Saved explicitly; the second wizard below must read back each of these four values.
        page.saveSettings();
        dialog.close();

        // A new wizard on the same table must restore the saved output type, orientation, paper
        // size and location.
        wizard = new ExampleReportWizard(table);
        dialog = open(wizard);
        try {
            page = wizard.getExportPage();
            assertEquals(OutputType.HTML, page.getFormatType());
            assertEquals(ReportOrientation.LANDSCAPE, page.getLayout());
            assertEquals(PaperSize.LEGAL, page.getPaperSize());
            assertEquals(dir, page.getExportLocation());
        } finally {
            dialog.close();
        }
    }

    @Test
    public void finishSavesTheSettingsAndTheJobWritesTheReport() throws Exception {
        String dir = Files.createTempDirectory("finish").toFile().getPath();
        ExampleReportWizard wizard = new ExampleReportWizard(table);
        WizardDialog dialog = open(wizard);
        AbstractReportWizardPage page = wizard.getExportPage();
        text(page, 0).setText("Finished");
        text(page, 2).setText(dir);
        // Built before finishing because the file name depends on the page's current output type.
        File report = new File(dir, "Finished" + page.getFormatType().getFileExtensions());
        assertTrue(wizard.performFinish());
        dialog.close();
        // The export runs as a background job, so every ExportReportJob the job manager knows is
        // joined before the file is checked.
        for (Job job : Job.getJobManager().find(null)) {
            if (job instanceof ExportReportJob) {
                job.join();
            }
        }
        // Finishing must store the chosen folder in the wizard's dialog settings under
        // EXPORT_PATH.
        assertEquals(dir, wizard.getDialogSettings().get(AbstractReportWizard.EXPORT_PATH));
        assertTrue(report.length() > 0);
    }
}
