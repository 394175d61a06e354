/*
 * Calls the example builder's buildReport directly and inspects what it leaves on disk: the filled
 * .jrprint at the returned path and the compiled .jasper beside it. The tests pin the page size,
 * margins and bands for a landscape PDF and for HTML, and expect a cancelled monitor to make the
 * build return null.
 */
package com.lanronia.dboptimizer.reporting.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.lanronia.dboptimizer.reporting.example.ExampleReportBuilder;
import com.lanronia.dboptimizer.reporting.example.StatementTable;
import com.lanronia.dboptimizer.reporting.report.ReportUtil.ReportOrientation;
import com.lanronia.dboptimizer.reporting.report.beans.SessionBean;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/** ReportBuilder.buildReport, through the example's builder. */
public class ReportBuilderTest {

    private final ExampleReportBuilder builder = new ExampleReportBuilder(new StatementTable(
            new String[][] {{"SELECT 1", "5", "Improved-IMPROVEMENT"}}));

    private final SessionBean bean = new SessionBean("DS", "Platform");

    @Test
    public void landscapePdfSwapsThePageAndHasMarginsHeaderAndFooter() throws Exception {
        // Returns the path of the filled report; the design is expected under the same name with
        // ".jasper", as the replace below assumes.
        String print = builder.buildReport("Landscape", "Description", OutputType.PDF, PaperSize.LETTER,
                ReportOrientation.LANDSCAPE, bean, new NullProgressMonitor());
        JasperPrint jasperPrint = (JasperPrint) JRLoader.loadObject(print);
        // Landscape swaps the letter page: 612 by 792 points becomes 792 wide and 612 high.
        assertEquals(792, jasperPrint.getPageWidth());
        assertEquals(612, jasperPrint.getPageHeight());
        assertFalse(jasperPrint.getPages().isEmpty());
        JasperReport report = (JasperReport) JRLoader.loadObject(print.replace(".jrprint", ".jasper"));
        assertEquals(36, report.getLeftMargin());
        assertEquals(45, report.getTopMargin());
        // 792 - 72 = 720 leaves 72 points of side margins, 36 of them on the left.
        assertEquals(792 - 72, report.getColumnWidth());
        assertNotNull(report.getPageHeader());
        assertNotNull(report.getPageFooter());
    }

    @Test
    public void htmlHasNoMarginsHeaderOrFooterAndCancelStopsTheBuild() throws Exception {
        String print = builder.buildReport("Html", "", OutputType.HTML, PaperSize.A4,
                ReportOrientation.PORTRAIT, bean, new NullProgressMonitor());
        JasperReport report = (JasperReport) JRLoader.loadObject(print.replace(".jrprint", ".jasper"));
        assertEquals(597, report.getPageWidth());
        assertEquals(842, report.getPageHeight());
        // HTML output drops the margins, the pagination and both page bands.
        assertEquals(0, report.getLeftMargin());
        assertEquals(0, report.getTopMargin());
        assertTrue(report.isIgnorePagination());
        assertNull(report.getPageHeader());
        assertNull(report.getPageFooter());

        // A monitor cancelled before the call must stop the build and make buildReport return null
        // instead of a path.
        NullProgressMonitor cancelled = new NullProgressMonitor();
        cancelled.setCanceled(true);
        assertNull(builder.buildReport("Cancelled", "", OutputType.PDF, PaperSize.A4,
                ReportOrientation.PORTRAIT, bean, cancelled));
    }
}
