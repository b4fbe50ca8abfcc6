/*
 * Groups videos under a folder name and adds a selection flag that starts false. The count and the
 * cover are worked out from the list on every call, so they follow any change made to the list the
 * caller passed in.
 */
package com.example.lib.common.bean;

import java.util.List;

/** 本机视频所在的文件夹 */
public class LocalVideoFolder {
    private String folderName;
    private List<LocalVideo> folderVideoList;
    private boolean selected;

    public LocalVideoFolder(String folderName, List<LocalVideo> folderVideoList) {
        this.folderName = folderName;
        this.folderVideoList = folderVideoList;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<LocalVideo> getFolderVideoList() {
        return folderVideoList;
    }

    public int getFolderVideoCount() {
        // The list given to the constructor must not be null, or this call throws.
        return folderVideoList.size();
    }

    /** 第一个视频的封面 */
    public String getFolderThumb() {
        // An empty folder gives "" instead of throwing. Otherwise the first video's cover is used
        // even if that video is not eligible.
        return folderVideoList.isEmpty() ? "" : folderVideoList.get(0).getVideoThumb();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
