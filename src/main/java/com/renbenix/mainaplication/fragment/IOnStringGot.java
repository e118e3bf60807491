/*
 * Callback for one string; HongSettingPage receives server task ids through it.
 */
package com.renbenix.mainaplication.fragment;

public interface IOnStringGot {
    void onStringGet(String string);
}
