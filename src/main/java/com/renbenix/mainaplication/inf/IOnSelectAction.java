/*
 * Callback for a chosen action, given as a title string and an action string.
 */
package com.renbenix.mainaplication.inf;

public interface IOnSelectAction {
    void onSelectAction(String title, String action);
}
