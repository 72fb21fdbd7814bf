package com.prileren.android.tsport3.newface.entity;

/**
 * A watch face in the list: its id on the watch, its face file and its preview picture.
 */
public class ClockStyle {
    /**
     * Every field starts as null or false until it is set. Nothing here checks that the paths
     * point to files.
     */
    private boolean local;
    private String id;
    private String localPath;
    private String previewPath;

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }
}
