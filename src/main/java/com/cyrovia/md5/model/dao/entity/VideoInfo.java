/*
 * Serializable holder of a video path and the isLand flag.
 */
package com.cyrovia.md5.model.dao.entity;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    public String videoPath;
    public boolean isLand;
}
