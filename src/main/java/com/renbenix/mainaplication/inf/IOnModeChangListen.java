/*
 * Mode change callback where the boolean tells whether the change is a create.
 */
package com.renbenix.mainaplication.inf;

public interface IOnModeChangListen {
    void onModeChange(boolean isCreate);
}
