/*
 * Air-conditioner control whose methods carry @Operate phrases, where # marks the argument's place
 * and the allowed words are listed in parentheses.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface IAirConditionDevice {
    @Operate("#(打开|关闭)空调")
    void setOpen(boolean open);

    @Operate("设置空调风速为#(自动|低|中|高)")
    void setFanSpeed(int speed);

    @Operate("设置空调模式为#(制冷|除湿|送风|制热|自动)")
    void setMode(int mode);

    @Operate("设置空调温度#")
    void setTemprature(int temprature);
}
