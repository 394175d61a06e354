package com.lanronia.dboptimizer.reporting.report;

/**
 * This enum contains all the possible data types of the report columns
 *
 */
public enum ColumnType {
	/** The column type is of type Long */
	LONG, 
	
	/** The column type is of type Double */
	DOUBLE, 
	
	/** The column type is of type String */
	STRING, 
	
	/** 
	 * The column is part of the 'Activity' report.<br> 
	 * Subsection of the data displayed in this type of column is highlighted in the report
	 */
	ACTIVITY, 
	
	/**
	 * Simple colored text
	 */
	COLORED_TEXT,
	
	/**
	 * Multiple colored text
	 */
	MULTI_COLORED_TEXT,
	
	/**
	 * The data of this column is displayed inside a table
	 */
	GRID;
	
	/**
	 * Finds the {@link ColumnType} for the given string
	 * 
	 * @param type the type of the column as a string
	 * 
	 * @return the {@link ColumnType} for the given string. If no type found returns null 
	 */
	public static ColumnType getColumnType(String type) {
		// A null name yields null rather than throwing, so callers must handle null either way.
		if (type == null) return null;
		
		for (ColumnType ct : values()) {
			// The match ignores case on both sides, so "long", "Long" and "LONG" all resolve to
			// LONG.
			if (ct.name().toLowerCase().equals(type.toLowerCase())) {
				return ct;
			}
		}
		
		// Unknown names are not an error here; the caller gets null, the same as for a null
		// argument.
		return null;
	}
}
