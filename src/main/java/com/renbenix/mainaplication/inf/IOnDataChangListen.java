/*
 * Notification with no arguments that data changed, so listeners must read any new state
 * themselves.
 */
package com.renbenix.mainaplication.inf;

public interface IOnDataChangListen {
    void onDataChange();
}
