/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's GetAlarmInfoList (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.openapi.bean.req;

/**
 * Times are "yyyy-MM-dd HH:mm:ss"; alarmType -1 asks for every type; status 0 unread, 1 read,
 * 2 both.
 */
public class GetAlarmInfoList {
    private String cameraId;
    private String startTime;
    private String endTime;
    private int alarmType = -1;
    private int status = 2;
    private int pageStart;
    private int pageSize = 10;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getStatus() {
        return status;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }
}
