package com.lanronia.dboptimizer.reporting.report.table;

/**
 * Row and column indexes here are zero-based, as the data source walks rows from 0 up to
 * getRowCount() minus one.
 */
public interface IReportTable
{

    /**
     * @return number of data rows in the table
     */
    int getRowCount();

    /**
     * @return number of columns in table
     */
    int getColumnCount();

    /**
     * Return column at col
     * @param col
     * @return
     */
    IReportColumn getColumn(int col);

    /**
     * Returns true if the given column is a report link column
     * @param col
     * @return
     */
    boolean isLinkColumn(int col);

    /**
     * If the column being rendered is a link column, return the section number for the linked-to section
     * @param rowIndex
     * @param col
     * @return
     */
    String getLinkToSection(int rowIndex, int col);

    /**
     * Get value at specified row, column, and array element
     * @param rowIndex		index of the row
     * @param col			column index
     * @param aryIndex		array index
     * @return
     */
    Object getValueAt(int rowIndex, int col, int aryIndex);

    /**
     * Returns true if text in the given column should not be wrapped
     * @param col
     * @return
     */
    boolean dontWrapColumn(int col);

    /**
     * Set column widths to use in report
     * @param colWidths
     */
    void setColumnWidths(int[] colWidths);

    /**
     * Set the section number to link given column to
     * @param column
     * @param sectionNumber
     */
    void setLinkTo(int column, String sectionNumber);

    boolean showHeader();

    /**
     * Return description of table to display in report section above table
     * @return
     */
    String getDescription();

}
