/*
 * Infrared control where sendIR transmits data given as a String, learnIR starts learning and
 * reports through a ResultCallBack with an Activity, and exitLearnIR leaves learning.
 */
package com.renbenix.mainaplication.inf;

import android.app.Activity;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

public interface IRDevices {
    @Operate("发送红外数据")
    boolean sendIR(String data);

    @Operate("学习红外数据")
    boolean learnIR(ResultCallBack callBack, String pid,
                    Activity activity);

    @Operate("退出红外学习")
    void exitLearnIR();
}
