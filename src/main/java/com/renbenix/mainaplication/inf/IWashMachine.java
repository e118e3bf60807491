/*
 * Washing machine switch with running state, remaining time, ValueBean status and control lists, a
 * control setter, and resume and pause commands.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

public interface IWashMachine extends ISwitchDevice {
    boolean isRunning();

    List<ValueBean> getStatusList();

    String getLeaveTime();

    List<ValueBean> getControlList();

    @Operate("设置# #")
    void setControl(String control, String value);

    String getCommandValue(String commandName);

    /**
     * Returns a single ValueBean for the running status, separate from the full list returned by
     * getStatusList.
     */
    ValueBean getRuningStatus();

    @Operate("运行")
    void Resume();

    @Operate("暂停")
    void Pause();
}
