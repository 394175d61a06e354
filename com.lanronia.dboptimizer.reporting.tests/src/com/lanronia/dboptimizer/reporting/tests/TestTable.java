/*
 * Supplies fixed in-memory tables to the report tests, with columns built by column() as anonymous
 * IReportColumn instances over the given values. The arrays passed in are kept as they are, so
 * cells are read exactly as the test built them. Column widths computed elsewhere are not stored,
 * and every table shows its header.
 */
package com.lanronia.dboptimizer.reporting.tests;

import com.lanronia.dboptimizer.reporting.report.ColumnType;
import com.lanronia.dboptimizer.reporting.report.table.IReportColumn;
import com.lanronia.dboptimizer.reporting.report.table.IReportTable;

/**
 * A report table of given columns and rows; a String[] value is read by its array index, and the
 * link columns link to section "2.1".
 */
class TestTable implements IReportTable {

    private final IReportColumn[] columns;

    private final Object[][] rows;

    /**
     * Index of the only link column; -1 matches none.
     */
    private final int linkColumn;

    TestTable(IReportColumn[] columns, Object[][] rows, int linkColumn) {
        this.columns = columns;
        this.rows = rows;
        this.linkColumn = linkColumn;
    }

    /**
     * Width and weight may be null, as the layout tests pass for a column with no fixed width or
     * weight.
     */
    static IReportColumn column(final String name, final ColumnType type, final Integer width,
            final Integer weight) {
        return new IReportColumn() {
            public String getColumnName() {
                return name;
            }

            public ColumnType getColumnType() {
                return type;
            }

            public Integer getWidth() {
                return width;
            }

            public Integer getWeight() {
                return weight;
            }
        };
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public IReportColumn getColumn(int col) {
        return columns[col];
    }

    public boolean isLinkColumn(int col) {
        return col == linkColumn;
    }

    public String getLinkToSection(int rowIndex, int col) {
        return "2.1";
    }

    public Object getValueAt(int rowIndex, int col, int aryIndex) {
        Object value = rows[rowIndex][col];
        // Any non-array value is returned whole and aryIndex is ignored; an index beyond a
        // String[] throws ArrayIndexOutOfBoundsException.
        return value instanceof String[] ? ((String[]) value)[aryIndex] : value;
    }

    public boolean dontWrapColumn(int col) {
        return false;
    }

    public void setColumnWidths(int[] colWidths) {
    }

    public void setLinkTo(int column, String sectionNumber) {
    }

    public boolean showHeader() {
        return true;
    }

    public String getDescription() {
        return "Test table";
    }
}
