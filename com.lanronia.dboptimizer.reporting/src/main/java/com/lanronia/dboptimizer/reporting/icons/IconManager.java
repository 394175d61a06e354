/*
 * Loads SWT images from plugin bundles, class loader resources, image descriptors and file paths,
 * and caches each one in a static map keyed by its source, so repeated requests return the same
 * Image. The decorate methods draw one image over another into a new Image, cached per base and
 * decorator pair. Several getters and both decorate methods raise a reference count in consumers.
 * unregisterImage lowers that count and, at the last consumer, disposes the image wherever it
 * appears in the URL, descriptor or decorator caches, which rebuild it on the next request.
 * disposeImages disposes and empties every cache at once.
 */
package com.lanronia.dboptimizer.reporting.icons;

import com.lanronia.common.datasource.commons.icons.IETImageInfo;
import com.lanronia.dboptimizer.reporting.ReportingPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Manages repository icon
 *
 */
public final class IconManager {
	private static final String PIPE = "|";

	/**
	 * Keyed by the resolved bundle or absolute URL; a disposed entry is replaced on the next
	 * lookup rather than returned.
	 */
	private static Map<URL, Image> urlImageMap = new HashMap<URL, Image>();
	private static Map<ImageDescriptor, Image> descriptorImageMap = new HashMap<ImageDescriptor, Image>();
	private static Map<String, Image> classImageMap = new HashMap<String, Image>();
	private static Map<String, Image> pluginImageFileMap = new HashMap<String, Image>();
	/**
	 * Per base image, a map from decorator to the bottom-right composite, so each pair is drawn
	 * only once while it stays undisposed.
	 */
	private static Map<Image, HashMap<Image, Image>> imageToDecoratorMap = new HashMap<Image, HashMap<Image, Image>>();
	/**
	 * The same per pair cache for the left-down composites, kept apart from the bottom-right ones.
	 */
	private static Map<Image, HashMap<Image, Image>> imageToLeftDownDecoratorMap = new HashMap<Image, HashMap<Image, Image>>();
	/**
	 * Reference count per image, raised by registerConsumer and lowered by unregisterImage; an
	 * image with no entry counts as zero.
	 */
	private static Map<Image, Integer> consumers = new HashMap<Image, Integer>();

	private IconManager() {
	}

	/**
	 * Any NullPointerException, for instance from a null image info, yields the image of
	 * ImageDescriptor.createFromURL(null), which JFace maps to its missing-image descriptor.
	 */
	public static Image getSharedCachedImage(SharedImageEnum image) {
		IETImageInfo imageInfo = ReportingPlugin.getSharedImageInfo(image);
		try {
			return IconManager.getPluginImage(ReportingPlugin.getDefault(), imageInfo.getImageFile());
		} catch (NullPointerException e) {
			return IconManager.getImage(ImageDescriptor.createFromURL(null));
		}
	}

	/**
	 * An IllegalArgumentException from the name lookup falls back to the same missing-image
	 * placeholder as the enum overload.
	 */
	public static Image getSharedCachedImage(String imageName) {
		try {
			return getSharedCachedImage(SharedImageEnum.getEnum(imageName));
		} catch (IllegalArgumentException e) {
			return IconManager.getImage(ImageDescriptor.createFromURL(null));
		}
	}

	public static ImageDescriptor getSharedCachedImageDescriptor(SharedImageEnum image) {
		IETImageInfo imageInfo = ReportingPlugin.getSharedImageInfo(image);
		try {
			return IconManager.getPluginImageDescriptor(ReportingPlugin.getDefault(), imageInfo.getImageFile());
		} catch (NullPointerException e) {
			return ImageDescriptor.createFromURL(null);
		}
	}

	public static ImageDescriptor getSharedCachedImageDescriptor(String imageName) {
		try {
			return getSharedCachedImageDescriptor(SharedImageEnum.getEnum(imageName));
		} catch (IllegalArgumentException e) {
			return ImageDescriptor.createFromURL(null);
		}
	}

	public static Image getPluginImage(String name) {
		return getPluginImage(ReportingPlugin.getDefault(), name);
	}

	/**
	 * Resolves the name to a URL, serves the cached image if it is still alive, otherwise decodes
	 * the stream and caches it; both paths add a consumer. Any Throwable, including a null URL
	 * from a bundle that isn't ready, makes the result null.
	 */
	public static Image getPluginImage(Plugin plugin, String name) {
		String imagePath = formatImagePath(name);
		Image image;
		try {
			URL url = getPluginImageURL(plugin, imagePath);
			if (urlImageMap.containsKey(url) && !urlImageMap.get(url).isDisposed()) {
				image = urlImageMap.get(url);
				registerConsumer(image);
				return image;
			}

			// The stream is opened only for a cache miss and is closed in the finally block even
			// when decoding fails.
			InputStream is = url.openStream();

			try {
				image = getImage(is);
				urlImageMap.put(url, image);
				registerConsumer(image);
			} finally {
				is.close();
			}
			return image;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Turns backslashes into the platform separator, so "icons\a.png" becomes "icons/a.png" on
	 * Unix.
	 */
	private static String formatImagePath(String name) {
		return StringUtils.replace(name, "\\", File.separatorChar + "");
	}

	public static ImageDescriptor getPluginImageDescriptor(Plugin plugin, String name) {
		try {
			URL url = getPluginImageURL(plugin, name);
			return ImageDescriptor.createFromURL(url);
		} catch (Throwable e) {
			return ImageDescriptor.createFromURL(null);
		}
	}

	public static ImageDescriptor getPluginImageDescriptor(String name) {
		return getPluginImageDescriptor(ReportingPlugin.getDefault(), name);
	}

	/**
	 * Looks inside the bundle first; when that finds nothing, the name is tried as an absolute URL
	 * such as "file:/tmp/a.png", and a malformed one gives null.
	 */
	private static URL getPluginImageURL(Plugin plugin, String name) throws Exception {
		Bundle bundle = plugin.getBundle();
		if (!isBundleReady(bundle)) {
			return null;
		}
		URL url = findURL(bundle, name);
		if (url == null) {
			try {
				url = new URL(name);
			} catch (MalformedURLException e) {
				return null;
			}
		}
		return url;
	}

	/**
	 * Keyed as "class name|file" and read through the plugin class loader. When the resource is
	 * missing, nothing is cached, so a later call tries again; no consumer is counted here.
	 */
	public static Image getPluginImage(Class<? extends Plugin> pluginClass, String imageFile) {
		String key = pluginClass.getName() + PIPE + imageFile;
		Image image = pluginImageFileMap.get(key);

		if (image == null) {
			InputStream stream = pluginClass.getClassLoader().getResourceAsStream(imageFile);
			if (stream != null) {
				try {
					image = new Image(null, stream);
				} finally {
					closeStream(stream);
				}
				pluginImageFileMap.put(key, image);
			}

		}
		return image;
	}

	/**
	 * Display.getCurrent() is the calling thread's display, or null off a UI thread. A
	 * transparency mask is built only when transparentPixel is greater than zero.
	 */
	private static Image getImage(InputStream is) {
		Display display = Display.getCurrent();
		ImageData data = new ImageData(is);
		if (data.transparentPixel > 0) {
			return new Image(display, data, data.getTransparencyMask());
		}
		return new Image(display, data);
	}

	/**
	 * Builds a new image when there is no entry or the cached one is disposed, replacing the
	 * entry. Every call, hit or miss, adds one consumer.
	 */
	public static Image getImage(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Image image = descriptorImageMap.get(descriptor);
		if (image == null || image.isDisposed()) {
			image = descriptor.createImage();
			descriptorImageMap.put(descriptor, image);
		}
		registerConsumer(image);
		return image;
	}

	/**
	 * Keyed as "class name|path" and never refreshed, so a disposed image stays in this map until
	 * disposeImages.
	 */
	public static Image getImage(Class<? extends Object> clazz, String path) {
		String key = clazz.getName() + PIPE + path;
		Image image = classImageMap.get(key);

		if (image == null) {
			// a leading "/" is resolved against the class loader root
			InputStream stream;
			if ((path.length() > 0) && (path.charAt(0) == '/')) {
				String newPath = path.substring(1, path.length());
				stream = clazz.getClassLoader().getResourceAsStream(newPath);
			} else {
				// Without a leading slash, the path is resolved relative to the class's package.
				stream = clazz.getResourceAsStream(path);
			}
			try {
				image = getImage(stream);
			} finally {
				closeStream(stream);
			}

			classImageMap.put(key, image);
		}

		return image;
	}

	public static ImageDescriptor getImageDescriptor(Class<? extends Object> clazz, String path) {
		return ImageDescriptor.createFromFile(clazz, path);
	}

	/**
	 * Converts a file system path to a file URL; a MalformedURLException gives null instead of a
	 * descriptor.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		try {
			return ImageDescriptor.createFromURL(new File(path).toURI().toURL());
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * The composite has the base image's size. The decorator is drawn at its own size with a
	 * one-pixel margin from the bottom-right corner: a 16x16 base and an 8x8 decorator put it at
	 * (7,7).
	 */
	public static Image decorateImage(Image baseImage, Image decorator) {
		HashMap<Image, Image> decoratedMap = imageToDecoratorMap.get(baseImage);
		if (decoratedMap == null) {
			decoratedMap = new HashMap<Image, Image>();
			imageToDecoratorMap.put(baseImage, decoratedMap);
		}

		Image result = decoratedMap.get(decorator);
		if (result == null || result.isDisposed()) {
			ImageData bid = baseImage.getImageData();
			ImageData did = decorator.getImageData();

			result = new Image(Display.getCurrent(), bid.width, bid.height);
			GC gc = new GC(result);
			gc.drawImage(baseImage, 0, 0);
			gc.drawImage(decorator, bid.width - did.width - 1, bid.height - did.height - 1);
			gc.dispose();
			decoratedMap.put(decorator, result);
		}
		registerConsumer(result);
		return result;
	}

	public static Image decorateImageLeftDownCorner(Image baseImage, Image decorator) {
		HashMap<Image, Image> decoratedMap = imageToLeftDownDecoratorMap.get(baseImage);
		if (decoratedMap == null) {
			decoratedMap = new HashMap<Image, Image>();
			imageToLeftDownDecoratorMap.put(baseImage, decoratedMap);
		}

		Image result = decoratedMap.get(decorator);
		if (result == null || result.isDisposed()) {
			ImageData bid = baseImage.getImageData();
			ImageData did = decorator.getImageData();

			result = new Image(Display.getCurrent(), bid.width, bid.height);
			GC gc = new GC(result);
			gc.drawImage(baseImage, 0, 0);
			// The decorator is scaled into a square half the base's width and placed at the left
			// edge from the vertical midpoint: for a 16x16 base it fills 8x8 at (0,8).
			gc.drawImage(decorator, 0, 0, did.width, did.height, 0, bid.height / 2, bid.width / 2, bid.width / 2);
			gc.dispose();
			decoratedMap.put(decorator, result);
		}
		registerConsumer(result);
		return result;
	}

	/**
	 * Synchronized with unregisterImage so counts are changed one caller at a time; null is
	 * ignored.
	 */
	public synchronized static void registerConsumer(Image img) {
		if (img == null) {
			return;
		}
		Integer clients = consumers.get(img);
		consumers.put(img, clients == null ? 1 : clients + 1);
	}

	/**
	 * An image registered twice survives the first call with a count of 1 and is disposed on the
	 * second. An image with no count, or a count of 1, is disposed at once and its entry is
	 * removed.
	 */
	public synchronized static void unregisterImage(Image img) {
		int i = consumers.get(img) == null ? 0 : consumers.get(img);
		if (i <= 1) {
			disposeImage(img);
			consumers.remove(img);
		} else {
			consumers.put(img, i - 1);
		}
	}

	public static void unregisterImages(List<Image> images) {
		for (Image img : images) {
			unregisterImage(img);
		}
		// Empties the caller's list after releasing, so the same images cannot be released twice
		// through it.
		images.clear();
	}

	/**
	 * Disposes every cached instance that equals the image, but leaves the map entries in place.
	 * The URL, descriptor and decorator lookups check isDisposed and rebuild such entries. The
	 * class and plugin-file caches are not searched.
	 */
	private static void disposeImage(Image image) {
		Collection<HashMap<Image, Image>> set = new ArrayList<HashMap<Image, Image>>(imageToDecoratorMap.values());
		set.addAll(imageToLeftDownDecoratorMap.values());
		for (HashMap<Image, Image> decoratedMap : set) {
			for (Image img : decoratedMap.values()) {
				if (img.equals(image)) {
					img.dispose();
					img = null;
				}
			}
		}
		Collection<Image> images = urlImageMap.values();
		for (Image img : images) {
			if (image.equals(img)) {
				img.dispose();
				img = null;
			}
		}

		images = descriptorImageMap.values();
		for (Image img : images) {
			if (image.equals(img)) {
				img.dispose();
				img = null;
			}
		}
	}

	/**
	 * Each decorator map is copied into a list first, then every live image in all five caches is
	 * disposed, each map is cleared and all consumer counts are dropped.
	 */
	public static void disposeImages() {
		Collection<HashMap<Image, Image>> set = new ArrayList<HashMap<Image, Image>>(imageToDecoratorMap.values());
		set.addAll(imageToLeftDownDecoratorMap.values());
		for (HashMap<Image, Image> decoratedMap : set) {
			for (Image img : decoratedMap.values()) {
				if (img != null && !img.isDisposed()) {
					img.dispose();
					img = null;
				}
			}
		}
		imageToDecoratorMap.clear();
		imageToLeftDownDecoratorMap.clear();

		Collection<Image> images = urlImageMap.values();
		for (Image img : images) {
			if (img != null && !img.isDisposed()) {
				img.dispose();
				img = null;
			}
		}
		urlImageMap.clear();

		images = classImageMap.values();
		for (Image img : images) {
			if (img != null && !img.isDisposed()) {
				img.dispose();
				img = null;
			}
		}
		classImageMap.clear();

		images = descriptorImageMap.values();
		for (Image img : images) {
			if (img != null && !img.isDisposed()) {
				img.dispose();
				img = null;
			}
		}
		descriptorImageMap.clear();

		images = pluginImageFileMap.values();
		for (Image img : images) {
			if (img != null && !img.isDisposed()) {
				img.dispose();
				img = null;
			}
		}
		pluginImageFileMap.clear();

		consumers.clear();
	}

	private static boolean isBundleReady(Bundle bundle) {
		if (bundle == null || !isBundleReady(bundle.getState())) {
			return false;
		}
		return true;
	}

	private static boolean isBundleReady(int bundleState) {
		// Masks the state bits, so INSTALLED and UNINSTALLED bundles count as not ready and their
		// resources are not looked up.
		if ((bundleState & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE | Bundle.STOPPING)) == 0) {
			return false;
		}
		return true;
	}

	public static URL findURL(Bundle bundle, String path) {
		// FileLocator.find searches the bundle and its fragments with no override map and returns
		// null when nothing matches.
		return FileLocator.find(bundle, new Path(path), null);
	}

	private static void closeStream(InputStream stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			// nothing more can be done with a stream that fails to close
		}
	}
}
