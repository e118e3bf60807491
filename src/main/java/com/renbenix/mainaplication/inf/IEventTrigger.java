/*
 * Event source where listeners are registered by name and supported events are listed as
 * EventType, and onTrigger takes the event name.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.inf.model.EventType;

import java.util.List;

public interface IEventTrigger {
    void setTriggerListener(String name, onInfoBack changed);

    List<EventType> getSupportTriggerList();

    @Operate("被触发")
    void onTrigger(String name);
}
