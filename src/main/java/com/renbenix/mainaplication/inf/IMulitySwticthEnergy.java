/*
 * Power reading for a single port, chosen by int index.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface IMulitySwticthEnergy {
    @Operate(value = "获得当前功耗", level = 0)
    int getEnergy(int index);
}
