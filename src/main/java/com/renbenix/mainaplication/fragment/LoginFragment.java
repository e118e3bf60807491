/*
 * Checks the typed phone and password locally, then calls User.doLogin under a loading dialog and,
 * on an OK status while still attached, runs loggedIn. onResume also runs loggedIn whenever the
 * saved log-in flag is set. That covers returning from RegisterFragment, and it also closes the
 * page at once if the page is opened while already logged in. loggedIn starts MainActivity only
 * when this activity is the task's root, then finishes the activity.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainapp.hong.R;

/**
 * Login with phone number and password; links to registering and to finding a lost password.
 * After the login the screen closes, and when it was the app's first screen the home opens.
 */
public class LoginFragment extends UmengFragment {

    private EditText etPhone;
    private EditText etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, null);
        etPhone = (EditText) v.findViewById(R.id.et_phone);
        etPassword = (EditText) v.findViewById(R.id.et_password);
        // The last saved account, if there is one, fills in the phone field.
        etPhone.setText(MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));
        v.findViewById(R.id.btn_login).setOnClickListener(this);
        v.findViewById(R.id.btn_register).setOnClickListener(this);
        v.findViewById(R.id.btn_forgot).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Register and forgot-password both open RegisterFragment and differ only in its first
        // flag.
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.btn_register) {
            ((UmengActivity) getActivity()).changeFragmentBack(new RegisterFragment(true, false));
        } else if (v.getId() == R.id.btn_forgot) {
            ((UmengActivity) getActivity()).changeFragmentBack(new RegisterFragment(false, false));
        }
    }

    private void login() {
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        // The checks stop at the first failure, so a bad phone is reported before the password is
        // looked at.
        if (!ToolUtil.checkPhone(phone)) {
            DialogInfo.ShowToast(getString(R.string.mobileerror));
        } else if (!ToolUtil.checkPswd(password)) {
            DialogInfo.ShowToast(getString(R.string.passworderroinput));
        } else {
            DialogInfo.showLoadingDialog(getActivity(), getString(R.string.loading));
            User.doLogin(getActivity(), phone, password, new IOnStatusChange() {
                @Override
                public void onStatusChange(int status) {
                    // The dialog closes for every status; only OK goes on.
                    DialogInfo.dismissLoadingDialog();
                    // getActivity is null once the fragment is detached, and loggedIn needs the
                    // activity.
                    if (status == IOnStatusChange.OK && getActivity() != null) {
                        loggedIn();
                    }
                }
            });
        }
    }

    /** Back from registering or resetting the password, which log the account in: on as after this form's log-in. */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
            loggedIn();
        }
    }

    private void loggedIn() {
        // A root activity has nothing beneath it to return to, so the home is started before this
        // one finishes.
        if (getActivity().isTaskRoot()) {
            mBaseContext.startActivities(MainActivity.class);
        }
        getActivity().finish();
    }
}
