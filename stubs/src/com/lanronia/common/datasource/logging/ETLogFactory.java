package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Plugin;

/**
 * Stand-in for the common components' log factory, which can't be had here: it hands on to
 * commons-logging.
 */
public final class ETLogFactory {

    private ETLogFactory() {
    }

    /**
     * @return the log of the given class; the plug-in is not needed by commons-logging
     */
    public static Log getLog(Plugin plugin, Class<?> clazz) {
        return LogFactory.getLog(clazz);
    }
}
