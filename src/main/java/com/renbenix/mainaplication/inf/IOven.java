/*
 * Oven switch with current temperature and remaining time read as Strings, run and pause commands,
 * and ValueBean lists of settable attributes and shown status, with attributes set and looked up
 * by string name.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

public interface IOven extends ISwitchDevice {
    String getCurrentTemp();

    String getLeaveTime();

    boolean isRunning();

    @Operate("开始")
    void run();

    @Operate("暂停")
    void pause();

    List<ValueBean> getAttrs();

    List<ValueBean> getShowingStatus();

    @Operate("设置# #")
    void setAttr(String key, String value);

    String getCommandValue(String commandName);
}
