/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's GetCameraInfoList (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.openapi.bean.req;

public class GetCameraInfoList {
    private int pageStart;
    private int pageSize = 10;

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }
}
