/*
 * Exports the sample session's report. The page's option decides whether the builder gets the
 * statements table, and the session bean always carries one fixed data source name and platform.
 */
package com.lanronia.dboptimizer.reporting.example;

import com.lanronia.dboptimizer.reporting.actions.ExportReportJob;
import com.lanronia.dboptimizer.reporting.dialogs.IWizardInfo;
import com.lanronia.dboptimizer.reporting.example.ExampleReportWizardPage.DetailsInfo;
import com.lanronia.dboptimizer.reporting.report.IReportBuilder;
import com.lanronia.dboptimizer.reporting.report.beans.ISessionBean;
import com.lanronia.dboptimizer.reporting.report.beans.SessionBean;

/**
 * Exports the statements report of a sample session.
 */
public class ExampleExportJob extends ExportReportJob {

    private final StatementTable table;

    public ExampleExportJob(IWizardInfo wizardInfo, StatementTable table) {
        super(wizardInfo);
        this.table = table;
    }

    @Override
    protected IReportBuilder getReportBuilder() {
        // Expects the first specific info to be the page's DetailsInfo; any other type there fails
        // with a ClassCastException.
        boolean addTable = ((DetailsInfo) wizardInfo.getSpecificInfo().get(0)).isAddTable();
        // Passing null when the option is off leaves the statements section out.
        return new ExampleReportBuilder(addTable ? table : null);
    }

    @Override
    protected ISessionBean getBeanInfo() {
        return new SessionBean("SAMPLE_DS", "PostgreSQL 15"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
