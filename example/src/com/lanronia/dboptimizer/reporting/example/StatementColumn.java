/*
 * Names the three columns of the statements table, each with a header, a report column type and an
 * optional weight. Ordinals index the cells of each row array. Reordering the constants would
 * misalign them with the rows that StatementsView reads by ordinal.
 */
package com.lanronia.dboptimizer.reporting.example;

import com.lanronia.dboptimizer.reporting.report.ColumnType;
import com.lanronia.dboptimizer.reporting.report.table.IReportColumn;

/**
 * The columns of the example's statements table; the statement takes the spare width.
 */
public enum StatementColumn implements IReportColumn {

    /**
     * Only this column has a weight, 1; the other two have null.
     */
    STATEMENT("Statement", ColumnType.STRING, 1), //$NON-NLS-1$
    ELAPSED("Elapsed", ColumnType.LONG, null), //$NON-NLS-1$
    STATUS("Status", ColumnType.COLORED_TEXT, null); //$NON-NLS-1$

    private final String columnName;

    private final ColumnType columnType;

    private final Integer weight;

    private StatementColumn(String columnName, ColumnType columnType, Integer weight) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.weight = weight;
    }

    public String getColumnName() {
        return columnName;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    /**
     * No column has a fixed width.
     */
    public Integer getWidth() {
        return null;
    }

    public Integer getWeight() {
        return weight;
    }
}
