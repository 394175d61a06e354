package com.lanronia.dboptimizer.reporting.report;

import java.io.File;
import java.util.Locale;

/**
 * This class contains the required functionality for getting the full path of the main font that 
 * will be used to produce the pdf report. 
 * 
 *
 */
@SuppressWarnings("restriction")
public final class PdfFontUtil {
	
	/**
	 * The same method name is looked up on the old FontManager class and on SunFontManager, hence
	 * one shared constant.
	 */
	private static final String GET_FILE_NAME_METHOD_NAME = "getFileNameForFontName"; //$NON-NLS-1$
	
	/**
	 * The backup font that will be used in case of error
	 */
	private static final String BACKUP_FONT_PATH = "font.ttf"; //$NON-NLS-1$
	
	private static final String MAIN_FONT_NAME = "Arial"; //$NON-NLS-1$
	private static final String MAIN_FONT_NAME_UNICODE = "Arial Unicode MS"; //$NON-NLS-1$
	
	/**
	 * The full path to the selected font
	 */
	private static String fontPath = ""; //$NON-NLS-1$
	
	private PdfFontUtil() {}
	
	/**
	 * Returns the full path of the main font that will be used to produce the pdf report. 
	 * If for some reason the full path can't been obtained a backup font is used.
	 * 
	 * @return the full path of selected font
	 */
	public static String getFontPath() {
		// The empty string marks "not yet resolved", so the reflective lookup runs at most once
		// per successful resolution; the backup path is also cached.
		if (fontPath.isEmpty()) {
			String mainFontPath = getMainFontPath();
			if (mainFontPath != null && !mainFontPath.isEmpty()) {
				fontPath = mainFontPath;
			} 
			else {
				// A relative file name, resolved against the working directory when used.
				fontPath = BACKUP_FONT_PATH;
			}
		}
		
		return fontPath;
	}

	/**
	 * Tries to locate the proper font
	 * 
	 * @return the full path of the main font to use, or null if it can't be found
	 */
	private static String getMainFontPath() {
		try {
			// Internal JDK class loaded by name so this compiles on any JDK; any failure here or
			// below ends in the catch and null.
			Class<?> defaultFontManagerClazz = Class.forName("sun.font.FontManager"); //$NON-NLS-1$

			//FontManager is an interface on newer jdks and a class on jdk 6
			if (defaultFontManagerClazz.isInterface()) {
				return getFontPathForJDK7(defaultFontManagerClazz);
			}
			else {
				return getFontPathForJDK6(defaultFontManagerClazz);
			}
		}
		catch (Exception e) {
			// Every reflective failure collapses to null, and getFontPath then falls back to the
			// backup font.
			return null;
		}
	}

	/**
	 * Uses static methods on the older FontManager class, so every invoke passes null as the
	 * target.
	 */
	private static String getFontPathForJDK6(Class<?> defaultFontManagerClazz) throws Exception {
		//use the static methods of the jdk 6 FontManager class
		String rootFontsPath = (String)defaultFontManagerClazz.getMethod("getFontPath", boolean.class).invoke(null, true); //$NON-NLS-1$
		// The result is ignored; the call is made before the file name lookup below, and that
		// order is kept.
		defaultFontManagerClazz.getMethod("getFontNamesFromPlatform", null).invoke(null, null); //$NON-NLS-1$
		String fontFileName = (String)defaultFontManagerClazz.getMethod(GET_FILE_NAME_METHOD_NAME, String.class).invoke(null, getMainFontName());
		
		//get the font full path from the given font folder and the filename of the font
		return getFontFullPath(rootFontsPath, fontFileName);
	}
	
	/**
	 * On newer JDKs the methods are instance methods of the SunFontManager singleton.
	 */
	private static String getFontPathForJDK7(Class<?> defaultFontManagerClazz) throws Exception {
		String fontFullPath = null;
		
		//the methods are looked up on SunFontManager
		Class<?> fontManagerClazz = Class.forName("sun.font.SunFontManager"); //$NON-NLS-1$
		
		//get the fontManager instance
		Object fontManager = fontManagerClazz.getMethod("getInstance", null).invoke(null, null); //$NON-NLS-1$
		// Without an instance the path stays null, which leads to the backup font.
		if (fontManager != null) {

			String rootFontsPath = (String)fontManagerClazz.getMethod("getPlatformFontPath", boolean.class).invoke(fontManager, true); //$NON-NLS-1$
			// Font files are loaded before asking for a file name, matching the order of the older
			// path.
			fontManagerClazz.getMethod("loadFontFiles", null).invoke(fontManager, null); //$NON-NLS-1$
			String fontFileName = (String)fontManagerClazz.getMethod(GET_FILE_NAME_METHOD_NAME, String.class).invoke(fontManager, getMainFontName());
			
			fontFullPath = getFontFullPath(rootFontsPath, fontFileName);
		}
		
		return fontFullPath;
	}
	
	/**
	 * Returns the full path string of the given font filename that is located in the font root folder 
	 * 
	 * @param fontFolders the root font folder (full path)
	 * @param fontFileName the name of the font file including the extension
	 * 
	 * @return the full path to the font file
	 */
	private static String getFontFullPath(String fontFolders, String fontFileName) {
		String fontFullPath = null;
		String[] fontRootFolders;
		
		// Either part missing means no path can be built, so null sends the caller to the backup
		// font.
		if (fontFileName == null || fontFolders == null) {
			return null;
		}
		
		//if there are more than one font folders in the list search this file in every folder
		if (fontFolders.contains(File.pathSeparator)) {
			// The folder list may hold several roots joined by the platform path separator, e.g.
			// "a;b" on Windows.
			fontRootFolders = fontFolders.split(File.pathSeparator);
			
			//find the font
			for (int i=0; i<fontRootFolders.length; i++) {
				if (checkFileExists(fontRootFolders[i], fontFileName)) {
					fontFullPath = fontRootFolders[i] + File.separator + fontFileName;
					// The first folder containing the file wins; later folders are not checked.
					break;
				}
			}
		}
		else {
			//the root font folders is only one
			if (checkFileExists(fontFolders, fontFileName)) {
				fontFullPath = fontFolders + File.separator + fontFileName;
			}
		}
		
		return fontFullPath;
	}

	/**
	 * Returns true if the file with the given name is located inside the given folder
	 * 
	 * @param folderName the path of the folder
	 * @param fileName the file name
	 * 
	 * @return true if the file with the given name is located inside the folder denoted by the given name
	 */
	private static boolean checkFileExists(String folderName, String fileName) {
		File file = new File(folderName, fileName);
		
		return file.exists();
	}

	private static String getMainFontName() {
		// Only a default locale whose language is Chinese selects the Unicode font; all other
		// languages use the plain one.
		return (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) ? MAIN_FONT_NAME_UNICODE : MAIN_FONT_NAME;
					
	}
}
