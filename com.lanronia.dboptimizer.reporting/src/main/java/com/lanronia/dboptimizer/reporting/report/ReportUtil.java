package com.lanronia.dboptimizer.reporting.report;

import com.lanronia.dboptimizer.reporting.ReportingPlugin;
import com.lanronia.dboptimizer.reporting.icons.IconManager;
import com.lanronia.dboptimizer.reporting.icons.SharedImageEnum;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

/**
 * Paths, time and logo shared by the report builders, the export job and the export wizard.
 */
public final class ReportUtil {

    /** Separates the folders and the file name of the report paths. */
    public static final String SEPARATOR = File.separator;

    /**
     * Folder name only; getReportDataPath joins it onto the plug-in's state location.
     */
    private static final String REPORT_DATA_FOLDER = "reportData"; //$NON-NLS-1$

    /**
     * The page orientation chosen on the export wizard; its name is kept in the dialog settings.
     */
    public enum ReportOrientation {
        PORTRAIT, LANDSCAPE
    }

    private ReportUtil() {
    }

    /**
     * The report temp data folder under the plug-in's state location.
     * @param create true to make the folder when it does not exist
     * @return the full path of the folder
     */
    public static String getReportDataPath(boolean create) {
        // The path is built the same way whatever create is, so with create false the returned
        // path can name a folder that does not exist yet.
        File folder = ReportingPlugin.getDefault().getStateLocation()
                .append(REPORT_DATA_FOLDER).toFile();
        if (create) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    /**
     * @return the current date and time, shown as the report's subtitle
     */
    public static String getCurrentTime() {
        // Long date with medium time in the default locale, taken when called, so each call gives
        // the moment of that call.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(new Date());
    }

    /**
     * @return the URL of the LOGO shared image in the bundle
     */
    public static URL getReportLogo() {
        return IconManager.findURL(ReportingPlugin.getDefault().getBundle(),
                ReportingPlugin.getSharedImageInfo(SharedImageEnum.LOGO).getImageFile());
    }
}
