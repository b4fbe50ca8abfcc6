/*
 * Holds one video's path, cover, duration text and an eligibility flag. All four are set in the
 * constructor and are only read after that. The flag is worked out by the caller and simply stored
 * here.
 */
package com.example.lib.common.bean;

/** 本机视频：路径、封面、时长(mm:ss)、是否可选(时长符合要求) */
public class LocalVideo {
    private String videoPath;
    private String videoThumb;
    private String videoTime;
    private boolean videoEnable;

    public LocalVideo(String videoPath, String videoThumb, String videoTime, boolean videoEnable) {
        this.videoPath = videoPath;
        this.videoThumb = videoThumb;
        this.videoTime = videoTime;
        this.videoEnable = videoEnable;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    /**
     * Returned exactly as passed in; no duration formatting happens in this class.
     */
    public String getVideoTime() {
        return videoTime;
    }

    /**
     * Always the value given at construction, since no setter exists.
     */
    public boolean isVideoEnable() {
        return videoEnable;
    }
}
