// Stand-in for RongCloud IMKit's LocalMedia: a picked picture by its file path.
package io.rong.imkit.picture.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
