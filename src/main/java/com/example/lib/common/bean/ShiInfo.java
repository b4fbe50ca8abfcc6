/*
 * Middle level of the region tree, holding a city id and name plus its XianInfo districts. Each
 * field is set once in the constructor, and the district list is kept exactly as given.
 */
package com.example.lib.common.bean;

import java.util.List;

/** 城市及其区县 */
public class ShiInfo {
    private String shiId;
    private String shiName;
    private List<XianInfo> xianList;

    public ShiInfo(String shiId, String shiName, List<XianInfo> xianList) {
        this.shiId = shiId;
        this.shiName = shiName;
        this.xianList = xianList;
    }

    public String getShiId() {
        return shiId;
    }

    public String getShiName() {
        return shiName;
    }

    public List<XianInfo> getXianList() {
        return xianList;
    }
}
