package com.lanronia.dboptimizer.reporting.report.style;

import java.awt.Color;

/**Colors used in the final report tables.
 */
public enum ReportTableColors
{

	/**
	 * The RGB values below are the fixed colors applied to report table cells of each kind.
	 */
	BASELINE(new Color(128,0,255)),
	IMPROVEMENT(new Color(0, 198, 50)),
	DEGRADATION(new Color(255,0,0)),
	UNFINISHED(new Color(0,0,0)),
	USED_INDEX(new Color(0,128,0)),
	CANDIDATE_INDEX(new Color(0,0,128)),
	UNUSED_INDEX(new Color(113,111,100)),
	NEW_INDEX(new Color(230,115,0));

	private Color color;

	/**Private enum constructor
	 * @param color
	 */
	private ReportTableColors(Color color)
	{
		this.color = color;
	}

	/**
	 * Gets the color for the given enum cell.
	 * @return color for enum cell
	 */
	public Color getColor()
	{
		return color;
	}

}
