/*
 * Fixed record of a province id, a name and the cities under it, forming the top level of a
 * three-level tree with ShiInfo and XianInfo. Each field is set once in the constructor.
 */
package com.example.lib.common.bean;

import java.util.List;

/** 省份及其城市 */
public class ShengInfo {
    private String shengId;
    private String shengName;
    private List<ShiInfo> shiList;

    public ShengInfo(String shengId, String shengName, List<ShiInfo> shiList) {
        this.shengId = shengId;
        this.shengName = shengName;
        this.shiList = shiList;
    }

    public String getShengId() {
        return shengId;
    }

    public String getShengName() {
        return shengName;
    }

    /**
     * Returns the list exactly as passed to the constructor, with no copy made, so changes to it
     * show here; it may be null if null was given.
     */
    public List<ShiInfo> getShiList() {
        return shiList;
    }
}
