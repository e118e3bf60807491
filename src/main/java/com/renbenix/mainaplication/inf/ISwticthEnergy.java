/*
 * Single int power reading for the whole switch, taking no port index.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface ISwticthEnergy {
    @Operate(value = "获得当前功耗", level = 0)
    int getEnergy();
}
