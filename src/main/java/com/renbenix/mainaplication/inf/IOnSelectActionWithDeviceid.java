/*
 * Same shape as IOnSelectAction with a leading device id, though it does not extend that
 * interface.
 */
package com.renbenix.mainaplication.inf;

public interface IOnSelectActionWithDeviceid {
    void onSelectAction(String deviceId, String title, String action);
}
