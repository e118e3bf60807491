/*
 * Lazily created single holder for a mobile number and auth string. init copies each key only if
 * present, so a missing key keeps the earlier value; a non-String value throws ClassCastException.
 */
package com.renbenix.mainaplication.util;

import java.util.Map;

public class User {

    private String mobile;
    private String auth;
    private static User Instance;

    private User() {


    }

    public static User getInstance() {
        if (Instance == null) {
            Instance = new User();
        }
        return Instance;
    }

    public void init(Map<String, Object> map) {

        if (map.containsKey("mobile")) {
            this.mobile = (String) map.get("mobile");
        }
        if (map.containsKey("auth")) {
            this.auth = (String) map.get("auth");
        }
    }
}
