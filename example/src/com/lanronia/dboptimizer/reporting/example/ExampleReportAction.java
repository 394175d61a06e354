/*
 * Holds the view's statements table. Each call to getReportWizard builds a new wizard over that
 * same table, so every wizard and its export job report the same rows.
 */
package com.lanronia.dboptimizer.reporting.example;

import com.lanronia.dboptimizer.reporting.actions.AbstractReportAction;
import com.lanronia.dboptimizer.reporting.dialogs.AbstractReportWizard;

/**
 * Opens the example's export wizard for the view's statements.
 */
public class ExampleReportAction extends AbstractReportAction {

    private final StatementTable table;

    public ExampleReportAction(StatementTable table) {
        this.table = table;
    }

    @Override
    public AbstractReportWizard getReportWizard() {
        return new ExampleReportWizard(table);
    }
}
