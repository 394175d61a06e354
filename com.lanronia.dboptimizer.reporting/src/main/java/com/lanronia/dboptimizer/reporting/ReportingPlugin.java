/*
 * Bundle activator for the reporting plug-in. `start` records the singleton and loads image
 * descriptions from an XML config into a static map keyed by image ID. `stop` removes the report
 * data folder tree before clearing the singleton. `getSharedImageInfo` reads that map, so `start`
 * must have run first, because the map is only created there.
 */
package com.lanronia.dboptimizer.reporting;

import com.lanronia.common.datasource.commons.icons.IETImageInfo;
import com.lanronia.dboptimizer.reporting.icons.SharedImageEnum;
import com.lanronia.dboptimizer.reporting.report.ReportUtil;
import com.lanronia.talon.commons.support.ETConfigManager;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ReportingPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.lanronia.dboptimizer.reporting"; //$NON-NLS-1$

    private static final String CONFIG_FOLDER = "com/lanronia/dboptimizer/reporting/icons/config/"; //$NON-NLS-1$

    private static final String CONFIG_FILE = CONFIG_FOLDER
            + "SharedImagesConfig.xml"; //$NON-NLS-1$

    private static final String DIGESTER_FILE = CONFIG_FOLDER
            + "SharedImagesConfigDigester.xml"; //$NON-NLS-1$

    private static Map<String, IETImageInfo> sharedImagesMap;

    private static ReportingPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        loadImages();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        deleteReportData();
        plugin = null;
        super.stop(context);
    }

    public static ReportingPlugin getDefault() {
        return plugin;
    }

    /**
     * Method loadImages. Load Reporting Images from configuration file
     */
    @SuppressWarnings("unchecked")
    private void loadImages() {
        // A new map replaces any earlier one on each `start`.
        sharedImagesMap = new HashMap<String, IETImageInfo>();

        // Both paths are resolved with this plug-in's class loader. The digester file describes
        // how the config XML is turned into image info objects.
        Collection<IETImageInfo> images = (Collection<IETImageInfo>) ETConfigManager
                .digestInternalXMLFile(getClass().getClassLoader(),
                        DIGESTER_FILE, CONFIG_FILE);

        // A null result or null entries are skipped, which leaves the map empty or partial. For
        // duplicate IDs, the later entry overwrites the earlier one.
        if (images != null) {
            Iterator<IETImageInfo> iterator = images.iterator();
            while (iterator.hasNext()) {
                IETImageInfo imageInfo = iterator.next();
                if (imageInfo != null) {
                    sharedImagesMap.put(imageInfo.getImageID(), imageInfo);
                }
            }
        }
    }

    /**
     * Method getSharedImageInfo.
     * @param image SharedImages
     * @return IETImageInfo
     */
    public static IETImageInfo getSharedImageInfo(SharedImageEnum image) {
        if (image == null) {
            return null;
        }
        // The enum's `getName` is used as the key, so it has to equal an image ID from the config.
        // An unmatched name returns null.
        return sharedImagesMap.get(image.getName());
    }

    /**
     * Delete all files and folders created under report temp folders.
     */
    private void deleteReportData() {
        // The data folder is deleted only if it exists. An absent folder means there is nothing to
        // clean.
        String path = ReportUtil.getReportDataPath(false);
        File file = new File(path);
        if (file.exists()) {
            delete(file);
        }
    }

    /**
     * Delete a Resource. In case we are dealing with a directory, resources
     * within it are deleted first.
     * @param res the file or directory to delete
     */
    private void delete(File res) {
        // Deletion is depth-first, so each child is removed before its directory. `File.delete`
        // refuses a non-empty directory, so if one child cannot be removed, its parents also stay,
        // and no error is raised.
        if (res.isDirectory()) {
            File[] subRes = res.listFiles();

            if (subRes != null && subRes.length > 0) {
                for (File child : subRes) {
                    delete(child);
                }
            }
        }
        res.delete();
    }
}
