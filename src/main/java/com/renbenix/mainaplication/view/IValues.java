package com.renbenix.mainaplication.view;

import android.graphics.drawable.Drawable;

/**
 * Item shown by MyArrayAdapter: its text, an optional drawable, and a background resource id or
 * -1.
 */
public interface IValues {
    String getContent();

    Drawable getDrawableImage();

    int getImageBackGroud();
}
