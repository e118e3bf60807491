/*
 * Execution result callback carrying two int codes and a failure message string.
 */
package com.renbenix.mainaplication.inf;

public interface IOnDeviceExcuteListen {
    void onExcuteListen(int ok, int msg, String fail);
}
