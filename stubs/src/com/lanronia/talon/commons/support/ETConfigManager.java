package com.lanronia.talon.commons.support;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the common components' configuration manager, which can't be had here: it hands
 * on to commons-digester's xmlrules.
 */
public final class ETConfigManager {

    private static final Log LOG = LogFactory.getLog(ETConfigManager.class);

    private ETConfigManager() {
    }

    /**
     * Builds the objects that a configuration file describes, by the digester rules of another
     * file; both files are read, and the objects' classes loaded, through the given class loader.
     * @return the root object the digester builds, or null when a file is missing or can't be read
     */
    public static Object digestInternalXMLFile(ClassLoader classLoader, String rulesPath,
            String configPath) {
        URL rules = classLoader.getResource(rulesPath);
        URL config = classLoader.getResource(configPath);
        if (rules == null || config == null) {
            LOG.error("Missing " + (rules == null ? rulesPath : configPath)); //$NON-NLS-1$
            return null;
        }
        try (InputStream in = config.openStream()) {
            return DigesterLoader.load(rules, classLoader, in);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
    }
}
