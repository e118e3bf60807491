/*
 * Card model for the color and brightness card. It holds the current slider positions, whether
 * each slider may be used, and two callbacks that CustomSetColorAndBrightnessView calls with new
 * positions. The view reads these values on each build, so changes made on the card show after the
 * next build.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainaplication.fragment.IOnPositionGot;
import com.renbenix.mainapp.hong.R;

/**
 * Basic Card representation
 */
public class CustomSetColorAndBrightnessCard extends BasicCard {

    /**
     * Gets the positions of the brightness slider (and of the color slider, for the field below).
     * A null callback means the changes are not reported.
     */
    IOnPositionGot onLightGet;
    IOnPositionGot onColorGet;
    /**
     * Set as the slider's progress at build time, and the slider's own range clamps it.
     */
    int currentColor;
    int currentLight;
    /**
     * Both flags start true, so both sliders are enabled until a caller turns one off. The view
     * reads these fields directly rather than through the getters.
     */
    boolean isLightAvalib = true;
    boolean isColorAvalib = true;
    public CustomSetColorAndBrightnessCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_setcolor_brightness_layout;
    }

    public IOnPositionGot getOnLightGet() {
        return onLightGet;
    }

    public void setOnLightGet(IOnPositionGot onLightGet) {
        this.onLightGet = onLightGet;
    }

    public IOnPositionGot getOnColorGet() {
        return onColorGet;
    }

    public void setOnColorGet(IOnPositionGot onColorGet) {
        this.onColorGet = onColorGet;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    public int getCurrentLight() {
        return currentLight;
    }

    public void setCurrentLight(int currentLight) {
        this.currentLight = currentLight;
    }

    public boolean isLightAvalib() {
        return isLightAvalib;
    }

    public void setIsLightAvalib(boolean isLightAvalib) {
        this.isLightAvalib = isLightAvalib;
    }

    public boolean isColorAvalib() {
        return isColorAvalib;
    }

    public void setIsColorAvalib(boolean isColorAvalib) {
        this.isColorAvalib = isColorAvalib;
    }
}
