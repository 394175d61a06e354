/*
 * Runs the example export job end to end against temporary folders and checks the files it writes
 * and the severity of its result. Each job is scheduled and then joined, so results and files are
 * read only after it has finished. The failure test puts three jobs into one folder, so its
 * empty-folder check covers both the cancelled and the failed job.
 */
package com.lanronia.dboptimizer.reporting.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.lanronia.dboptimizer.reporting.dialogs.ISpecificWizardInfo;
import com.lanronia.dboptimizer.reporting.dialogs.WizardInfo;
import com.lanronia.dboptimizer.reporting.example.ExampleExportJob;
import com.lanronia.dboptimizer.reporting.example.ExampleReportWizardPage.DetailsInfo;
import com.lanronia.dboptimizer.reporting.example.StatementTable;
import com.lanronia.dboptimizer.reporting.report.IReportBuilder;
import com.lanronia.dboptimizer.reporting.report.ReportUtil.ReportOrientation;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import net.sf.jasperreports.engine.JRException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/** The export job, through the example's job. */
public class ExportReportJobTest {

    /**
     * One statement row shared by every job; the HTML check below looks for its first cell.
     */
    private final StatementTable table = new StatementTable(
            new String[][] {{"SELECT 1", "5", "Improved-IMPROVEMENT"}});

    /**
     * Only the title, target folder and output type vary between jobs; the description, portrait
     * letter pages and one details entry stay fixed.
     */
    private static WizardInfo info(String title, File dir, OutputType type) {
        return new WizardInfo(title, "The description", dir.getPath(), type, ReportOrientation.PORTRAIT,
                PaperSize.LETTER, Collections.<ISpecificWizardInfo>singletonList(new DetailsInfo(true)));
    }

    @Test
    public void writesPdfAndHtmlNamedAfterTheTitle() throws Exception {
        File dir = Files.createTempDirectory("job").toFile();
        // One job per output type, all titled "Q#1" into the same folder; the file names below
        // expect '#' to become '_'.
        for (OutputType type : OutputType.values()) {
            ExampleExportJob job = new ExampleExportJob(info("Q#1", dir, type), table);
            job.schedule();
            job.join();
            assertEquals(IStatus.OK, job.getResult().getSeverity());
        }
        byte[] pdf = Files.readAllBytes(new File(dir, "Q_1.pdf").toPath());
        // A PDF begins with the ASCII bytes "%PDF", read with a single-byte charset so each byte
        // maps to one character.
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        String html = new String(Files.readAllBytes(new File(dir, "Q_1.html").toPath()), "UTF-8");
        assertTrue(html.contains("The description"));
        assertTrue(html.contains("SELECT 1"));
    }

    @Test
    public void cancelledOrFailedJobWritesNothingAndSaysSo() throws Exception {
        File dir = Files.createTempDirectory("cancel").toFile();
        // Cancelling the monitor in preBuild, before any report is built, must end the job with
        // CANCEL rather than ERROR.
        ExampleExportJob cancelled = new ExampleExportJob(info("Cancelled", dir, OutputType.PDF), table) {
            @Override
            protected void preBuild(IProgressMonitor monitor) {
                monitor.setCanceled(true);
            }
        };
        cancelled.schedule();
        cancelled.join();
        assertEquals(IStatus.CANCEL, cancelled.getResult().getSeverity());

        ExampleExportJob failed = new ExampleExportJob(info("Failed", dir, OutputType.PDF), table) {
            @Override
            protected IReportBuilder getReportBuilder() {
                // A builder that always throws JRException must turn into an ERROR result.
                return (title, description, type, size, orientation, bean, monitor) -> {
                    throw new JRException("broken");
                };
            }
        };
        failed.schedule();
        failed.join();
        assertEquals(IStatus.ERROR, failed.getResult().getSeverity());
        // Checked after both jobs, so neither the cancelled nor the failed job may leave a file
        // behind.
        assertEquals(0, dir.list().length);

        // The folder "gone" is never created, so the job must fail with ERROR instead of writing
        // elsewhere.
        ExampleExportJob lost = new ExampleExportJob(info("Lost", new File(dir, "gone"), OutputType.PDF), table);
        lost.schedule();
        lost.join();
        assertEquals(IStatus.ERROR, lost.getResult().getSeverity());
    }
}
