/*
 * Event-triggering sensor that can enter or leave the alert state, with isLocked querying that
 * state.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface ISensorDevices extends IEventTrigger {
    @Operate("#(进入|退出)警戒状态")
    void setLocked(boolean locked);

    @Operate(level = 0, value = "获得当前是否是在警戒状态")
    boolean isLocked();
}
