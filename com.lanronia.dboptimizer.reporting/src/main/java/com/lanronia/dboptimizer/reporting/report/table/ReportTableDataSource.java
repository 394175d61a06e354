package com.lanronia.dboptimizer.reporting.report.table;

import com.lanronia.dboptimizer.reporting.report.ReportBuilderUtil;

import java.text.MessageFormat;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

/**
 * Feeds one IReportTable to JasperReports row by row; the cursor starts before the first row so
 * the first next() lands on row 0.
 */
public class ReportTableDataSource implements JRRewindableDataSource
{

	private IReportTable tableModel;
	private int rowIndex;

	/**
	 * Create datasource with the given table model
	 * @param tableModel
	 */
	public ReportTableDataSource(IReportTable tableModel)
	{
		this.rowIndex = -1;
		this.tableModel = tableModel;
	}

	/**
	 * Return value determined by field
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
	 */
	@Override
	public Object getFieldValue(JRField field) throws JRException
	{
		// a "##<n>" suffix on the field name selects the array element of the column value
		final String fieldName = (field.getName().lastIndexOf(ReportBuilderUtil.FIELD_INDEX_TOKEN) > -1 ? field.getName().substring(0, field.getName().lastIndexOf(ReportBuilderUtil.FIELD_INDEX_TOKEN)) : field.getName());
		// For "COST##2" the column is "COST" and element 2 is read; a suffix that is not an
		// integer throws NumberFormatException.
		int valueIndex = (fieldName.equals(field.getName()) ? 0 : Integer.valueOf(field.getName().substring(field.getName().lastIndexOf(ReportBuilderUtil.FIELD_INDEX_TOKEN) + 2)));
        // Columns are checked in order, and a plain name match on an earlier column wins over a
        // "_LINK_TO" match.
        for (int c = 0; c < this.tableModel.getColumnCount(); ++c)
		{
			if (fieldName.equals(this.tableModel.getColumn(c).getColumnName()))
			{
				return this.tableModel.getValueAt(this.rowIndex, c, valueIndex);
			}
			else if (fieldName.equals(this.tableModel.getColumn(c).getColumnName() + ReportBuilderUtil.LINK_TO_SUFFIX))
			{
				return this.tableModel.getLinkToSection(this.rowIndex, c);
			}
		}
		// Reached when the field matches no column name, either plain or with "_LINK_TO".
		throw new JRException(MessageFormat.format(Messages.ReportTableDataSource_NoFieldError, field.getName(), this.rowIndex));
	}

	/**
	 * Attempt to move to the next row and return whether successful.
	 * @see net.sf.jasperreports.engine.JRDataSource#next()
	 */
	@Override
	public boolean next() throws JRException
	{
		// The index keeps growing past the last row on repeated calls; every such call still
		// returns false.
		++this.rowIndex;
		
		if (this.rowIndex < this.tableModel.getRowCount())
		{
			return true;
		}
		
		return false;
	}

	/**Move to the first row
	 * @see net.sf.jasperreports.engine.JRRewindableDataSource#moveFirst()
	 */
	@Override
	public void moveFirst() throws JRException
	{
		// Reset to -1 rather than 0 so the next call to next() lands on the first row.
		this.rowIndex = -1;
	}

}
