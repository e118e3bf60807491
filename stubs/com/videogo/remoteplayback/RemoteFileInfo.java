/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's RemoteFileInfo (vendor-only, not served by Maven
 * Central). Written from this project's callers only. One recording found by a playback search.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemoteFileInfo {
    private final String fileName;
    private final Calendar startTime;
    RemoteFileInfo(String fileName, Calendar startTime) {
        this.fileName = fileName;
        this.startTime = startTime;
    }

    public String getFileName() {
        return fileName;
    }

    public Calendar getStartTime() {
        return (Calendar) startTime.clone();
    }
}
