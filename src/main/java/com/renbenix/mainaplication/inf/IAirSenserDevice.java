/*
 * Read-only air sensor readings, each returned as an int.
 */
package com.renbenix.mainaplication.inf;

public interface IAirSenserDevice {
    int getAirLevel();

    int getTemp();

    int getHumidity();

    int getLight();

    int getPM2d5();

    int getVOC();

    int getNoise();
}
