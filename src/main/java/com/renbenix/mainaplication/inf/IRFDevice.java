/*
 * Radio-frequency control where learning reports through a ResultCallBack with an Activity and
 * sending takes the data as a String.
 */
package com.renbenix.mainaplication.inf;

import android.app.Activity;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

public interface IRFDevice {
    @Operate("学习射频")
    void learnRF(ResultCallBack callBack, Activity activity);

    @Operate("发送射频")
    void sendRF(String data);
}
