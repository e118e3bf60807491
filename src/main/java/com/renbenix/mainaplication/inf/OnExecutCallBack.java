/*
 * Callback that receives an execution result as a single String.
 */
package com.renbenix.mainaplication.inf;

public interface OnExecutCallBack {
    void onExecuted(String reuslt);
}
