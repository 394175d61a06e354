package com.lanronia.dboptimizer.reporting.report.table;

import com.lanronia.dboptimizer.reporting.report.ColumnType;
import com.lanronia.dboptimizer.reporting.report.ReportBuilderUtil;
import com.lanronia.dboptimizer.reporting.report.style.ReportTextStyle;

import java.awt.FontMetrics;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * <b> Title: ReportTableLayoutManager.java </b><br>
 * <b> Description: This is used to setup the table widths. </b><br>
 * 
 */
public class ReportTableLayoutManager {

	/**
	 * The spacing between two adjacent columns.
	 */
	private static final int PADDING = 5;

	/**
	 * The maximum width of a column.
	 */
	private static final int MAXIM_COLUMN_WIDTH = 100;
	
	/**
	 * The new line character
	 */
	private static final String NEW_LINE = "\n"; //$NON-NLS-1$
	
	/**
	 * The HTML line break
	 */
	private static final String LINE_BREAK = "<br/>"; //$NON-NLS-1$
	
	/**
	 * The array that stores the width for each column.
	 */
	private int[] columnWidths;
	
	/**
	 * Tracks the index of the second row.  This will be equal to the number of columns if
	 * We have not started a second row (yet)
	 */
	private int colIndexOfSecondRow;
	
	/**
	 * The total width of the table.
	 */
	private int tableWidth;
	
	/**
	 * Construct a ReportTableLayoutManager object. This is used when you need to setup the column widths.
	 *  
	 * @param report     a implementation of {@link IReportTable}.
	 * @param tableWidth the width for the frame that the column widths will be distributed onto.
	 */
	public ReportTableLayoutManager(final IReportTable report, int tableWidth) {

		this.tableWidth = tableWidth;
		
		// create column widths
		int columnNo = report.getColumnCount();
		columnWidths = new int[ columnNo ];
		
		// create a font metric for header font
		FontMetrics fmHeader = ReportTextStyle.getFontMetrics( ReportTextStyle.TEXT_BOLD );

		// create font metric for normal text
		FontMetrics fmData = ReportTextStyle.getFontMetrics( ReportTextStyle.TEXT );

		int width = 0;
		colIndexOfSecondRow = columnNo;
		for( int col = 0; col < report.getColumnCount(); col++  ) 
		{
			columnWidths[col] = computeWidth(report, fmHeader, fmData, col);
			width += columnWidths[col];
			// When the running width first passes the table width, this column starts the second
			// row; the row width restarts from this column alone. Later overflows stay on that row.
			if ( width > tableWidth && colIndexOfSecondRow == columnNo )
			{
				width = columnWidths[col];
				colIndexOfSecondRow = col;
			}
			// Padding is added after each column, so the check above counts the gap before the
			// current column but never a trailing gap.
			width += PADDING;
		}
		// Only the columns of the first row get the leftover space; second row columns keep their
		// computed widths.
		redistributeSpace( report, colIndexOfSecondRow );
		report.setColumnWidths( columnWidths );
	}


	/**
	 * Returns number of pixels needed to display the longest line.
	 * @param text string
	 * @param fm <code>FontMetrics</code> of the font from which to
	 * 		  base pixel length
	 * @return int value representing length
	 */
	private int getLongestLine(String text, FontMetrics fm) {
		int longestLine = 0;

		String[] segments = text.split( LINE_BREAK );
		for( String segment : segments ) {
			int itemLength = fm.stringWidth( segment.trim() );
			longestLine = ( itemLength > longestLine ) ? itemLength : longestLine;
		}
		
		// Under a Chinese default locale ten extra points are added to the measured width.
		if(Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
			longestLine += 10;
		}
		
		// The 2 extra points here are added on top of the 2 that computeWidth adds at the end.
		return (longestLine + 2);		
	}
	
	
	/**
	 * Calculates the width of a column. Handles null values in table,
	 * where handling is required.
	 *
	 * @param model The table model which contains data for calculation
	 * @param fmHeader <code>FontMetrics</code> of column header
	 * @param fmDetails <code>FontMetrics</code> of column data
	 * @param column The column being sized
	 * @return The optimal column width
	 */
	private int computeWidth(IReportTable model, 
						 	 FontMetrics fmHeader, 
							 FontMetrics fmDetails, 
							 int column)
	{	
		IReportColumn col = model.getColumn(column);
		
		// if width was specified at creation, return scaled value
		if( col.getWidth() != null ) {
			// An explicit width skips measurement and is returned with the same 2 point margin as
			// measured widths.
			return col.getWidth() + 2;
		}

		if(model.getColumnCount() == 1) {
			// A single column takes the whole table width, ignoring its text.
			return tableWidth;
		}
		
		int columnWidth = getLongestLine( col.getColumnName(), fmHeader );

		if( col.getColumnType() == ColumnType.STRING || col.getColumnType() == ColumnType.COLORED_TEXT) {

			for( int row = 0; row < model.getRowCount(); row++ ) {
				
				String value = (String)model.getValueAt( row, column, 0 );
				
				if(col.getColumnType() == ColumnType.COLORED_TEXT) {
					// For coloured text only the part before the first "-" is measured; a value
					// without "-" stays whole, and null stays null.
					value = StringUtils.substringBefore(value, "-"); //$NON-NLS-1$
				}
				
				if( value != null ) {
					int index = value.indexOf( NEW_LINE );
					if( index != -1 ) {
						StringTokenizer st = new StringTokenizer( value, NEW_LINE );
						while ( st.hasMoreTokens() ) {
							// Each data line is capped at 100 points, but a wider header can still
							// make the column wider than that.
							columnWidth = Math.max( columnWidth,
					 				Math.min( MAXIM_COLUMN_WIDTH, fmDetails.stringWidth(
											st.nextToken() ) ) );
						}
					} else {
						columnWidth = Math.max( columnWidth,
								 Math.min( MAXIM_COLUMN_WIDTH, fmDetails.stringWidth( value ) ) );
					}					
				}

				// Limits the column width to the maximum table width
				columnWidth = Math.min(tableWidth, columnWidth);
			}
		} else if (col.getColumnType() != ColumnType.ACTIVITY) {
			for ( int row = 0; row < model.getRowCount(); row++ ) {
				Object obj = model.getValueAt( row, column, 0 );
				// Non-string values are not measured, so numeric columns size to their header.
				if( obj != null && obj instanceof String) {
					columnWidth = Math.max(columnWidth, fmDetails.stringWidth( obj.toString() ));
				}
				// Limits the column width to the maximum table width
				columnWidth = Math.min(tableWidth, columnWidth);
			}
		} else {
			// Activity columns use a fixed 55 points, which fits the image plus the 25 point text
			// field.
			columnWidth = ReportBuilderUtil.IMAGE_COL_WIDTH;
		}

		return columnWidth + 2;
	}
	
	
	/**
	 * Adjusts the width of the columns if there is any space left after all
	 * the columns have been sized. The remaining space is first distributed
	 * according to the column weights, then evenly over all non-activity
	 * columns; whatever is still left goes to the first column.
	 *
	 * @param model The table model providing the columns
	 * @param length The number of columns in the first row
	 */
	private void redistributeSpace(IReportTable model, int length ) {

		// Are there are any pixels available?
		int sum = getUsedWidth(length) + ((length - 1) * PADDING);
		// leftSpace can be negative when the first row overfills the table; the weighted and even
		// shares then shrink the columns.
		int leftSpace = tableWidth - sum;
		
		// Start by summing weights
		int totalWeight = 0;
		for ( int i = 0; i < length; i++ ) {
			IReportColumn col = model.getColumn(i);
			int weight;
			if ( col.getWeight() == null ) { 
				weight = 0; 
			} else {
				weight = col.getWeight();
			}
			totalWeight += weight;
		}

		// If there are pixels and weight, distribute.
		if ( totalWeight > 0 ) {
			// Integer division leaves a remainder; for example 50 spare points over weight 3 gives
			// 16 per weight and leaves 2.
			int increment = leftSpace / totalWeight;
			for ( int i = 0; i < length; i++ ) {
				IReportColumn col = model.getColumn(i);
				int weight;
				if ( col.getWeight() == null ) { 
					weight = 0; 
				} else {
					weight = col.getWeight();
				}
				int extraWidth = increment * weight;
				columnWidths[ i ] += extraWidth;
				leftSpace -= extraWidth;
			}
		}
	
		List<Integer> colsToRedistribute = new LinkedList<Integer>();
		for( int i = 0; i < length; i++ ) {
			IReportColumn col = model.getColumn(i);
			if( col.getColumnType() != ColumnType.ACTIVITY)
			{
				colsToRedistribute.add(i);
			}
		}
		
		// Activity columns keep their fixed width; the rest share the space evenly, and the
		// remainder goes to the first column below.
		int pad = colsToRedistribute.isEmpty() ? 0 : leftSpace / colsToRedistribute.size(); 
		
		for (int i = 0; i < colsToRedistribute.size(); i++) {
			columnWidths[colsToRedistribute.get(i)] += pad;
			leftSpace -= pad;
		}
		
		// if space still in the table allocate as much space as possible to the first column
		if ( leftSpace > 0 && columnWidths.length > 0 ) {
			columnWidths[0] += leftSpace;
		} 
	}
	
	/**
	 * @param length: the number of columns to be considered
	 * @return the sum of the columns widths
	 */
	private int getUsedWidth( int length ) {
		int usedWidth = 0;
		for ( int i = 0; i < length; i++ ) {
			usedWidth += columnWidths[ i ];
		}
		return usedWidth;
	}
	
	/**
	 * @return the width of the given column
	 */
	public int getColumnWidth( int i )
	{
		return columnWidths[i];
	}

	/**
	 * @return the column left coordinates
	 */
	public int getColumnLeft(int i, int startIdx) {
		int x = 0;
		
		for(int j = startIdx; j < i; j++) {
			x += columnWidths[j];
			x += PADDING;   // add the spacing between columns
		}
		
		return x;
	}
	
	/**
	 * Gets the offset level for this index 
	 * @param i the column index
	 * @return the column offset level
	 */
	public int getColumnLevel(int i) {
		// Every column at or after the wrap index is on the second row; with no wrap the index
		// equals the column count, so all are on level 0.
		return i >= colIndexOfSecondRow ? 1 : 0;
	}
}
