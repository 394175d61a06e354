/*
 * NLS message holder whose public static fields are filled, by matching field names, from a
 * properties bundle when the class first loads.
 */
package com.lanronia.dboptimizer.reporting.actions;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {

    /**
     * The bundle name equals this class's fully qualified name, so the properties file must sit
     * beside it as `Messages.properties`.
     */
    private static final String BUNDLE_NAME =
        Messages.class.getName();

    private Messages() {}


    public static String AbstractReportAction_ExportButtonLabel;

    public static String GenerateReportAction_ToolTipText;

    public static String ExportReportAction_MonitorSubTask1;

    public static String ExportReportAction_MonitorSubTask2;

    public static String ExportReportAction_MonitorSubTask3;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
