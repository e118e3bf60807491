/*
 * Water heater control with the same methods as IAirConditionDevice2: ValueBean attribute and
 * status lists, a key-value setter, open state and lookup of a command value by name.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

public interface IWaterHeater {

    List<ValueBean> getAttrs();

    @Operate("设置# #")
    void setAttr(String key, String value);

    boolean isOpen();

    void open(boolean open);

    List<ValueBean> getDevStatus();

    String getCommandValue(String commandName);
}
