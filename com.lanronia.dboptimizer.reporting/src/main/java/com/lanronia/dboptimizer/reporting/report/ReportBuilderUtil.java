/*
 * Static helpers that build JasperReports design elements (text fields, images, lines, parameters,
 * conditional styles) and the expression strings they evaluate, plus font-metric routines that
 * size text before it is placed. Callers pass a JasperDesign and a band; the helpers register any
 * parameter they reference through addParameter, then add or return elements positioned from a
 * Rectangle or from x/y values. Layout methods such as addSectionHeading and
 * addPropertiesAndValues return the next free y so calls can be chained down a band. Each text
 * measurement goes through ReportTextStyle fonts, so the sizes it yields follow those style
 * definitions.
 */
package com.lanronia.dboptimizer.reporting.report;

import com.lanronia.dboptimizer.reporting.report.style.FontStyleFactory;
import com.lanronia.dboptimizer.reporting.report.style.PaperSize;
import com.lanronia.dboptimizer.reporting.report.style.ReportTableColors;
import com.lanronia.dboptimizer.reporting.report.style.ReportTextStyle;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRCommonText;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRHyperlink;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRPen;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignConditionalStyle;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("nls")
public final class ReportBuilderUtil
{
    /**
     * Appended to a field name to form the name of the field that holds a dynamic text field's
     * local anchor target.
     */
    public static final String LINK_TO_SUFFIX             = "_LINK_TO";          //$NON-NLS-1$

    // Spacing and positioning
    public static final int            COLUMN_PAD              = 2;
    /**
     * Small string pieces joined into section numbers and into expression text built by hand
     * below.
     */
    public static final String         SPACE                   = " ";              //$NON-NLS-1$
    public static final String         DOUBLE_QUOTE            = "\"";              //$NON-NLS-1$
    /**
     * Separator written after a section number by formatSection, e.g. "3.2 - ".
     */
    public static final String         SEP                     = " - ";              //$NON-NLS-1$
    public static final String         DOT                     = ".";              //$NON-NLS-1$
    public static final String         ELLIPSIS                = "...";              //$NON-NLS-1$

    // Braces
    public static final String         LEFT_BRACE              = "{";              //$NON-NLS-1$
    /**
     * The split fragment below is joined with a dash delimiter in createDynamicTextField, so a
     * field value like "abc-X" splits into "abc" and "X".
     */
    public static final String         RIGHT_BRACE             = "}";              //$NON-NLS-1$

    // For calls to split
    public static final String         SPLIT                   = ").split( \"";    //$NON-NLS-1$


    // The names of parameters used in reports
    public static final String TITLE_PARAMETER               = "TITLE";              //$NON-NLS-1$
    /**
     * Both header parameters are registered as String by addParameterizedTextForHeader, so callers
     * must supply String values under these names.
     */
    public static final String SUBTITLE_PARAMETER            = "SUBTITLE";              //$NON-NLS-1$

    // Colors used in reports
    public static final Color  LINE_COLOR      = new Color( 0, 34, 102 );
    /**
     * Solid separator lines use LINE_COLOR; titles and sections pick from these by header versus
     * footer role.
     */
    public static final Color  TEXT_COLOR      = Color.BLACK;
    public static final Color  SECTION_COLOR   = Color.DARK_GRAY;
    public static final Color  SUB_SECTION_COLOR   = new Color( 1, 100, 100 );

    // Special tokens that can appear in text fields
    public static final String         FIELD_INDEX_TOKEN       = "##";              //$NON-NLS-1$
    /**
     * Tokens formed as the index marker followed by a digit, e.g. "##0" and "##1".
     */
    public static final String         FIELD_0                 = FIELD_INDEX_TOKEN + "0";              //$NON-NLS-1$
    public static final String         FIELD_1                 = FIELD_INDEX_TOKEN + "1";              //$NON-NLS-1$

    // For images
    public static final int IMAGE_COL_WIDTH      = 55;
    /**
     * Offset for text placed beside an image column.
     */
    public static final int IMAGE_COL_TEXT_OFFSET      = 26;

    /**
     * Bounds used for a logo image.
     */
    public static final int IMAGE_LOGO_WIDTH    = 100;
    public static final int IMAGE_LOGO_HEIGHT   = 100;

    // Some layout constants
    public static final int    GENERAL_SPACING         = 4;
    /**
     * Vertical gaps in pixels: LINE_SPACING between rows, SECTION_SEPARATION after a heading or
     * property block.
     */
    public static final int    LINE_SPACING            = 3;

    /**
     * Added to y after a section heading line and after a property block.
     */
    public static final int    SECTION_SEPARATION      = 6;
    public static final int    COLUMN_SEPARATION     = 20;

    // This prefix is used so we can reuse images for given objects
    private static final String IMAGE_PARAM_PREFIX = "IMAGE_";

    // The default size of all margins imposed on all reports.
    private static final double DEFAULT_MARGIN_CM      =   1.27d;

    // This value is used to convert a centimeter value to a pixel count.
    private static final double SCALE_CENTIMETERS = 28.367794187708434d;


    /**
     * Returns the single fixed margin in pixels; it ignores any argument-free notion of conversion
     * and always scales DEFAULT_MARGIN_CM, giving 1.27 × 28.3678 ≈ 36.03.
     */
    public static double convertCmToPixels()
    {
        return DEFAULT_MARGIN_CM * SCALE_CENTIMETERS ;
    }


    /**
     * Subtracts both side margins from the page dimension that runs across the page: in landscape
     * that is the paper height. The margin is truncated to 36 before doubling, so a 595-pixel-wide
     * portrait page yields 595 − 72 = 523.
     */
    public static int getUsedPageWidth(PaperSize.PaperPixelDimension pixelDim, boolean isLandscape) {

        int width = (isLandscape ? pixelDim.getHeight() : pixelDim.getWidth());
        return width - (2 * (int) convertCmToPixels());

    }


    /**
     * Holds only static helpers, so no instances are made.
     */
    private ReportBuilderUtil()
    {
    }

    /**
     * Places a fixed Image at the given bounds by passing it through a report parameter, since the
     * image object itself cannot be written into the design. Real-size scaling draws the image at
     * its own pixel size within the element; the caller must later pass reportParams to the fill
     * so the parameter resolves.
     */
    public static JRDesignImage createImageElement(JasperDesign design,
            Map<String, Object> reportParams,
            Image image,
            Rectangle bounds)
        throws JRException
    {
        final JRDesignImage img = new JRDesignImage( design );

        img.setX(      bounds.x      );
        img.setY(      bounds.y      );
        img.setWidth(  bounds.width  );
        img.setHeight( bounds.height );
        img.setMode( JRElement.MODE_OPAQUE );
        img.setScaleImage( JRImage.SCALE_IMAGE_REAL_SIZE );

        img.setUsingCache( true );

        // The name comes from the object's identity hash, so passing the same Image instance twice
        // yields the same parameter and the cached picture is reused.
        final String paramName = IMAGE_PARAM_PREFIX + System.identityHashCode(image);

        // Keeps the first image stored under a name; a later call with the same name does not
        // overwrite it.
        if (!reportParams.containsKey( paramName ))
        {
            reportParams.put( paramName, image );
        }

        // Registers the parameter only if the design lacks it, so repeated images do not add
        // duplicate parameters.
        addParameter( design, paramName, Image.class );

        final JRDesignExpression exp = createJRExpression( createParameterText( paramName), Image.class );

        img.setExpression( exp );

        return img;
    }

    /**
     * Builds an image element whose expression is the ReportBuilderUtil_0 message template bound
     * to the field name, so the image comes from that field's value. The bounds are inset by one
     * pixel at top and bottom: y=10, height=20 gives y=11, height=18.
     */
    public static JRDesignImage createImageElement(JasperDesign design,
            String fieldName,
            JRStyle style,
            Rectangle bounds)
    throws JRException
    {
        final JRDesignImage imageField = new JRDesignImage( design );

        imageField.setX(      bounds.x  );
        imageField.setY(      bounds.y + 1);
        imageField.setWidth(  bounds.width );
        imageField.setHeight( bounds.height - 2);

        imageField.setStyle(style);

        // The field can be pushed down the report page if it cannot
        //   print together with its details band.
        imageField.setPositionType( JRElement.POSITION_TYPE_FLOAT );

        final JRDesignExpression expression = new JRDesignExpression();
        expression.setValueClass( String.class );
        expression.setText( Messages.bind( Messages.ReportBuilderUtil_0, fieldName ) );

        imageField.setExpression(expression);

        return imageField;
    }

    /**
     * Sets backcolor1 as the base color and attaches a conditional style that switches to
     * backcolor2 when the condition holds. The raw test checks whether REPORT_COUNT is even, and
     * it is wrapped by the ReportBuilderUtil_1 template into the Boolean condition. The passed
     * style is changed in place and returned.
     */
    public static JRStyle addConditionalStyle(JRDesignStyle style,
            Color backcolor1,
            Color backcolor2)
    {
        style.setBackcolor( backcolor1 );

        final JRDesignConditionalStyle condStyle = new JRDesignConditionalStyle();

        final StringBuilder sb = new StringBuilder( createVariableText( JRVariable.REPORT_COUNT ) );
        sb.append( ".intValue()%2==0" ); //$NON-NLS-1$

        // The conditional style inherits everything else from the base style through
        // setParentStyle, so only the background differs.
        condStyle.setConditionExpression( createJRExpression( Messages.bind( Messages.ReportBuilderUtil_1, sb.toString()),
                                                               Boolean.class));

        condStyle.setBackcolor( backcolor2 );
        condStyle.setParentStyle( style );

        style.addConditionalStyle( condStyle );

        return style;
    }

    /**
     * Scans every existing parameter for an equal name and adds a new one only when none matches,
     * so calling it again for a name already present is a no-op. The type is set only on the first
     * addition; a later call with another type leaves the first in place.
     */
    public static void addParameter(JasperDesign design,
                                     String parameterName,
                                     Class<?> type)
        throws JRException
    {
        boolean alreadyAdded = false;

        for (JRParameter parameter : design.getParameters())
        {
            if (parameter.getName().equals( parameterName ))
            {
                alreadyAdded = true;
            }
        }

        if (!alreadyAdded)
        {
            final JRDesignParameter param = new JRDesignParameter();
            param.setName(parameterName);
            param.setValueClass( type );
            design.addParameter(param);
        }
    }

    // The header and footers in our reports are the text and subtext
    //   with a line separating them.
    public static void addHeaderSectionText(JasperDesign design,
                                             JRDesignBand designBand,
                                             int y,
                                             int x,
                                             boolean isHeader)
        throws JRException
    {
        // Header mode uses the FOOTER_HEADER style on top and SUBSECTION below in SECTION_COLOR;
        // otherwise TITLE on top and FOOTER_HEADER below in TEXT_COLOR. The top field is twice its
        // style height and bottom-aligned, so the title sits right on the separator line.
        final ReportTextStyle topStyle = (isHeader ? ReportTextStyle.FOOTER_HEADER :
                                          ReportTextStyle.TITLE);

        // Width runs from x to the column's right edge, so a larger x gives a narrower header.
        final int width = design.getColumnWidth() - x;

        // Place the text field at the present vertical position.
        final Rectangle headerBounds = new Rectangle( x, y, width, 2 * topStyle.getHeight());

        // Binds the TITLE parameter to the top field, registering it if absent.
        addParameterizedTextForHeader( design,
                                       designBand,
                                       TITLE_PARAMETER,
                                       topStyle,
                                       headerBounds,
                                       ( isHeader ? SECTION_COLOR : TEXT_COLOR),
                                       JRAlignment.HORIZONTAL_ALIGN_LEFT,
                                       JRAlignment.VERTICAL_ALIGN_BOTTOM);

        // Move the vertical position to be just below this text field.
        y += headerBounds.height;

        // Two lines at the same spot, one printing only on page 1 and one on every other page, so
        // exactly one line shows on any page.
        designBand.addElement( createLineForHeader( width, x, y, true) );
        designBand.addElement( createLineForHeader( width, x, y, false) );

        // Move y down a bit for the next split of the text field.
        y += LINE_SPACING;

        // The subtitle starts LINE_SPACING below the line and is top-aligned so it hangs under it.
        final ReportTextStyle subStyle = (isHeader ? ReportTextStyle.SUBSECTION :
                                                     ReportTextStyle.FOOTER_HEADER);

        final Rectangle subHeaderBounds = new Rectangle( x, y, width, subStyle.getHeight() );

        addParameterizedTextForHeader( design,
                                       designBand,
                                       SUBTITLE_PARAMETER,
                                       subStyle,
                                       subHeaderBounds,
                                       ( isHeader ? SECTION_COLOR : TEXT_COLOR ),
                                       JRAlignment.HORIZONTAL_ALIGN_LEFT,
                                       JRAlignment.VERTICAL_ALIGN_TOP);
    }

    /**
     * Adds two copies of one parameter text field at the same bounds, one limited to the first
     * page and one to the rest, so exactly one prints per page. The style is looked up from the
     * design for each copy.
     */
    private static void addParameterizedTextForHeader(JasperDesign design,
                                                       JRDesignBand band,
                                                       String parameterName,
                                                       ReportTextStyle textStyle,
                                                       Rectangle bounds,
                                                       Color color,
                                                       byte horizontalAlignment,
                                                       byte verticalAlignment)
        throws JRException
    {
        // The expression is shared by both copies.
        final JRDesignExpression exp = createJRExpression( createParameterText( parameterName ), String.class );

        addParameter( design, parameterName, String.class );

        // Apply the parameter to each page format's use: first and subsequent pages.
        setParameterizedElement( getStyle( design, textStyle ),
                                 band,
                                 bounds,
                                 horizontalAlignment,
                                 verticalAlignment,
                                 getPageCondition( true ),
                                 exp,
                                 color );

        setParameterizedElement( getStyle( design, textStyle ),
                                 band,
                                 bounds,
                                 horizontalAlignment,
                                 verticalAlignment,
                                 getPageCondition( false ),
                                 exp,
                                 color );
    }

    /**
     * Creates one page-conditioned text field. Page evaluation time delays evaluating the
     * expression until the current page is done, and the print-when expression decides which page
     * copy appears.
     */
    private static void setParameterizedElement(JRStyle style,
                                                 JRDesignBand band,
                                                 Rectangle bounds,
                                                 byte horizontalAlignment,
                                                 byte verticalAlignment,
                                                 String firstPageCondition,
                                                 JRDesignExpression exp,
                                                 Color color)
    {
        final JRDesignTextField element = new JRDesignTextField();

        element.setHorizontalAlignment( horizontalAlignment );
        element.setVerticalAlignment( verticalAlignment );
        element.setExpression( exp );
        element.setEvaluationTime( JRExpression.EVALUATION_TIME_PAGE );

        addPropertiesToTextField( style, element, color, bounds );

        element.setPrintWhenExpression( createJRExpression( firstPageCondition, Boolean.class ) );

        band.addElement( element );
    }

    /**
     * Builds a solid LINE_COLOR line through the three-argument createLine and limits it to the
     * first page or to the rest.
     */
    private static JRDesignLine createLineForHeader(int lineWidth,
            int x,
            int y,
            boolean firstPage)
    {
        // This overload takes width first, then x and y, unlike the four-argument overload, which
        // takes x and y first.
        final JRDesignLine line = createLine( lineWidth, x , y );

        line.setPrintWhenExpression( createJRExpression( getPageCondition( firstPage ), Boolean.class ) );

        return line;
    }

    /**
     * Creates a thin line in the given color.
     * @param x
     * @param y
     * @param lineWidth
     * @param lineColor
     * @return
     */
    public static JRDesignLine createLine(int x,
                                           int y,
                                           int lineWidth,
                                           Color lineColor)
    {
        // Thin variant: pen width 0.7 with the pen style left at its default.
        final JRDesignLine line = new JRDesignLine();

        setLine(line, x, y, lineWidth, false, lineColor);

        return line;
    }

    public static JRDesignLine createLine(int lineWidth,
                                           int x,
                                           int y)
    {
        // Solid variant: width-first arguments, pen width 1.0, always in LINE_COLOR.
        final JRDesignLine line = new JRDesignLine();

        setLine( line, x, y, lineWidth, true, LINE_COLOR);

        return line;
    }

    /**
     * Shared line setup. Fore and back color are both set so the line shows in the given color,
     * the height is one pixel so it draws as a horizontal rule, and float positioning lets it move
     * down with stretched fields above it.
     */
    private static void setLine(JRDesignLine line,
                                 int x,
                                 int y,
                                 int width,
                                 boolean solidLine,
                                 Color color)
    {
        line.setBackcolor( color );

        line.setForecolor( color );
        line.setWidth( width );
        line.setX( x );
        line.setY( y );
        line.setHeight( 1 );

        // By default the line is solid.  If this is not the default
        //   behavior then make it thin.
        if (solidLine)
        {
            line.getLinePen().setLineWidth( 1.0f );
            line.getLinePen().setLineStyle( JRPen.LINE_STYLE_SOLID );
        }
        else
        {
            line.getLinePen().setLineWidth( 0.7f );
        }

        line.setPositionType( JRElement.POSITION_TYPE_FLOAT );
    }

    /**
     * Wraps raw expression text with its result type; the text is not checked here, so syntax
     * errors surface only when the report is compiled.
     */
    public static JRDesignExpression createJRExpression(String conditionText,
                                                         Class<?> type)
    {
        final JRDesignExpression exp = new JRDesignExpression();
        exp.setValueClass( type );
        exp.setText( conditionText );

        return exp;
    }


    /**
     * Builds the page test from PAGE_NUMBER: true gives "$V{PAGE_NUMBER}.intValue() == 1", false
     * gives the same with "!=". The text is then bound into the ReportBuilderUtil_1 template, the
     * same one used for the alternating-row condition.
     */
    public static String getPageCondition(boolean firstPage)
    {
        final StringBuilder sb = new StringBuilder( ReportBuilderUtil.createVariableText( JRVariable.PAGE_NUMBER ) );
        sb.append( MessageFormat.format( ".intValue() {0} 1", firstPage ? "==" : "!=" ) ); //$NON-NLS-1$ //$NON-NLS-2$

        return Messages.bind( Messages.ReportBuilderUtil_1, sb.toString() );
    }


    /**
     * Applies bounds, style and text color, and lets the field grow taller for long text. Every
     * text field built by this class's static and header helpers gets these settings.
     */
    public static void addPropertiesToTextField(JRStyle style,
                                                 JRDesignTextField element,
                                                 Color color,
                                                 Rectangle bounds)
    {
        element.setX( bounds.x );
        element.setY( bounds.y );
        element.setHeight( bounds.height );
        element.setWidth( bounds.width );
        element.setStyle( style );
        element.setForecolor( color );

       element.setStretchWithOverflow( true );

        // The field will expand vertically if necessary and can be pushed
        //   down the report page if it cannot print together with its details band.
        element.setPositionType( JRElement.POSITION_TYPE_FLOAT );
    }

    /**
     * Makes a fixed-text field whose expression is a quoted string literal. Styled-text markup is
     * turned on, which is why escapeText turns &, < and > into entities. With normalizeText false
     * the text is only wrapped in quotes, so the caller must pass text with no quote, backslash or
     * line break.
     */
    private static JRDesignTextField createStaticTextField(JRStyle style,
            String text,
            boolean normalizeText,
            Color color,
            Rectangle bounds,
            byte alignment)
    {
        final JRDesignTextField staticText = new JRDesignTextField();

        staticText.setHorizontalAlignment( alignment );
        staticText.setMarkup( JRCommonText.MARKUP_STYLED_TEXT );

        // The escaped form carries its own quotes; the unescaped branch adds them here.
        final JRDesignExpression expression = createJRExpression( ( normalizeText ? escapeText( text ) :
                                                                                    DOUBLE_QUOTE + text + DOUBLE_QUOTE ),
                                                                   String.class );

        staticText.setExpression( expression );

        addPropertiesToTextField(style, staticText, color, bounds);

        return staticText;
    }

    /**
     * Public entry for body text: always escapes the text.
     */
    public static JRDesignTextField createStaticTextField(JRStyle style,
                                                           String text,
                                                           Color color,
                                                           Rectangle bounds,
                                                           byte alignment)
    {
        return ReportBuilderUtil.createStaticTextField( style, text, true, color, bounds, alignment);
    }

    /**
     * Header entry: text goes in unescaped between quotes.
     */
    public static JRDesignTextField createHeaderTextField(JRStyle style,
            String text,
            Color color,
            Rectangle bounds,
            byte alignment)
    {
        return ReportBuilderUtil.createStaticTextField( style, text, false, color, bounds, alignment);
    }

    /**
     * Builds a data field bound to fieldName. With no color, it shows the field value through the
     * ReportBuilderUtil_0 template. With a color, the value is split on dashes: the part before
     * the first dash is shown and the field prints only when the part after it equals
     * color.toString(). Float position and overflow stretch let it grow and move down.
     */
    public static JRDesignTextField createDynamicTextField(String fieldName,
                                                            JRStyle style,
                                                            Rectangle bounds,
                                                            boolean includeLink,
                                                            byte horizontalAlign,
                                                            ReportTableColors color)
    {
        final JRDesignTextField textField = new JRDesignTextField();

        // Position the text field.
        textField.setX(      bounds.x      );
        textField.setY(      bounds.y      );
        textField.setWidth(  bounds.width  );
        textField.setHeight( bounds.height );

        textField.setStyle( style );

        textField.setHorizontalAlignment( horizontalAlign );

        JRDesignExpression expression;


        // A null color means plain display with no print-when condition.
        if (color == null)
        {
            expression = new JRDesignExpression();
            expression.setValueClass( String.class );
            expression.setText( Messages.bind( Messages.ReportBuilderUtil_0, fieldName ) );
        }
        else
        {
            // The chosen color is applied as text color; several fields for the same column, one
            // per color, can overlap, and only the one whose suffix matches prints.
            textField.setForecolor( color.getColor() );

            // creates the print when expression

            final StringBuilder sb = new StringBuilder( "new Boolean(((" ); //$NON-NLS-1$
            sb.append( Messages.bind( Messages.ReportBuilderUtil_0, fieldName ) ) ;
            sb.append( SPLIT );
            sb.append( "-" );  //$NON-NLS-1$
            sb.append( "\" )[1]).equals(\"" ); //$NON-NLS-1$
            sb.append( color.toString() );
            sb.append( "\"))" ); //$NON-NLS-1$

            expression = new JRDesignExpression();
            expression.setValueClass( String.class );

            final StringBuilder stringBuilder = new StringBuilder();

            // Shows element 0, the text before the first dash: "abc-X" prints "abc".
            stringBuilder.append( "new String(($F{" ); //$NON-NLS-1$

            stringBuilder.append( fieldName );

            stringBuilder.append( "}).split( \"" ); //$NON-NLS-1$
            stringBuilder.append( "-" );  //$NON-NLS-1$
            stringBuilder.append( "\" )[0])" ); //$NON-NLS-1$

            expression.setText(stringBuilder.toString());

            textField.setPrintWhenExpression(createJRExpression( sb.toString(), Boolean.class ) );
        }


        textField.setExpression(expression);

        // Null values print as blank instead of the word null.
        textField.setBlankWhenNull( true );

        textField.setStretchWithOverflow( true );

        // The field will expand vertically if necessary and can be pushed
        //   down the report page if it cannot print together with its details band.
        textField.setPositionType( JRElement.POSITION_TYPE_FLOAT );

        // Adds a local-anchor link whose target is read from a companion field named fieldName +
        // LINK_TO_SUFFIX, so the data source must supply that field. The bookmark level of 1 puts
        // the entry at the top level of the outline.
        if (includeLink)
        {
            textField.setHyperlinkType( JRHyperlink.HYPERLINK_TYPE_LOCAL_ANCHOR );

            final JRDesignExpression anchor = new JRDesignExpression();
            anchor.setValueClass( String.class );
            anchor.setText( Messages.bind( Messages.ReportBuilderUtil_0, fieldName + LINK_TO_SUFFIX  ) );

            textField.setHyperlinkAnchorExpression( anchor );
            textField.setBookmarkLevel( 1 );
        }

        return textField;
    }

    /**
     * Shows one dash-separated part of the field value in a fixed color. If the value has more
     * than position parts it shows part position, otherwise the whole value: with "a-b-c",
     * position 1 shows "b" and position 5 shows "a-b-c". The position should not be negative,
     * since that index does not exist.
     */
    public static JRDesignTextField createColoredTextField( String fieldName,
                                                            JRStyle style,
                                                            Rectangle bounds,
                                                            boolean includeLink,
                                                            byte horizontalAlign,
                                                            Color color,
                                                            int position)
    {
        final JRDesignTextField textField = new JRDesignTextField();

        // Position the text field.
        textField.setX(      bounds.x      );
        textField.setY(      bounds.y      );
        textField.setWidth(  bounds.width  );
        textField.setHeight( bounds.height );

        textField.setStyle( style );

        textField.setHorizontalAlignment( horizontalAlign );

        JRDesignExpression expression;

        expression = new JRDesignExpression();
        expression.setValueClass( String.class );

        final StringBuilder stringBuilder = new StringBuilder();

        // Gives text of the form new String($F{f}).split("-").length > n ? new
        // String(($F{f}).split("-")[n]) : $F{f}.
        stringBuilder.append( "new String($F{" ); //$NON-NLS-1$

        stringBuilder.append( fieldName );

        stringBuilder.append( "}).split( \"" ); //$NON-NLS-1$
        stringBuilder.append( "-" );  //$NON-NLS-1$
        stringBuilder.append( "\" ).length >" ); //$NON-NLS-1$
        stringBuilder.append( position );
        stringBuilder.append( "?new String(($F{" ); //$NON-NLS-1$

        stringBuilder.append( fieldName );

        stringBuilder.append( "}).split( \"" ); //$NON-NLS-1$
        stringBuilder.append( "-" );  //$NON-NLS-1$
        stringBuilder.append( "\" )[" ); //$NON-NLS-1$

        stringBuilder.append( position );

        stringBuilder.append( "]) : $F{" ); //$NON-NLS-1$
        stringBuilder.append( fieldName );
        stringBuilder.append( "}" );

        expression.setText(stringBuilder.toString());

        textField.setForecolor( color );

        textField.setExpression(expression);

        textField.setBlankWhenNull( true );

        textField.setStretchWithOverflow( true );

        // The field will expand vertically if necessary and can be pushed
        //   down the report page if it cannot print together with its details band.
        textField.setPositionType( JRElement.POSITION_TYPE_FLOAT );

        return textField;
    }

    /**
     * Creates escaped, left-aligned static text and marks it as a named anchor and bookmark. Local
     * links, such as those from createDynamicTextField, can then jump to the anchor, and the
     * bookmark appears at the given level.
     */
    public static JRDesignTextField createTextFieldWithAnchor(JRStyle style,
                                                               String text,
                                                               Color color,
                                                               Rectangle bounds,
                                                               int bookmarkLevel,
                                                               String bookmarkText)
    {
        final JRDesignTextField textField = createStaticTextField( style,
                text,
                color,
                bounds,
                JRAlignment.HORIZONTAL_ALIGN_LEFT );

        // The anchor name is a quoted literal, so it is escaped the same way as body text.
        final JRDesignExpression anchor = createJRExpression( escapeText( bookmarkText ), String.class );

        textField.setAnchorNameExpression( anchor );
        textField.setBookmarkLevel( bookmarkLevel );

        return textField;
    }


    /**
     * Escapes the text and wraps it in quotes for use in a report expression.
     *   A null text yields a single space.
     * @param text
     * @return
     */
    private static String escapeText( String text)
    {
        // A null input is not wrapped in quotes.
        if( text==null)
        {
            return " ";
        }
        // Escapes backslash, quote, CR and LF for the expression's string literal, and &, < and >
        // for the styled markup. An input of a"b&c becomes "a\"b&amp;c", quotes included.
        StringBuilder result = new StringBuilder(DOUBLE_QUOTE);

        StringCharacterIterator iterator = new StringCharacterIterator(text);

        char character = iterator.current();

        while (character != CharacterIterator.DONE )
        {
            if( character == '\r')
            {
                result.append("\\r");
            }
            else if (character == '\n')
            {
                result.append("\\n");
            }
            else if (character == '\\')
            {
                result.append("\\\\");
            }
            else if (character == '\"')
            {
                result.append("\\\"");
            }
            else if (character == '&')
            {
                result.append("&amp;");
            }
            else if (character == '<')
            {
                result.append("&lt;");
            }
            else if (character == '>')
            {
                result.append("&gt;");
            }
            else
            {
              //the char is not a special one
              //add it to the result as is
              result.append(character);
            }
            // Moves to the next character; the iterator returns DONE after the last one, which
            // ends the loop.
            character = iterator.next();
        }
        result.append(DOUBLE_QUOTE);
        return result.toString();
    }

    /**
     * Adds a section heading at the top of the band, then a solid full-width line under it, and
     * returns the y just past them. The heading is always placed at y 0, not after existing
     * content. With a SECTION_HEADER height of 20 the line is at 20 and the method returns 26.
     */
    public static int addSectionHeading(int columnWidth,
                                         JRStyle style,
                                         JRDesignBand band,
                                         String sectionHeading,
                                         String bookmarkLabel,
                                         int bookmarkLevel)
    {
        int y = 0;
        final int height = ReportTextStyle.SECTION_HEADER.getHeight();

        // Position the section heading field
        final Rectangle bounds = new Rectangle( 0, y, columnWidth, height );

        // The heading doubles as a bookmark target, so it shows in the outline at the given level.
        band.addElement( createTextFieldWithAnchor( style, sectionHeading, TEXT_COLOR, bounds, bookmarkLevel, bookmarkLabel ) );

        // Increase y to the position on the next line
        y += height;

        // Width-first overload: a solid line of columnWidth at x 0.
        band.addElement( createLine( columnWidth, 0, y ) );
        y += SECTION_SEPARATION;

        return y ;
    }


    /**
     * Lays out a two-column table of keys and values starting at (startX, startY), with an
     * optional subsection title above it. Rows follow the map's insertion order. The method
     * returns a pair: the right edge of the value column and the y below the block.
     */
    public static int[] addPropertiesAndValues(JasperDesign jasperDesign,
                                             JRDesignBand band,
                                             String sectionTitle,
                                             LinkedHashMap<String,String> properties,
                                             int startX,
                                             int startY)
        throws JRException
    {
        // Column widths come from SECTION_HEADER font metrics, not from the LABEL and TEXT styles
        // used to draw the fields.
        final FontMetrics fm = ReportTextStyle.getFontMetrics(ReportTextStyle.SECTION_HEADER );
        int valueColumnPropX = 0;
        int y = startY;
        for (String key : properties.keySet())
        {
            // The label column is the widest key plus COLUMN_PAD, plus GENERAL_SPACING: key widths
            // 40 and 55 give 57 + 4 = 61, so values start 61 to the right of startX.
            valueColumnPropX = Math.max( valueColumnPropX, fm.stringWidth( key ) + COLUMN_PAD);
        }
        valueColumnPropX += GENERAL_SPACING;

        int valueColumnValuesX = 0;
        for (String value : properties.values())
        {
            // The value column uses the same sizing over the values, so it is wide enough for the
            // longest value on one line.
            valueColumnValuesX  = Math.max( valueColumnValuesX, fm.stringWidth(value) + COLUMN_PAD );
        }
        valueColumnValuesX += GENERAL_SPACING;

        // With no title, rows begin at startY; otherwise the title's wrapped height plus
        // LINE_SPACING is skipped first.
        if (StringUtils.isNotEmpty( sectionTitle) )
        {
            addSubsectionTitle(jasperDesign, band, sectionTitle, startX, y );
            int notesHeight = getParagraphHeight(sectionTitle, jasperDesign.getColumnWidth() - fm.stringWidth(sectionTitle), ReportTextStyle.DETAILS_SECTION);
            y += notesHeight + LINE_SPACING;
        }

        final JRStyle labelStyle = getStyle(jasperDesign, ReportTextStyle.LABEL);
        final JRStyle textStyle = getStyle(jasperDesign, ReportTextStyle.TEXT);

        // Write labels and values
        for (String key : properties.keySet())
        {
            // The label field drops the trailing GENERAL_SPACING, leaving a gap before the value.
            final Rectangle labelBounds = new Rectangle( startX, y,
                    valueColumnPropX - GENERAL_SPACING, ReportTextStyle.LABEL.getHeight() );

            band.addElement(
                    ReportBuilderUtil.createStaticTextField(labelStyle, key, TEXT_COLOR,
                            labelBounds, JRAlignment.HORIZONTAL_ALIGN_LEFT));

            String propertyValue = properties.get(key);

            // Each row's height is the value's wrapped paragraph height at the value column width;
            // the label height does not enlarge the row.
            int notesHeight = getParagraphHeight(propertyValue, valueColumnValuesX, ReportTextStyle.TEXT);
            final Rectangle bounds = new Rectangle( startX + valueColumnPropX,
                                                     y,
                                                     valueColumnValuesX,
                                                    notesHeight);

            band.addElement(
                ReportBuilderUtil.createStaticTextField(textStyle, propertyValue, TEXT_COLOR,
                   bounds, JRAlignment.HORIZONTAL_ALIGN_LEFT));
            // Each row advances y by the value height plus LINE_SPACING.
            y += bounds.height + LINE_SPACING;
        }

        y += SECTION_SEPARATION;

        // Index 0 is startX + label column + value column; index 1 is the y below the block after
        // SECTION_SEPARATION.
        return new int[]{startX + valueColumnPropX + valueColumnValuesX, y};
    }

    public static int addPropertiesAndValues(JasperDesign jasperDesign,
                                             JRDesignBand band,
                                             LinkedHashMap<String,String> properties,
                                             int startX,
                                             int startY)
    throws JRException
    {
        // Omits the title and keeps only the next y.
        return addPropertiesAndValues(jasperDesign, band, null, properties, startX, startY)[1];
    }

    public static void addSubsectionTitle(JasperDesign jasperDesign,
                                     JRDesignBand band,
                                     String sectionTitle,
                                     int startX,
                                     int startY)
        throws JRException
    {
        // The title field is sized to its measured width so it takes only as much room as the text
        // needs.
        final FontMetrics fm = ReportTextStyle.getFontMetrics(ReportTextStyle.DETAILS_SECTION);

        // Chinese text needs extra room beyond the measured width
        int chineseSpacing = 0;
        // Only the JVM default locale is checked, not the report's locale.
        if( Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()))
        {
            chineseSpacing += 30;
        }
        // Width is the title width, plus 30 for Chinese, plus GENERAL_SPACING; the height is one
        // DETAILS_SECTION line, so the title does not wrap.
        final Rectangle titleLabelBounds = new Rectangle( startX,
                                                           startY,
                                                           fm.stringWidth(sectionTitle) + chineseSpacing + GENERAL_SPACING,
                                                           ReportTextStyle.DETAILS_SECTION.getHeight());

        band.addElement( ReportBuilderUtil.createStaticTextField(ReportBuilderUtil.getStyle(jasperDesign, ReportTextStyle.DETAILS_SECTION),
                                                                 sectionTitle, SUB_SECTION_COLOR, titleLabelBounds,
                                                                 JRAlignment.HORIZONTAL_ALIGN_LEFT));
    }

    /**
     * Measures how tall text will be when wrapped to availableWidth in the style's font.
     * LineBreakMeasurer hands out one line at a time, and each line's ascent, descent and leading
     * are summed. The whole string carries one font attribute, so its single run ends at the end
     * of the text and the loop covers all of it.
     */
    public static int getParagraphHeight(String text, int availableWidth, ReportTextStyle textStyle)
        {
            // Empty or null text is measured as one space, so the result is always at least one
            // line tall.
            if (StringUtils.isEmpty(text)) {
                text = " ";
            }
            AttributedString as = new AttributedString(text);
            as.addAttribute( TextAttribute.FONT, ReportTextStyle.getFont(textStyle));
            AttributedCharacterIterator iterator = as.getIterator();
            // No transform, antialiasing on and fractional metrics off; line breaks depend on
            // these settings.
            FontRenderContext frc = new FontRenderContext(null,true,false);
            LineBreakMeasurer lbm = new LineBreakMeasurer(iterator,frc);
            float y =0.0f;
            float wrappingWidth = availableWidth;
            while(lbm.getPosition() < iterator.getRunLimit()){
                TextLayout tl = lbm.nextLayout(wrappingWidth);
                y+=tl.getAscent();
                y+=tl.getDescent() + tl.getLeading();
            }

            //return bounding box and add 1 more to avoid rounding issues.
            return (int)(y+1.0f);
        }

    /**
     * Builds a dotted section number followed by SEP, where -1 means a level is absent: (3, -1, x)
     * gives "3 - ", (3, 2, -1) gives "3.2 - " and (3, 2, 1) gives "3.2.1 - ". When section is -1,
     * subSection is ignored.
     */
    public static String formatSection( int chapter, int section, int subSection)
    {
        if (section == -1)
        {
            return (chapter + SEP );
        }

        if (subSection == -1)
        {
            return ( chapter + DOT + section + SEP );

        }

        return ( chapter + DOT + section + DOT + subSection + SEP );
    }

    /**
     * Wraps a name in parameter syntax: TITLE becomes $P{TITLE}. The name is not checked against
     * the design's parameters.
     */
    public static String createParameterText( String parameterName)
    {
        final StringBuilder sb = new StringBuilder( "$P{" ); //$NON-NLS-1$
        sb.append( parameterName ) ;
        sb.append( "}" ); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * Wraps a variable name in variable syntax, e.g. $V{PAGE_NUMBER}.
     */
    public static String createVariableText( String variable )
    {
        final StringBuilder sb = new StringBuilder( "$V{" ); //$NON-NLS-1$
        sb.append( variable ) ;
        sb.append( "}" ); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * Styles come from the shared FontStyleFactory, which is given the design so the returned
     * style belongs to it.
     */
    public static JRStyle getStyle(JasperDesign design, ReportTextStyle textStyle) throws JRException {

        return FontStyleFactory.getInstance().getStyle( design, textStyle );

    }

    /**
     *
     * @param name
     *          The name of the field.
     * @return
     *          The newly created JRDesignField
     */
    public static JRDesignField createField(String name) {

        // Every field made here is String-typed, which matches the String expressions and dash
        // splitting used elsewhere in this class.
        final JRDesignField field = new JRDesignField();
        field.setName( name );
        field.setValueClass( String.class );

        return field;
    }


    /**
     * Collapses each run of spaces, CR and LF into one space and trims the ends: "a \r\n  b "
     * becomes "a b". Tabs and other whitespace are kept. The text must not be null.
     */
    public static String formatString( String text )
    {
        final char chars[] = text.toCharArray();
        boolean space = false;

        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < chars.length ; i++)
        {
            if (chars[i] == ' ')
            {
                if (!space)
                {
                    sb.append( chars[i] );
                    space = true;
                }
            }
            else if ((chars[i]!='\r')&&(chars[i]!='\n'))
            {
                space = false;
                sb.append( chars[i] );
            }
            else if (!space)
            {
                sb.append( ' ' );
                space = true;
            }
        }

        return sb.toString().trim();
    }

    /**
     * Normalizes the text, then, if it is wider than width in the style's font, cuts it and ends
     * it with an ellipsis. Text that fits is returned normalized but not cut.
     */
    public static String getTextForWidth( String text, int width, ReportTextStyle style )
    {
        final FontMetrics fmHeader = ReportTextStyle.getFontMetrics(style);
        String titleValue = ReportBuilderUtil.formatString( text );

        if( fmHeader.stringWidth(titleValue) > width)
        {
            final StringBuilder sb = new StringBuilder();
               // Room left for characters once the ellipsis is reserved: a width of 100 and an
               // ellipsis of 9 leave 91.
               int maxLength = width - fmHeader.stringWidth(ELLIPSIS);

            for( char c : titleValue.toCharArray() )
            {
                // Each candidate prefix is measured whole, not char by char, so kerning and
                // rounding are counted.
                final String newVal = sb.toString() + c;

                   // The whole text is wider than width, which is at least maxLength, so this test
                   // is met by the last character at the latest. The truncating branch therefore
                   // always ends with the ellipsis.
                   if (fmHeader.stringWidth( newVal ) >= maxLength)
                   {
                    sb.append(ELLIPSIS);
                       break;
                   }
                   sb.append( c );

            }

               titleValue = sb.toString();
        }

        return titleValue;
    }
}
