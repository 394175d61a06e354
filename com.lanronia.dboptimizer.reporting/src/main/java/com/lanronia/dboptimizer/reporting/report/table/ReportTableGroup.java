package com.lanronia.dboptimizer.reporting.report.table;

import com.lanronia.dboptimizer.reporting.report.ColumnType;
import com.lanronia.dboptimizer.reporting.report.ReportBuilderUtil;
import com.lanronia.dboptimizer.reporting.report.style.ReportTableColors;
import com.lanronia.dboptimizer.reporting.report.style.ReportTextStyle;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRReport;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignFrame;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignSubreport;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

/** 
 * <b> Title: ReportTableGroup.java </b><br>
 * <b> Description: This is used to create a frame and nested subreport. 
 * 	This is also use to create a section with no subreport and frame.</b> <br>
 *	
 */
public class ReportTableGroup extends JRDesignGroup {

	/**
	 * The height of the section which is calculated the with the descriptions and the subreports inserted
	 */
	private int height;

	/**
	 * The serial version UID that is used in loading this object
	 */
	private static final long serialVersionUID = -5239560891241325913L;

	/**
	 * The prefix used to add sub-reports to parameters
	 */
	private static final String P_REPORT_PARAM_PREFIX = "P_REPORT_"; //$NON-NLS-1$
	
	/**
	 * The prefix used to add sub-report datasources to parameters
	 */
	private static final String P_REPORT_DATASOURCE_PARAM_PREFIX = "P_REPORT_DATASOURCE_"; //$NON-NLS-1$
	
	/**
	 * The default padding for histograms
	 */
	private static final int DEFAULT_COLUMNS_HISTOGRAMS_STATISTICS_HEIGHT = 6;
	private static final List<Color> MULTI_COLORED_FIELD1 = Arrays.asList(new Color(230, 115, 0), 
																  new Color(0, 198, 50), 
																  new Color(0, 0, 160),
																  new Color(110, 110, 110));
	
	/**
	 * Construct a TableGroup object that prints a heading separation line that is at the 
	 * left bookmark level. This is used to create a split or group in your report.
	 * 
	 * @param design   the object where the section resides.
	 * @param chapter
	 * @param bookmarkLevel 
	 * @throws JRException
	 */
	public ReportTableGroup(JasperDesign design, String chapter, int bookmarkLevel) throws JRException {
		// construct the section band
		JRDesignBand band = new JRDesignBand();
		
		String shortTitle = chapter;
		int y = ReportBuilderUtil.addSectionHeading(
				design.getColumnWidth(), 
				ReportBuilderUtil.getStyle(design, ReportTextStyle.SECTION_HEADER), 
				band, chapter, shortTitle, 
				bookmarkLevel);
		// Extra padding under the heading keeps the next group from touching the separation line.
		y += DEFAULT_COLUMNS_HISTOGRAMS_STATISTICS_HEIGHT;
	
		// set the height of the group
		band.setHeight(y);
		// Allow the size of the section to increase if the contents width exceeds the maximum size.
		band.setSplitType(JRBand.SPLIT_TYPE_STRETCH);
		// Combining the class name with the identity hash keeps group names distinct when several
		// heading groups are added to one design.
		this.setName(this.getClass().getName() + System.identityHashCode(this));
		// add band the section
		( (JRDesignSection) getGroupHeaderSection() ).addBand(band);
	}
	
	/**
	 * Construct a TableGroup object here section header is optional and is hidden by passing true and false to the
	 * field indicating if a section header needs to be displayed. This is used to create a subreport in your design.
	 * 
	 * @param design the {@link JasperDesign} this group is from
	 * @param params the Map of parameters to pass to the subreport
	 * @param chapter the text of the heading.
	 * @param report the  {@link IReportTable} which supplies the data to the subreport as well as other metadata
	 * @param bookmarkLevel the level of the heading (for rendering).
	 * @param showSectionHeader are the headers for this table displayed or not; FALSE = hidden.
	 * @param hasMoreSubreport does the group have more than one table;TRUE = one additional table displayed
	 * 
	 * @exception JRException
	 */
	public ReportTableGroup(JasperDesign design, 
							Map<String, Object> params,
							String chapter, 
							IReportTable report, 
							int bookmarkLevel, 
							boolean showSectionHeader,
							boolean hasMoreSubreport) throws JRException {
		// The identity hash makes the parameter names distinct per table object, so several
		// subreports can share one master design without their parameters colliding.
		String reportName = "R" + System.identityHashCode(report); //$NON-NLS-1$
		String reportParamName = P_REPORT_PARAM_PREFIX + reportName;
		String reportDSParamName = P_REPORT_DATASOURCE_PARAM_PREFIX + reportName;
		// construct sub-report: floating position, stretched relative to the band height
		JRDesignSubreport subreport = new JRDesignSubreport( design );
		subreport.setPositionType( JRElement.POSITION_TYPE_FLOAT );
		subreport.setStretchType( JRElement.STRETCH_TYPE_RELATIVE_TO_BAND_HEIGHT );
		subreport.setPrintWhenDetailOverflows( true );
		
		// construct a subreport expression that defines the instances(JasperReport) passed by above created parameters.
		JRDesignExpression expression = new JRDesignExpression();
		expression.setValueClass( JasperReport.class );
		expression.setText( ReportBuilderUtil.createParameterText( reportParamName) );
		subreport.setExpression( expression );

		// add the above created JasperReport parameter used in the subreport expression.
		ReportBuilderUtil.addParameter(design, reportParamName, JasperReport.class);
		
		 // construct a sub-report data source expression
		JRDesignExpression dsExpression = new JRDesignExpression();
		dsExpression.setValueClass( JRDataSource.class );
		dsExpression.setText( ReportBuilderUtil.createParameterText(reportDSParamName) );
		subreport.setDataSourceExpression( dsExpression );
		
		// add the above created subdatasource parameter used in the subreport expression.
		ReportBuilderUtil.addParameter(design, reportDSParamName, JRDataSource.class);
		
		// add the subreport and the subdatasource to the params that is sent in.
		params.put(reportParamName, getTableReport(design, params, design.getPageWidth(), design.getPageHeight(), report, chapter));
		// The data source is created per call, so each fill of the master report needs a fresh
		// params map entry.
		params.put(reportDSParamName, new ReportTableDataSource(report));
		
		JRDesignBand subReportBand = new JRDesignBand();
		if(showSectionHeader) {
			height = ReportBuilderUtil.addSectionHeading(design.getColumnWidth(), ReportBuilderUtil.getStyle(design, 
					ReportTextStyle.SECTION_HEADER), subReportBand, chapter, chapter, bookmarkLevel);
		} else if (hasMoreSubreport) {
			height = DEFAULT_COLUMNS_HISTOGRAMS_STATISTICS_HEIGHT;
		}
		
		// The subreport sits below the heading, or below the padding when only more subreports
		// follow; with neither, it starts at 3, and height keeps the table heights for the band.
		subreport.setY( (showSectionHeader || hasMoreSubreport ? height : 0) + 3); // leaving at least 3 points of extra space
		// When both a heading and more subreports are present, the padding is taken back out of
		// the stored height before it is doubled for the band.
		if(showSectionHeader && hasMoreSubreport)
			height = height - DEFAULT_COLUMNS_HISTOGRAMS_STATISTICS_HEIGHT;
		
		// adding the subreport to the subreport band
		subReportBand.addElement(subreport);
		// The band is given twice the computed height; the subreport floats and stretches, so the
		// band grows beyond this if the table needs more room.
		subReportBand.setHeight(height + height);
		// Allow the size of the section to increase if the contents width exceeds the maximum size.
		subReportBand.setSplitType( JRBand.SPLIT_TYPE_STRETCH );
		this.setName( reportName );
		// add band to the section
		( (JRDesignSection) getGroupHeaderSection() ).addBand( subReportBand );
	}
	
	/**
	 * Constructs a TableGroup subreport in which the table header, table cells, 
	 * and alternate table cells are created using the {@link IReportTable}.
	 * 
	 * @param design  the object that defines the subreport
	 * @param pageWidth
	 * @param pageHeight
	 * @param model   the object that defines the data in the subreport 
	 * @param chapter the section this subreport is in
	 * @return        the subreport
	 * @throws JRException
	 */
	private JasperReport getTableReport(JasperDesign design,
										Map<String, Object> params,
										int pageWidth, 
										int pageHeight, 
										final IReportTable model, 
										String chapter) throws JRException {
		// generate jasper design
		JasperDesign subreport = new JasperDesign();
		subreport.setPrintOrder( JRReport.PRINT_ORDER_VERTICAL );
		subreport.setName(Messages.ReportTableGroup_SubreportDesignName);
		subreport.setPageWidth( pageWidth );
		subreport.setPageHeight( pageHeight );
		subreport.setLeftMargin( 0 );
		subreport.setRightMargin( 0 );
		subreport.setTopMargin( 0 );
		subreport.setBottomMargin( 0 );
		subreport.setColumnCount( 1 );
		subreport.setColumnWidth( design.getColumnWidth() );

		// Create Layout Manager to layout columns
		ReportTableLayoutManager layout = new ReportTableLayoutManager( model, subreport.getColumnWidth() );

		int textHeight = ReportTextStyle.TEXT.getHeight();
		JRStyle tableStyle = ReportBuilderUtil.getStyle( subreport, ReportTextStyle.TEXT );

		// table description
		String description = model.getDescription();
		// A description is only rendered when the table also shows its header; otherwise it is
		// ignored.
		if(description != null) {
			// section header style
			JRStyle descriptionStyle = ReportBuilderUtil.getStyle(subreport, ReportTextStyle.SECTION_HEADER);
			// section header frame
			JRDesignFrame labelFrame = createFrame(subreport.getColumnWidth(), JRElement.STRETCH_TYPE_RELATIVE_TO_BAND_HEIGHT, tableStyle);
			Rectangle bounds = new Rectangle(0, 0, design.getColumnWidth(),  ReportTextStyle.LABEL.getHeight()); 
			// section header static text
			JRDesignTextField tableDescription = ReportBuilderUtil.createStaticTextField(descriptionStyle, description, Color.BLACK, bounds, JRAlignment.HORIZONTAL_ALIGN_LEFT);
			labelFrame.addElement( tableDescription );
			
			JRDesignBand desc = new JRDesignBand();
			
			if(model.showHeader()) {
				labelFrame.setHeight(ReportTextStyle.LABEL.getHeight());
				desc.addElement(labelFrame);
				// The title band is twice the label height, leaving a blank line under the
				// description.
				desc.setHeight( (ReportTextStyle.LABEL.getHeight() * 2));
				subreport.setTitle(desc);
			}
		}
			
		JRDesignFrame headerFrame = createFrame(subreport.getColumnWidth(), JRElement.STRETCH_TYPE_RELATIVE_TO_BAND_HEIGHT, tableStyle);
		JRStyle style = ReportBuilderUtil.getStyle(subreport, ReportTextStyle.ALTERNATE_STYLE);
		JRDesignFrame fieldFrame = createFrame(subreport.getColumnWidth(), JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT, style );

		int level = 0;
		int startIndex = 0;

		int y = 0; 
		for(int i = 0; i < model.getColumnCount(); i++)
		{
			// Column levels only go from 0 to 1, so this runs at most once: at the first column
			// that wraps to the second row, a gray line is drawn and x positions restart from that
			// column.
			if( level < layout.getColumnLevel( i ) ) {
				level++;
				startIndex = i; 
				// The line sits one text height down, below the first row; y then moves past the
				// line's height for the second row.
				y = y + textHeight;
				
				JRDesignLine headerLine = ReportBuilderUtil.createLine(0, y, subreport.getColumnWidth(), Color.GRAY);
				headerFrame.addElement( headerLine );
				
				JRDesignLine fieldLine = ReportBuilderUtil.createLine(0, y, subreport.getColumnWidth(), Color.GRAY);
				fieldFrame.addElement( fieldLine );
				y = y + headerLine.getHeight();
			}

			Rectangle rowBounds = new Rectangle(layout.getColumnLeft(i, startIndex), y, layout.getColumnWidth( i ), textHeight);			
			
			if( model.showHeader() ) {
				JRDesignTextField staticField = ReportBuilderUtil.createHeaderTextField(tableStyle, model.getColumn(i).getColumnName(), Color.BLACK, 
																			   rowBounds, JRAlignment.HORIZONTAL_ALIGN_LEFT);
				headerFrame.addElement( staticField );
			}

			JRDesignTextField textField;

			String fieldName = model.getColumn(i).getColumnName();
			// Activity columns are split into an image filling all but 26 points of the cell and a
			// 25 point text field to its right, bound to the "##0" and "##1" sub-fields.
			if(model.getColumn(i).getColumnType() == ColumnType.ACTIVITY) {
				String fieldName2 = fieldName.concat(ReportBuilderUtil.FIELD_1);
				// fieldName is reassigned here, so the field registered after the branch is the
				// "##0" image field, not the plain column name.
				fieldName = fieldName.concat(ReportBuilderUtil.FIELD_0);
				
				rowBounds.setSize(rowBounds.width - ReportBuilderUtil.IMAGE_COL_TEXT_OFFSET, rowBounds.height);
				Rectangle rowBounds2 = new Rectangle(rowBounds.x + rowBounds.width, rowBounds.y, 25, rowBounds.height);
				
				fieldFrame.addElement(ReportBuilderUtil.createImageElement(design, fieldName, style, rowBounds)); 
				fieldFrame.addElement(ReportBuilderUtil.createDynamicTextField(fieldName2, style, rowBounds2, 
																		  false, JRAlignment.HORIZONTAL_ALIGN_LEFT, 
																		  null));
				subreport.addField(ReportBuilderUtil.createField(fieldName2));
			
			} else if(model.getColumn(i).getColumnType() == ColumnType.COLORED_TEXT) {
				// One text field is stacked per colour at the same bounds, with the colour handed
				// on to the field builder.
				for (ReportTableColors color : ReportTableColors.values()) {
					textField = ReportBuilderUtil.createDynamicTextField(fieldName, tableStyle, rowBounds, 
																			 model.isLinkColumn(i), JRAlignment.HORIZONTAL_ALIGN_LEFT, color);
					fieldFrame.addElement(textField);
				}
			
			} else if(model.getColumn(i).getColumnType() == ColumnType.MULTI_COLORED_TEXT) {
				// Each of the four colours gets a quarter of the cell and its own "##index" field;
				// with a width of 100 the slices start at x, x+25, x+50 and x+75.
				for (Color color : MULTI_COLORED_FIELD1) {
					Rectangle rowBoundsAux  = new Rectangle(rowBounds.x + ((rowBounds.width / 4) * MULTI_COLORED_FIELD1.indexOf(color)), 
															rowBounds.y, 
															(rowBounds.width / 4), 
															rowBounds.height);
					
					String fieldNameAux = fieldName.concat(ReportBuilderUtil.FIELD_INDEX_TOKEN + MULTI_COLORED_FIELD1.indexOf(color));
					fieldFrame.addElement(ReportBuilderUtil.createColoredTextField(fieldNameAux, tableStyle, rowBoundsAux, model.isLinkColumn(i), 
																	  JRAlignment.HORIZONTAL_ALIGN_LEFT, color, MULTI_COLORED_FIELD1.indexOf(color)));
					JRDesignField designField = ReportBuilderUtil.createField(fieldNameAux);
					// The contains check avoids adding the same field twice, which the design
					// would reject.
					if(!subreport.getFieldsList().contains(designField))
						subreport.addField(designField);
				}
			}else {
				textField = ReportBuilderUtil.createDynamicTextField(fieldName, tableStyle, rowBounds, 
																	 model.isLinkColumn(i), JRAlignment.HORIZONTAL_ALIGN_LEFT, null);
				fieldFrame.addElement(textField);				
			}
			
			subreport.addField( ReportBuilderUtil.createField(fieldName) );
			if(model.isLinkColumn(i)) {
				// Link columns need a companion "_LINK_TO" field so the hyperlink target can be
				// read from the data source.
				subreport.addField( ReportBuilderUtil.createField(fieldName + ReportBuilderUtil.LINK_TO_SUFFIX) );
			}
		}
		
		// y now covers the last row's text height and is used as the height of both the header and
		// detail frames.
		y = y + textHeight;

		// add column header to the subreport
		JRDesignBand header = new JRDesignBand();
		if( model.showHeader() ) {
			headerFrame.setHeight( y );
			header.addElement( headerFrame );
			header.setHeight( y + 3 ); // leaving at least 3 points of extra space
			subreport.setColumnHeader(header);
		}
		
		// add detail to the subreport
		JRDesignBand detail = new JRDesignBand();
		fieldFrame.setHeight( y );
		detail.addElement( fieldFrame );
		detail.setHeight( y + 3 ); // leaving at least 3 points of extra space
		// The subreport design is new, so addDetailBand only replaces a band when one already
		// exists.
		addDetailBand( (JRDesignSection) subreport.getDetailSection(), detail );
		
		// compute the height of subreport
		height = height + header.getHeight() + detail.getHeight();
		
		// if there is no data, print all sections except the detail
		subreport.setWhenNoDataType( JRReport.WHEN_NO_DATA_TYPE_ALL_SECTIONS_NO_DETAIL );
		
		// compile the subreport
		return JasperCompileManager.compileReport(subreport);
	}

	/**
	 * Construct a JasperDesignerFrame with the given style, width and stretch type.
	 * Also insert attributes that will be inserted into every contained jasperElement.
	 * 
	 * @param width of the frame
	 * @param stretch type
	 * @param style the style to apply to this frame
	 * @return frame the frame constructed
	 */
	private JRDesignFrame createFrame(int width, byte stretch, JRStyle style) {
		JRDesignFrame frame = new JRDesignFrame();
		frame.setX(0);
		frame.setY(0);
		frame.setWidth(width);
		frame.getLineBox().getPen().setLineWidth(0.0F);
		// The stretch argument is not applied; every frame stretches relative to its tallest object.
		frame.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);
		frame.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		frame.setPrintWhenDetailOverflows(true);
		frame.setStyle(style);
		return frame;
	}
	
	/**
	 * Adds a JRDesignBand into a JRDesignSection.
	 * 
	 * @param section the section that will have the element added.
	 * @param band    the JRDesignBand that will be added
	 */
	private void addDetailBand(JRDesignSection section, JRBand band) {
		// if there is already a band at detail section, remove it first.
		JRBand[] bands = section.getBands();
		// An empty or null band list means nothing to replace, so the band is simply added.
		if ( bands == null || bands.length == 0) {
			section.addBand(band);
		} else {
			// Removing and reinserting at index 0 keeps the new band first while leaving any later
			// bands in place.
			section.removeBand(0);
			section.addBand(0, band);
		} 
	}
}
