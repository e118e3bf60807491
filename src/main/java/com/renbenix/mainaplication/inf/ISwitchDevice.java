/*
 * Basic on/off device that can be queried, opened, shut down and toggled, with each method tagged
 * by an @Operate phrase.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface ISwitchDevice {
    @Operate(level = 0, value = "查询状态")
    boolean isOpened();

    @Operate("开")
    void open();

    @Operate("关")
    void shutdown();

    @Operate("改变状态")
    void changeStatus();

}
