package com.lanronia.dboptimizer.reporting.icons;

import com.lanronia.common.datasource.commons.support.Enum;
import com.lanronia.common.datasource.commons.support.ValuedEnum;

/**
 * Use this class to store names of shared images.
 */
public final class SharedImageEnum extends ValuedEnum {

	private static final long serialVersionUID = -413686070308373535L;
	public static final int REPORT_EXPORT_VALUE = 1;
	public static final int REPORT_EXPORT_SMALL_VALUE = 2;
	public static final int LOGO_VALUE = 3;

	/**
	 * Returned by both getEnum methods when a lookup finds no match, so callers get this value and
	 * never null.
	 */
	public static final SharedImageEnum NOTFOUND = new SharedImageEnum("NOT_FOUND", Integer.MAX_VALUE);
	public static final SharedImageEnum REPORT_EXPORT = new SharedImageEnum("REPORT_EXPORT", SharedImageEnum.REPORT_EXPORT_VALUE);
	public static final SharedImageEnum REPORT_EXPORT_SMALL = new SharedImageEnum("REPORT_EXPORT_SMALL",
			SharedImageEnum.REPORT_EXPORT_SMALL_VALUE);
	public static final SharedImageEnum LOGO = new SharedImageEnum("LOGO", SharedImageEnum.LOGO_VALUE);

	/**
	 * Creates a new enumeration object and initializes it with the specified value and name.
	 *
	 * @param pName the name of the enumeration value. The name should match the java identifier associated with the enumeration value in the enumerated class.
	 * @param pValue the integer value.
	 */
	public SharedImageEnum(String pName, final int pValue) {
		super(pName, pValue);
	}

	/**
	 * Unknown names yield NOTFOUND rather than null; its image info may still be missing, which
	 * IconManager handles through its NullPointerException fallback.
	 */
	public static SharedImageEnum getEnum(final String pName) {
		final Enum enumClass = getEnum(SharedImageEnum.class, pName);
		return enumClass != null ? (SharedImageEnum) enumClass : NOTFOUND;
	}

	public static SharedImageEnum getEnum(final int pValue) {
		final Enum enumClass = getEnum(SharedImageEnum.class, pValue);
		return enumClass != null ? (SharedImageEnum) enumClass : NOTFOUND;
	}

}
