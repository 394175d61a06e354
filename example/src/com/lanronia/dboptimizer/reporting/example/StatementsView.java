/*
 * Shows the sample rows in a table viewer, with one column per StatementColumn. The view's toolbar
 * gets an export action that wraps the same rows in a StatementTable, so the report lists the rows
 * the view shows. Each row is a string array indexed by column ordinal.
 */
package com.lanronia.dboptimizer.reporting.example;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * A table of sample statements with the export report action on its toolbar.
 */
public class StatementsView extends ViewPart {

    public static final String ID = "com.lanronia.dboptimizer.reporting.example.StatementsView"; //$NON-NLS-1$

    /**
     * Each row holds the statement, the elapsed milliseconds, and a status written as its text, a
     * hyphen and a colour name, in StatementColumn order.
     */
    private static final String[][] ROWS = {
            {"SELECT * FROM orders WHERE customer_id = ?", "1250", "Improved-IMPROVEMENT"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            {"UPDATE stock SET quantity = quantity - ? WHERE item_id = ?", "87", "Degraded-DEGRADATION"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            {"DELETE FROM sessions WHERE expires < ?", "3400", "Unfinished-UNFINISHED"}}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private TableViewer viewer;

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        // The loop variable is final so that each anonymous label provider can read its own
        // column's cell.
        for (final StatementColumn column : StatementColumn.values()) {
            TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
            viewerColumn.getColumn().setText(column.getColumnName());
            viewerColumn.getColumn().setWidth(column == StatementColumn.STATEMENT ? 400 : 120);
            viewerColumn.setLabelProvider(new ColumnLabelProvider() {
                @Override
                public String getText(Object row) {
                    // The status shows its text, without the colour name.
                    String value = ((String[]) row)[column.ordinal()];
                    // For example, "Improved-IMPROVEMENT" shows as Improved. Only the status is
                    // split, so the minus in the UPDATE text stays as written.
                    return column == StatementColumn.STATUS ? value.split("-")[0] : value; //$NON-NLS-1$
                }
            });
        }
        // ArrayContentProvider turns each element of ROWS into one table row.
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(ROWS);
        // The action's StatementTable wraps the same ROWS array that the viewer shows.
        getViewSite().getActionBars().getToolBarManager().add(
                new ExampleReportAction(new StatementTable(ROWS)));
    }

    @Override
    public void setFocus() {
        // Needs createPartControl to have run, since viewer is set there.
        viewer.getControl().setFocus();
    }
}
