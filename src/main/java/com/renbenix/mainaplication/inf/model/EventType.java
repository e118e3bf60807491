/*
 * Holds an event type string and its description, both set once in the constructor and read back
 * only through getters.
 */
package com.renbenix.mainaplication.inf.model;

public class EventType {
    private String type;
    private String descryption;

    public EventType(String type, String descryption) {
        this.type = type;
        this.descryption = descryption;
    }

    public String getType() {
        return type;
    }

    public String getDescryption() {
        return descryption;
    }
}
