package com.lanronia.common.datasource.commons.icons;

/**
 * Stand-in for the common components' image info, which can't be had here: only the members
 * that the reporting plug-in calls.
 */
public interface IETImageInfo {

    /** @return the ID the image is looked up by */
    String getImageID();

    /** @return the path of the image file in its bundle */
    String getImageFile();
}
