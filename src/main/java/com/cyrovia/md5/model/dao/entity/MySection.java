package com.cyrovia.md5.model.dao.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.File;

/**
 * A video file row, or a header for the app package the files below it belong to.
 */
public class MySection extends SectionEntity<File> {

    public String pkg;

    public MySection(File file) {
        super(file);
    }

    public MySection(boolean isHeader, String header, String pkg) {
        super(isHeader, header);
        this.pkg = pkg;
    }
}
