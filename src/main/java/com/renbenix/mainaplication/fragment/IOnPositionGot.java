/*
 * Callback that receives one int position through onPositonGet.
 */
package com.renbenix.mainaplication.fragment;

public interface IOnPositionGot {
    void onPositonGet(int position);
}
