/*
 * Adds two groups to the Jasper design. The first is a session group whose header band lists the
 * bean's data source and platform as property rows. The second is a statements group built from
 * the table, added only when a table was given. The table comes from the export job, which passes
 * null when the page's option is cleared.
 */
package com.lanronia.dboptimizer.reporting.example;

import com.lanronia.dboptimizer.reporting.report.ReportBuilder;
import com.lanronia.dboptimizer.reporting.report.ReportBuilderUtil;
import com.lanronia.dboptimizer.reporting.report.beans.ISessionBean;
import com.lanronia.dboptimizer.reporting.report.table.IReportTable;
import com.lanronia.dboptimizer.reporting.report.table.ReportTableGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * The example's report content: a session heading with the data source and the platform, then
 * the statements table when one is given.
 */
public class ExampleReportBuilder extends ReportBuilder {

    private final IReportTable table;

    public ExampleReportBuilder(IReportTable table) {
        this.table = table;
    }

    @Override
    public void addSpecificData(JasperDesign design, int chapter, Map<String, Object> params,
            ISessionBean bean) throws JRException {
        ReportTableGroup session = new ReportTableGroup(design,
                ReportBuilderUtil.formatSection(chapter, -1, -1) + "Session", 1); //$NON-NLS-1$
        // A LinkedHashMap keeps insertion order, so "Data source" is laid out above "Platform".
        LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
        properties.put("Data source", bean.getDSName()); //$NON-NLS-1$
        properties.put("Platform", bean.getPlatform()); //$NON-NLS-1$
        JRDesignBand band = new JRDesignBand();
        // The band takes the height that addPropertiesAndValues returns for the rows it laid out
        // from offset 0, 0.
        band.setHeight(ReportBuilderUtil.addPropertiesAndValues(design, band, properties, 0, 0));
        ((JRDesignSection) session.getGroupHeaderSection()).addBand(band);
        // Adding the session group first makes it the outer group, so its heading comes before the
        // statements.
        design.addGroup(session);

        // With a null table the report holds the session heading alone.
        if (table != null) {
            design.addGroup(new ReportTableGroup(design, params,
                    ReportBuilderUtil.formatSection(chapter, 1, -1) + "Statements", table, 2, true, false)); //$NON-NLS-1$
        }
    }
}
