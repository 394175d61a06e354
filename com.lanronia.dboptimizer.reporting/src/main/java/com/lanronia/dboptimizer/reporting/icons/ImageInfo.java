/*
 * Plain holder for an icon's identifier, its image file and a separate file for the invalid state,
 * the first two read through IETImageInfo. Every field starts null and each setter replaces it
 * without checks.
 */
package com.lanronia.dboptimizer.reporting.icons;

import com.lanronia.common.datasource.commons.icons.IETImageInfo;

/**
 * Represents source of a repository icon
 */
public class ImageInfo implements IETImageInfo {
	private String imageID;
	private String imageFile;
	private String invalidImageFile;

	/**
	 * @see com.lanronia.common.datasource.commons.icons.IETImageInfo#getImageID()
	 */
	@Override
	public String getImageID() {
		return imageID;
	}

	public void setImageID(String newVal) {
		imageID = newVal;
	}

	/**
	 * @see com.lanronia.common.datasource.commons.icons.IETImageInfo#getImageFile()
	 */
	@Override
	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String newVal) {
		imageFile = newVal;
	}

	public String getInvalidImageFile() {
		return invalidImageFile;
	}

	public void setInvalidImageFile(String newVal) {
		invalidImageFile = newVal;
	}
}
