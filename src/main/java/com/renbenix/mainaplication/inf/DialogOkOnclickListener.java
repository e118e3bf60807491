/*
 * Callback that receives a title and text pair when a dialog's confirm action fires.
 */
package com.renbenix.mainaplication.inf;

public interface DialogOkOnclickListener {
    void onclick(String title, String text);
}
