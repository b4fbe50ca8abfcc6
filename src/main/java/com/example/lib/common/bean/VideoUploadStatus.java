/*
 * Tracks the upload of one video: an integer state, an index, local paths to the video and its
 * thumbnail, a title, and flags for whether the video and the thumbnail have reached the server.
 * Three constructors start from defaults (state 0, index -1, flags false), from an index alone, or
 * from paths, title and both flags. The fields then change through setters. toString prints every
 * field, including isDeleteable, which has no accessor.
 */
package com.example.lib.common.bean;

import java.io.Serializable;

/**
 * Serializable, so an instance can be written out whole; any field added must also be
 * serializable.
 */
public class VideoUploadStatus implements Serializable{
    /**
     * Starts at 0; the meaning of each state number is not defined in this class.
     */
    private int uploadState = 0;
    /**
     * -1 when no index was given; only the index constructor and setVideoIndex change it.
     */
    private int videoIndex = -1;
    private String videoPath;
    private String videoThumbPath;
    private String videoTitle;
    private boolean isVideoToServer = false;
    private boolean isThumbToServer = false;
    private boolean isDeleteable = false;

    /**
     * Leaves every field at its declared default.
     */
    public VideoUploadStatus(){

    }

    public VideoUploadStatus(int videoIndex){
        this.videoIndex = videoIndex;
    }


    /**
     * Does not set uploadState or videoIndex, so they stay at 0 and -1 until their setters are
     * called.
     */
    public VideoUploadStatus(String videoPath, String videoThumbPath, String videoTitle, boolean isVideoToServer, boolean isThumbToServer) {
        this.videoPath = videoPath;
        this.videoThumbPath = videoThumbPath;
        this.videoTitle = videoTitle;
        this.isVideoToServer = isVideoToServer;
        this.isThumbToServer = isThumbToServer;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        this.videoThumbPath = videoThumbPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public boolean isVideoToServer() {
        return isVideoToServer;
    }

    public void setVideoToServer(boolean videoToServer) {
        isVideoToServer = videoToServer;
    }

    public boolean isThumbToServer() {
        return isThumbToServer;
    }

    public void setThumbToServer(boolean thumbToServer) {
        isThumbToServer = thumbToServer;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation and wraps the three string fields in single quotes, so
        // a null path shows as 'null'.
        return "VideoUploadStatus{" +
                "uploadState=" + uploadState +
                ", videoIndex=" + videoIndex +
                ", videoPath='" + videoPath + '\'' +
                ", videoThumbPath='" + videoThumbPath + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", isVideoToServer=" + isVideoToServer +
                ", isThumbToServer=" + isThumbToServer +
                ", isDeleteable=" + isDeleteable +
                '}';
    }
}
