/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's CloudFile (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.openapi.bean.resp;

import java.util.Calendar;

/**
 * One clip a camera stored: the motion recording around an alarm. The getters serve the SDK's own
 * playback.
 */
public class CloudFile {
    private final String fileId;
    private final String cameraId;
    private final Calendar startTime;
    private final Calendar endTime;

    public CloudFile(String fileId, String cameraId, Calendar startTime, Calendar endTime) {
        this.fileId = fileId;
        this.cameraId = cameraId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getFileId() {
        return fileId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public Calendar getStartTime() {
        return (Calendar) startTime.clone();
    }

    public Calendar getEndTime() {
        return (Calendar) endTime.clone();
    }

    @Override
    public String toString() {
        return fileId + " " + cameraId;
    }
}
