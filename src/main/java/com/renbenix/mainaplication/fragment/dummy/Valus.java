package com.renbenix.mainaplication.fragment.dummy;

/**
 * One row of the slide menu: its text, its icon and the activity it opens.
 */
public class Valus {
    public String name;
    public int resourceId;
    public Class needstartActivity;

    public Valus(String name, int resourceId, Class needstartActivity) {
        this.name = name;
        this.resourceId = resourceId;
        this.needstartActivity = needstartActivity;
    }
}
