/*
 * Callback carrying an info string and an int code, of the kind IEventTrigger registers under a
 * name.
 */
package com.renbenix.mainaplication.inf;

public interface onInfoBack {
    void onInfoBacked(String info, int code);
}
