/*
 * Pairs a title string resource id with a path for one tab.
 */
package com.app.core.helper.tab.model;

public class TabItem {

    public int titleRes;
    public String path;

    public TabItem(int titleRes, String path) {
        this.titleRes = titleRes;
        this.path = path;
    }
}
