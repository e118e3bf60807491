package com.renbenix.mainaplication.fragment;

/**
 * The scene list of the scene screen: the scene grid (tap runs a scene, long press edits it, the
 * add button creates one).
 */
public class ScenesFragment extends AllSceneFragment {
}
