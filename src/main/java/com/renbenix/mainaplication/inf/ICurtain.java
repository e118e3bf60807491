/*
 * Curtain switch that adds a float open percentage, a stop command and a running flag.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface ICurtain extends ISwitchDevice {
    float getOpenPercent();

    @Operate("打开到#%")
    void open(float percent);

    @Operate("停止")
    void stop();

    boolean isRuning();
}
