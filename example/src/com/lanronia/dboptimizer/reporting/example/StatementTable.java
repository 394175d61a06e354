package com.lanronia.dboptimizer.reporting.example;

import com.lanronia.dboptimizer.reporting.report.table.IReportColumn;
import com.lanronia.dboptimizer.reporting.report.table.IReportTable;

/**
 * The view's statements as a report table. A row holds the statement, its elapsed time in
 * milliseconds and its status, written as text, '-' and a ReportTableColors name.
 */
public class StatementTable implements IReportTable {

    private final String[][] rows;

    public StatementTable(String[][] rows) {
        // The array is held, not copied, so it is the same one the view shows.
        this.rows = rows;
    }

    public String[][] getRows() {
        return rows;
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return StatementColumn.values().length;
    }

    public IReportColumn getColumn(int col) {
        return StatementColumn.values()[col];
    }

    public boolean isLinkColumn(int col) {
        return false;
    }

    public String getLinkToSection(int rowIndex, int col) {
        return null;
    }

    public Object getValueAt(int rowIndex, int col, int aryIndex) {
        // aryIndex is ignored. Elapsed values are Strings, so the layout measures them even though
        // the column type is LONG.
        return rows[rowIndex][col];
    }

    public boolean dontWrapColumn(int col) {
        return false;
    }

    /**
     * The computed widths are discarded.
     */
    public void setColumnWidths(int[] colWidths) {
    }

    public void setLinkTo(int column, String sectionNumber) {
    }

    public boolean showHeader() {
        return true;
    }

    public String getDescription() {
        return "Statements run in the session"; //$NON-NLS-1$
    }
}
