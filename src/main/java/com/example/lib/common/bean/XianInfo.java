/*
 * Leaf of the region tree: a district id and name, fixed at construction, with no list below it.
 */
package com.example.lib.common.bean;

/** 区县 */
public class XianInfo {
    private String xianId;
    private String xianName;

    public XianInfo(String xianId, String xianName) {
        this.xianId = xianId;
        this.xianName = xianName;
    }

    public String getXianId() {
        return xianId;
    }

    public String getXianName() {
        return xianName;
    }
}
