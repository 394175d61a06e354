/*
 * Builds the title band. The logo is drawn at the top left, scaled to no more than the logo size
 * limits, and the header text is placed beside it, followed by the description when one is given.
 * The band is as tall as the logo limit or the text block, whichever is larger, plus 6.
 */
package com.lanronia.dboptimizer.reporting.report.sections;

import com.lanronia.dboptimizer.reporting.report.ReportBuilderUtil;
import com.lanronia.dboptimizer.reporting.report.ReportUtil;
import com.lanronia.dboptimizer.reporting.report.style.ReportTextStyle;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JasperDesign;

public class ReportTitleBand extends JRDesignBand {
	private static final long serialVersionUID = -7119866585801096648L;
	
	@SuppressWarnings("deprecation")
	public ReportTitleBand(JasperDesign design, Map<String, Object> reportParams, String description) throws JRException {
		// create related dimensions
		int headerTextHeight = ReportTextStyle.TITLE.getHeight();
		int subHeaderTextHeight = ReportTextStyle.FOOTER_HEADER.getHeight();
		
		URL logoImage = ReportUtil.getReportLogo();
	    ImageIcon logo = new ImageIcon(logoImage);
	    // Each logo dimension is capped separately; a 300×40 image with limits 100×60 is drawn as
	    // 100×40.
	    int imageHeight = Math.min(logo.getIconHeight(), ReportBuilderUtil.IMAGE_LOGO_HEIGHT);
	    int imageWidth = Math.min(logo.getIconWidth(), ReportBuilderUtil.IMAGE_LOGO_WIDTH);
		
		// The text block is two title-line heights, one footer-header height and one line spacing.
		int totalTextHeight = 2 * headerTextHeight + subHeaderTextHeight + ReportBuilderUtil.LINE_SPACING;
		int bandHeight = Math.max(ReportBuilderUtil.IMAGE_LOGO_HEIGHT, totalTextHeight);
		
		// add report's logo
	    try {
	        Rectangle rectangle = new Rectangle(0, 0, imageWidth, imageHeight);
			// The image is read from the same URL as the icon; an IOException is wrapped as a
			// JRException.
			addElement(ReportBuilderUtil.createImageElement(design, reportParams, ImageIO.read(logoImage), rectangle));
		} catch (IOException e) {
			throw new JRException(e);
		}
	    
	    // Text starts 4 pixels to the right of the drawn logo, not the logo limit.
	    int x = imageWidth + 4;
	    
	    // add report's description
	    if (description != null && description.length() > 0) {
	    	ReportBuilderUtil.addHeaderSectionText(design, this, 0, x, false);
	        
	        // The description starts 8 pixels below the text block and takes the rest of the width
	        // and the band height.
	        int y = totalTextHeight + 8;
	        Rectangle bounds = new Rectangle(x, y,  design.getColumnWidth() - x, bandHeight - y);
			addElement(ReportBuilderUtil.createStaticTextField(ReportBuilderUtil.getStyle(design, ReportTextStyle.FOOTER_HEADER), description, Color.BLACK, bounds, JRAlignment.HORIZONTAL_ALIGN_LEFT));
	    }
	    else {
	    	// Without a description, the header text gets an offset of 20 instead of 0.
	    	ReportBuilderUtil.addHeaderSectionText(design, this, 20, x, false);
	    }
	    
	    setHeight(bandHeight + 6);
	    setSplitType(SPLIT_TYPE_IMMEDIATE);
	}
}
