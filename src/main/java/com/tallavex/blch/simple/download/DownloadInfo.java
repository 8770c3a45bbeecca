package com.tallavex.blch.simple.download;

import java.io.Serializable;

/**
 * One download: path is its URL (the record's key), done the bytes saved so far. isLoading is 1
 * when paused, 2 when finished, anything else while downloading.
 */
public class DownloadInfo implements Serializable {
    private final String path;
    private final String name;
    private final long fileLength;
    private final long done;
    private int isLoading;

    public DownloadInfo(String path, String name, long fileLength, long done, int isLoading) {
        this.path = path;
        this.name = name;
        this.fileLength = fileLength;
        this.done = done;
        this.isLoading = isLoading;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getDone() {
        return done;
    }

    public int getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(int isLoading) {
        this.isLoading = isLoading;
    }
}
