/*
 * Fridge control exposing a ValueBean list of controls and a setter that takes item and value
 * strings.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

public interface IFrige {
    List<ValueBean> getControlList();

    @Operate("设置# #")
    void setControlItem(String item, String value);
}
