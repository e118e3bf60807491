/*
 * Registry of named modes: each mode pairs an open command with a close command and an image id.
 * Modes are stored in a HashMap keyed by name.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HaierModel {
    /**
     * Keyed by SubHaierModel name, so adding a mode with an existing name replaces the old one.
     */
    public HashMap<String, SubHaierModel> modes = new HashMap<String, SubHaierModel>();
    /**
     * Uses 0 as the image id.
     */
    public void addMode(String name, HaierCommand open, HaierCommand close){
        addMode(name, open, close, 0);
    }

    public void addMode(String name, HaierCommand open, HaierCommand close,int imageid){
        final SubHaierModel subHaierModel = new SubHaierModel(name, open, close,imageid);
        modes.put(subHaierModel.getName(), subHaierModel);
    }

    public void addMode(SubHaierModel subHaierModel){
        modes.put(subHaierModel.getName(), subHaierModel);
    }

    public SubHaierModel getSubMode(String name){
        return modes.get(name);
    }
    /**
     * Returns a new list in HashMap order, not in insertion order; getmodes does the same for the
     * names.
     */
    public List<SubHaierModel> getSubModes(){
        List<SubHaierModel> result = new ArrayList<SubHaierModel>();
        result.addAll(modes.values());
        return result;
    }
    public List<String> getmodes(){
        List<String> result = new ArrayList<String>();
        result.addAll(modes.keySet());
        return result;
    }
}
