/*
 * Callback that reports a control name and the value set on it.
 */
package com.renbenix.mainaplication.inf;

public interface IOnSetedDone {
    void onSetDone(String control, String value);
}
