/*
 * Stand-in for the Haier uSDK's uSDKDeviceAttribute (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

/**
 * One attribute of an appliance: a six-character name and its value.
 */
public class uSDKDeviceAttribute {
    private final String attrname;
    private final String attrvalue;

    public uSDKDeviceAttribute(String attrname, String attrvalue) {
        this.attrname = attrname;
        this.attrvalue = attrvalue;
    }

    public String getAttrname() {
        return attrname;
    }

    public String getAttrvalue() {
        return attrvalue;
    }

    @Override
    public String toString() {
        return attrname + "=" + attrvalue;
    }
}
