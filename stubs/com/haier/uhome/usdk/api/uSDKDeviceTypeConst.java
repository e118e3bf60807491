/*
 * Stand-in for the Haier uSDK's uSDKDeviceTypeConst (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

/**
 * ALL_TYPE selects every kind in a subscription; the others are the kinds of the stand-in
 * appliances, given by uSDKDevice.getType.
 */
public enum uSDKDeviceTypeConst {
    ALL_TYPE, AIRCONDITION, WASHING_MACHINE, FRIDGE, OVEN, WATER_HEATER, AIR_BOX, UNKNOWN
}
