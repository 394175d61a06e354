/*
 * Checks the plug-in's lifecycle as the OSGi framework runs it and the shared icon cache built on
 * it. Stopping the bundle must clear the default instance and delete the report data folder; a
 * finally block restarts it so other tests still find an active plug-in. The icon tests expect
 * images cached by key, counted on each get and disposed by the last unregister.
 */
package com.lanronia.dboptimizer.reporting.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.lanronia.dboptimizer.reporting.ReportingPlugin;
import com.lanronia.dboptimizer.reporting.icons.IconManager;
import com.lanronia.dboptimizer.reporting.icons.SharedImageEnum;
import com.lanronia.dboptimizer.reporting.report.ReportUtil;

import java.io.File;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/** The plug-in as the framework starts it, and its shared icons. */
public class ReportingPluginTest {

    @Test
    public void startLoadsTheImageTableAndStopDeletesTheReportData() throws Exception {
        ReportingPlugin plugin = ReportingPlugin.getDefault();
        assertNotNull(plugin);
        Bundle bundle = plugin.getBundle();
        assertEquals(Bundle.ACTIVE, bundle.getState());
        // Each listed shared image must name a file that exists in the bundle, while NOTFOUND has
        // no image info.
        for (SharedImageEnum image : new SharedImageEnum[] {SharedImageEnum.REPORT_EXPORT,
                SharedImageEnum.REPORT_EXPORT_SMALL, SharedImageEnum.LOGO}) {
            String file = ReportingPlugin.getSharedImageInfo(image).getImageFile();
            assertNotNull(FileLocator.find(bundle, new Path(file), null), file);
        }
        assertNull(ReportingPlugin.getSharedImageInfo(SharedImageEnum.NOTFOUND));

        // A child folder makes the report data folder non-empty, so stopping must delete it with
        // its contents.
        File data = new File(ReportUtil.getReportDataPath(true), "1");
        assertTrue(data.mkdir());
        bundle.stop();
        try {
            assertNull(ReportingPlugin.getDefault());
            assertFalse(data.getParentFile().exists());
        } finally {
            // Restarting reloads the image table, as the LOGO lookup after it checks.
            bundle.start();
        }
        assertNotNull(ReportingPlugin.getSharedImageInfo(SharedImageEnum.LOGO));
    }

    @Test
    public void iconsAreCachedCountedAndFallBack() {
        assertNotNull(IconManager.getSharedCachedImage(SharedImageEnum.REPORT_EXPORT_SMALL));
        // Looking up by enum name must give the same cached image as the enum itself.
        assertSame(IconManager.getSharedCachedImage("REPORT_EXPORT_SMALL"),
                IconManager.getSharedCachedImage(SharedImageEnum.REPORT_EXPORT_SMALL));
        assertSame(SharedImageEnum.NOTFOUND, SharedImageEnum.getEnum("NO_SUCH_IMAGE"));
        assertSame(SharedImageEnum.LOGO, SharedImageEnum.getEnum(SharedImageEnum.LOGO_VALUE));
        // An unknown name maps to NOTFOUND and still yields an image and a descriptor.
        assertNotNull(IconManager.getSharedCachedImage("NO_SUCH_IMAGE"));
        assertNotNull(IconManager.getSharedCachedImageDescriptor("NO_SUCH_IMAGE"));
    }

    @Test
    public void imagesLiveUntilTheLastConsumerLetsGoAndDecorationsAreCached() {
        Image first = IconManager.getSharedCachedImage(SharedImageEnum.LOGO);
        assertSame(first, IconManager.getSharedCachedImage(SharedImageEnum.LOGO));
        // LOGO was fetched twice above, so the first unregister only lowers its count and the
        // second disposes it.
        IconManager.unregisterImage(first);
        assertFalse(first.isDisposed());
        IconManager.unregisterImage(first);
        assertTrue(first.isDisposed());
        // After disposal a new get must create a live image rather than return the disposed one.
        Image fresh = IconManager.getSharedCachedImage(SharedImageEnum.LOGO);
        assertFalse(fresh.isDisposed());

        Image small = IconManager.getSharedCachedImage(SharedImageEnum.REPORT_EXPORT_SMALL);
        // Decorations are cached per base and overlay pair, another corner gives another image,
        // and the result keeps the base image's size.
        Image decorated = IconManager.decorateImage(fresh, small);
        assertSame(decorated, IconManager.decorateImage(fresh, small));
        assertNotSame(decorated, IconManager.decorateImageLeftDownCorner(fresh, small));
        assertEquals(fresh.getBounds(), decorated.getBounds());
    }
}
