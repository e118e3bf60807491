/*
 * Selection callback extended with onDone to signal that selection has finished.
 */
package com.renbenix.mainaplication.inf;

public interface IOnSelectActionWithEnd extends IOnSelectAction {
    void onDone();
}
