package com.lanronia.dboptimizer.reporting.report.table;

import com.lanronia.dboptimizer.reporting.report.ColumnType;

/**
 * Describes one column of a report table as used when laying out and filling the report.
 */
public interface IReportColumn
{

	/**
	 * 	Returns the name of the column
	 * @return
	 */
	String getColumnName();

	/**
	 * Return type of the column - number, string, etc.
	 * @return
	 */
	ColumnType getColumnType();

	/**
	 * Return how wide this column of the table should appear in the report.
	 * @return
	 */
	Integer getWidth();

	/**
	 * Returns a value describing how much space this column should take up relative to other columns.
	 * @return
	 */
	Integer getWeight();

}
