/*
 * Carries one string, passed to the constructor, in a public mutable field.
 */
package com.renbenix.mainaplication.notify.events;

public class InfoGeted {
    public String info;
    public InfoGeted(String info) {
        this.info = info;
    }
}
