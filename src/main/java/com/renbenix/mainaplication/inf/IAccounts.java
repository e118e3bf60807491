/*
 * Account provider with a display name, login state, login and logout tied to an Activity, a
 * drawable resource id and a click handler.
 */
package com.renbenix.mainaplication.inf;

import android.app.Activity;

public interface IAccounts {
    String getName();

    String getAccountName();

    boolean isLogin();

    void login(Activity activity);

    void logOut(Activity activity);

    int getDrawable();

    void onClick();
}
