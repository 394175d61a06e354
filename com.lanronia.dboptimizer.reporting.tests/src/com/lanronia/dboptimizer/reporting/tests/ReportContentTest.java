/*
 * Exercises the pieces report subclasses build on: the table layout manager, the table data
 * source, column type lookup, text helpers, the PDF font path and the shared style factory. The
 * largest test plugs its own addSpecificData into an anonymous ReportBuilder, builds an HTML
 * report from groups of TestTable data and searches the exported text, so groups, special column
 * types and conditional row styles are covered together. Tables come from TestTable, where a link
 * column index of -1 gives a table without links.
 */
package com.lanronia.dboptimizer.reporting.tests;

import static com.lanronia.dboptimizer.reporting.tests.TestTable.column;
import static org.junit.jupiter.api.Assertions.*;

import com.lanronia.dboptimizer.reporting.report.ColumnType;
import com.lanronia.dboptimizer.reporting.report.PdfFontUtil;
import com.lanronia.dboptimizer.reporting.report.ReportBuilder;
import com.lanronia.dboptimizer.reporting.report.ReportBuilderUtil;
import com.lanronia.dboptimizer.reporting.report.ReportUtil;
import com.lanronia.dboptimizer.reporting.report.ReportUtil.ReportOrientation;
import com.lanronia.dboptimizer.reporting.report.beans.ISessionBean;
import com.lanronia.dboptimizer.reporting.report.beans.SessionBean;
import com.lanronia.dboptimizer.reporting.report.style.FontStyleFactory;
import com.lanronia.dboptimizer.reporting.report.style.OutputType;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;
import com.lanronia.dboptimizer.reporting.report.style.ReportTextStyle;
import com.lanronia.dboptimizer.reporting.report.table.IReportColumn;
import com.lanronia.dboptimizer.reporting.report.table.ReportTableDataSource;
import com.lanronia.dboptimizer.reporting.report.table.ReportTableGroup;
import com.lanronia.dboptimizer.reporting.report.table.ReportTableLayoutManager;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/** The report content that subclasses build on, the PDF font and the styles. */
public class ReportContentTest {

    /**
     * -1 matches no column index, so tables made here have no link column.
     */
    private static TestTable table(Object[][] rows, IReportColumn... columns) {
        return new TestTable(columns, rows, -1);
    }

    private static JRDesignField field(String name) {
        JRDesignField field = new JRDesignField();
        field.setName(name);
        return field;
    }

    @Test
    public void layoutManagerSharesTheTableWidth() {
        // Layout needs only the columns, so these tables have no rows.
        Object[][] noRows = new Object[0][];
        ReportTableLayoutManager single = new ReportTableLayoutManager(
                table(noRows, column("Only", ColumnType.STRING, null, null)), 500);
        // A single column with no fixed width takes the whole 500.
        assertEquals(500, single.getColumnWidth(0));

        // Three 200-wide columns do not fit 450 with 5 between them (200 + 5 + 200 + 5 + 200 =
        // 610), so C wraps to level 1 and starts at the left edge.
        ReportTableLayoutManager wrapped = new ReportTableLayoutManager(table(noRows,
                column("A", ColumnType.STRING, 200, null), column("B", ColumnType.STRING, 200, null),
                column("C", ColumnType.STRING, 200, null)), 450);
        assertEquals(0, wrapped.getColumnLevel(1));
        assertEquals(1, wrapped.getColumnLevel(2));
        assertEquals(0, wrapped.getColumnLeft(2, 2));
        // The two columns left on level 0 share the full width: their widths plus the 5 gap make
        // 450.
        assertEquals(450, wrapped.getColumnWidth(0) + 5 + wrapped.getColumnWidth(1));
        assertEquals(202, wrapped.getColumnWidth(2));

        // At 300 even two columns (405) do not fit, so B already moves to level 1 and A alone
        // fills 300.
        ReportTableLayoutManager threeRows = new ReportTableLayoutManager(table(noRows,
                column("A", ColumnType.STRING, 200, null), column("B", ColumnType.STRING, 200, null),
                column("C", ColumnType.STRING, 200, null)), 300);
        assertEquals(1, threeRows.getColumnLevel(1));
        assertEquals(300, threeRows.getColumnWidth(0));

        // Weights 1 and 3 split the width unevenly; the expected widths plus the 5 gap sum to 500
        // (176 + 5 + 319).
        ReportTableLayoutManager weighted = new ReportTableLayoutManager(table(noRows,
                column("A", ColumnType.STRING, 100, 1), column("B", ColumnType.STRING, 100, 3)), 500);
        assertEquals(176, weighted.getColumnWidth(0));
        assertEquals(319, weighted.getColumnWidth(1));
    }

    @Test
    public void dataSourceReadsElementsAndLinksAndRejectsUnknownFields() throws Exception {
        // Link column 1 gives NAME a "_LINK_TO" field; COST holds a String[] and is read by
        // element.
        ReportTableDataSource source = new ReportTableDataSource(new TestTable(new IReportColumn[] {
                column("COST", ColumnType.MULTI_COLORED_TEXT, null, null),
                column("NAME", ColumnType.STRING, null, null)},
                new Object[][] {{new String[] {"a", "b", "c"}, "n"}}, 1));
        assertTrue(source.next());
        // The "##n" suffix picks element n: "COST##2" gives index 2, "c", while a bare "COST"
        // reads index 0, "a".
        assertEquals("c", source.getFieldValue(field("COST##2")));
        assertEquals("a", source.getFieldValue(field("COST")));
        // The link field yields TestTable's fixed section "2.1".
        assertEquals("2.1", source.getFieldValue(field("NAME_LINK_TO")));
        // A field matching no column must fail with a JRException naming the field.
        JRException unknown = assertThrows(JRException.class, () -> source.getFieldValue(field("NOPE")));
        assertTrue(unknown.getMessage().contains("NOPE"));
        // One row only, so the second next() is false; moveFirst rewinds so the row can be read
        // again.
        assertFalse(source.next());
        source.moveFirst();
        assertTrue(source.next());
    }

    @Test
    public void columnTypeIsFoundInAnyCase() {
        // Lookup ignores case; a name matching no type gives null rather than an exception.
        assertSame(ColumnType.LONG, ColumnType.getColumnType("long"));
        assertSame(ColumnType.COLORED_TEXT, ColumnType.getColumnType("Colored_Text"));
        assertNull(ColumnType.getColumnType("money"));
    }

    @Test
    public void specialColumnsSectionsAndRowColoursCompileAndFill() throws Exception {
        // One row with a column of each special type; the activity cell is a String[] of the logo
        // URL and a percentage, and column 3 is the link column.
        final TestTable table = new TestTable(new IReportColumn[] {
                column("Activity", ColumnType.ACTIVITY, null, null),
                column("State", ColumnType.COLORED_TEXT, null, null),
                column("Parts", ColumnType.MULTI_COLORED_TEXT, null, null),
                column("Name", ColumnType.STRING, null, null)},
                new Object[][] {{new String[] {ReportUtil.getReportLogo().toString(), "42%"},
                        "Done-IMPROVEMENT", "p0-p1-p2-p3", "first"}}, 3);
        // addSpecificData adds three groups in order, a heading holding a properties band, the
        // special-column table and a closing table, then a conditional row style.
        ReportBuilder builder = new ReportBuilder() {
            @Override
            public void addSpecificData(JasperDesign design, int chapter, Map<String, Object> params,
                    ISessionBean bean) throws JRException {
                LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
                properties.put("Key", "Value");
                JRDesignBand band = new JRDesignBand();
                // The second entry of the returned array is used as the height the properties
                // take, so it becomes the band height.
                band.setHeight(ReportBuilderUtil.addPropertiesAndValues(design, band, "Details", properties, 0, 0)[1]);
                ReportTableGroup heading = new ReportTableGroup(design, "Heading", 1);
                ((JRDesignSection) heading.getGroupHeaderSection()).addBand(band);
                design.addGroup(heading);
                design.addGroup(new ReportTableGroup(design, params, "Table", table, 2, false, true));
                ReportTableGroup last = new ReportTableGroup(design, params, "Last", new TestTable(new IReportColumn[] {
                        column("Closing", ColumnType.STRING, null, null)}, new Object[][] {{"closing row"}}, -1), 2, false, false);
                // The closing table's first header element is expected at y 3.
                assertEquals(3, last.getGroupHeaderSection().getBands()[0].getElements()[0].getY());
                design.addGroup(last);
                JRDesignStyle rows = new JRDesignStyle();
                rows.setName("rows");
                // Rows alternate white and light gray, and the style is added as
                // addConditionalStyle returns it.
                design.addStyle(ReportBuilderUtil.addConditionalStyle(rows, Color.WHITE, Color.LIGHT_GRAY));
            }
        };
        String print = builder.buildReport("Content", "", OutputType.HTML, PaperSize.A4,
                ReportOrientation.PORTRAIT, new SessionBean("DS", "Platform"), new NullProgressMonitor());
        File html = new File(Files.createTempDirectory("content").toFile(), "content.html");
        // Exported to HTML so the report text can be searched as a plain string.
        JasperExportManager.exportReportToHtmlFile(print, html.getPath());
        String text = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        // Each label, value and cell must appear, while the "-IMPROVEMENT" part of
        // "Done-IMPROVEMENT" must not, as the check below requires.
        for (String shown : new String[] {"Details", "Value", "42%", "Done", "p0", "p3", "first", "closing row"}) {
            assertTrue(text.contains(shown), shown);
        }
        assertFalse(text.contains("IMPROVEMENT"));
    }

    @Test
    public void textHelpers() {
        // Line breaks and runs of spaces collapse to one space, and both ends are trimmed.
        assertEquals("a b", ReportBuilderUtil.formatString(" a \r\n  b "));
        assertEquals("short", ReportBuilderUtil.getTextForWidth("short", 500, ReportTextStyle.TEXT));
        // Text too wide for 100 points is cut and ends with the ellipsis; the result, ellipsis
        // included, must measure under 100 in the same style's font metrics.
        String cut = ReportBuilderUtil.getTextForWidth("a long text ".repeat(20), 100, ReportTextStyle.TEXT);
        assertTrue(cut.endsWith(ReportBuilderUtil.ELLIPSIS));
        assertTrue(ReportTextStyle.getFontMetrics(ReportTextStyle.TEXT).stringWidth(cut) < 100);
        // A negative level ends the number: (3, -1, 7) stops after 3 and ignores the 7.
        assertEquals("3 - ", ReportBuilderUtil.formatSection(3, -1, 7));
        assertEquals("3.2 - ", ReportBuilderUtil.formatSection(3, 2, -1));
        assertEquals("3.2.1 - ", ReportBuilderUtil.formatSection(3, 2, 1));
    }

    @Test
    public void pdfFontFallsBackToTheWorkingDirectoryAndStylesAreAddedOncePerDesign() throws Exception {
        // With no other font location found, the path falls back to "font.ttf" relative to the
        // working directory, where the file must exist.
        assertEquals("font.ttf", PdfFontUtil.getFontPath());
        assertTrue(new File(PdfFontUtil.getFontPath()).isFile());

        JasperDesign first = new JasperDesign();
        JasperDesign second = new JasperDesign();
        FontStyleFactory factory = FontStyleFactory.getInstance();
        // getStyle hands out one shared JRStyle per text style, even to another design, and adds
        // it to each design once.
        JRStyle title = factory.getStyle(first, ReportTextStyle.TITLE);
        assertSame(title, factory.getStyle(first, ReportTextStyle.TITLE));
        assertSame(title, factory.getStyle(second, ReportTextStyle.TITLE));
        assertEquals(1, first.getStylesList().size());
        assertEquals(PdfFontUtil.getFontPath(), title.getPdfFontName());
        // Creating the same style name twice on one design adds it once, leaving the title and
        // "custom".
        factory.createNewStyle(first, ReportTextStyle.TEXT, "custom");
        factory.createNewStyle(first, ReportTextStyle.TEXT, "custom");
        assertEquals(2, first.getStylesList().size());
    }
}
