/*
 * Light switch adding brightness and colour, read back as floats but set from Strings, plus an
 * auto-colour toggle.
 */
package com.renbenix.mainaplication.inf;

public interface IHightLightDevice extends ISwitchDevice {
    float getBrigness();

    void setAutoColor(boolean auto);

    void setColor(String value);

    void setBrigtLess(String value);

    float getColor();
}
