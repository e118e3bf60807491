/*
 * Groups an error's id, time, title, text and a status-change callback into public fields that are
 * set directly.
 */
package com.renbenix.mainaplication.notify.events;

import com.renbenix.mainaplication.inf.IOnStatusChange;

public class ErrorUpdate {
    public long id;
    public String time;
    public String title;
    public String info;
    public IOnStatusChange onStatusChange;
}
