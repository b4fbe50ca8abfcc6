/*
 * Pairs an area name with a chosen flag; the constructor fixes both, and no setters exist.
 */
package com.example.ixlera.mall.bean;

public class AreaString {
    private boolean isChoosed;
    private String areaName;

    public AreaString(boolean isChoosed, String areaName) {
        this.isChoosed = isChoosed;
        this.areaName = areaName;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public String getAreaName() {
        return areaName;
    }
}
