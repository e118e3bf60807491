/*
 * Connection status callback where cmd is one of the int constants declared below, which match the
 * codes listed in the comment above onStatusChange.
 */
package com.renbenix.mainaplication.inf;

public interface IOnStatusChange {
    /**
     * 0 连接成功，
     * 1 未连接
     * 2 连接超时
     * 999 未知错误
     */

    public void onStatusChange(int cmd);

    int OK = 0;
    int NOT_CONNECT = 1;
    int CONNECT_TIME_OUT = 2;
    int UNKOWN_ERROR = 999;
}
