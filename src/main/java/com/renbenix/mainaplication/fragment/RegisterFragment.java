/*
 * One form serves three modes, set by two constructor flags: sign-up, password recovery, and
 * password change. The change-password flag only alters titles and hides the friend-phone field;
 * which server calls run depends on isRegister alone. getValidate checks the phone and requests an
 * SMS code, and on success startAlarm locks the captcha button for a sixty-second countdown.
 * regist validates every field, sends either a sign-up or a password update, and on success saves
 * the credentials, logs in and goes back. The countdown is cancelled in onDestroyView and
 * onDetach, so no tick writes to an unbound or detached view.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callator.sup.common.base.MyApplication;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainapp.hong.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends UmengFragment {
    /**
     * Chooses sign-up versus password-recovery requests and the visible friend-phone field.
     */
    private final boolean isRegister;
    /**
     * When true, it overrides the title, button text and friend-phone visibility set by the
     * isRegister branch.
     */
    private final boolean isChangePassWd;

    /**
     * The system rebuilds a shown fragment with this constructor when it recreates the activity.
     */
    public RegisterFragment() {
        // A recreated fragment gets (false, false), that is the find-password form.
        this(false, false);
    }

    public RegisterFragment(boolean isregister, boolean isChangePassWd) {
        LogManager.e(isregister + "|" + isChangePassWd);
        isRegister = isregister;
        this.isChangePassWd = isChangePassWd;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.bt_get_captcha)
    Button btGetCaptcha;
    @Bind(R.id.item_2)
    RelativeLayout item2;
    @Bind(R.id.et_vertificationcode)
    EditText etVertificationcode;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.et_passwordagain)
    EditText etPasswordagain;
    @Bind(R.id.frindphone)
    EditText frindphone;
    @Bind(R.id.btn_sign_up)
    Button btnSignUp;

    //用于刷新短信验证码按钮时用的
    private int timeOut = 60;
    /**
     * Null until the first successful captcha request; startAlarm replaces it each time.
     */
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_register, null);
        ButterKnife.bind(this, v);
        // The watcher in the field below can end the countdown early based on the phone field's
        // length.
        etPhone.addTextChangedListener(watcher);
        if (isRegister) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.Register);
            btnSignUp.setText(R.string.Register);
            frindphone.setVisibility(View.VISIBLE);
            LogManager.e("~~~~~~~~~~~~!!!");
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.found_password));
            btnSignUp.setText(R.string.found_password);
            frindphone.setVisibility(View.GONE);
            LogManager.e("~~~~~~~~~~~~");
        }
        // Runs after the isRegister branch, so change-password texts win whenever this flag is
        // set.
        if (isChangePassWd) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.change_password));
            btnSignUp.setText(getString(R.string.change_password));
            frindphone.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Cancels any earlier countdown and resets timeOut before starting a new one, so a second
     * request never leaves two timers writing to the button.
     */
    private void startAlarm() {
        if (timer != null) {
            timer.cancel();
        }
        timeOut = 60;
        btGetCaptcha.setClickable(false);
        // 60000 ms in 1000 ms steps. The label uses timeOut, decremented on every tick, rather
        // than millisUntilFinished.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick shows (60), the next (59), and so on. getResources needs an
                // attached fragment, which is why the timer is cancelled on detach.
                btGetCaptcha.setText("(" + (timeOut--) + ")" + getResources().getString(R.string.getchaptcha_Countdown));
                btGetCaptcha.setClickable(false);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the original text comes back and the button can be
                // clicked again.
                btGetCaptcha.setText(getResources().getString(R.string.getchaptcha));
                btGetCaptcha.setClickable(true);
            }
        };
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the countdown writes to the captcha button, which unbind clears
        if (timer != null) {
            timer.cancel();
        }
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.bt_get_captcha)
    public void getValidate() {
        String mobile = etPhone.getText().toString();
        if (!ToolUtil.checkPhone(mobile)) {
            DialogInfo.ShowToast(getResources().getString(R.string.mobileerror));
        } else {
            DialogInfo.showLoadingDialog(getActivity(), getString(R.string.loading));
            IOnRequsetDone<JSONObject> onRequsetDone = new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                    if (mode) {
                        // the form may have been closed while the code was on its way
                        if (btGetCaptcha != null) {
                            startAlarm();
                        }
                    } else {
                        if (errormesg != null) {
                            try {
                                // If the error object has no "error" key, the exception is only
                                // printed and no toast appears.
                                DialogInfo.ShowToast(errormesg.getString("error"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogInfo.ShowToast(MyApplication.context.getString(R.string.serveriserror));
                        }
                    }
                }
            };
            // Sign-up asks for a registration code; both other modes use the forgot-password
            // request.
            if (isRegister) {
                User.getSmsValidate(mobile, onRequsetDone);
            } else {
                User.forgetpassword(mobile, onRequsetDone);
            }
        }
    }

    @OnClick(R.id.btn_sign_up)
    public void regist() {
        final String phone = etPhone.getText().toString();
        String code = etVertificationcode.getText().toString();
        final String password = etPassword.getText().toString();
        String passwordAgain = etPasswordagain.getText().toString();
        // Read in every mode but sent only with a sign-up, where it may be empty.
        String frindphoneNumber = frindphone.getText().toString();
        if (!ToolUtil.checkPhone(phone)) {
            DialogInfo.ShowToast(getResources().getString(R.string.mobileerror));
        } else if (TextUtils.isEmpty(code) || code.length() != 6) {
            DialogInfo.ShowToast(getResources().getString(R.string.CHAPTCHAerror));
        } else if (!ToolUtil.checkPswd(password) || !ToolUtil.checkPswd(passwordAgain)) {
            DialogInfo.ShowToast(getResources().getString(R.string.passworderroinput));
        } else if (!password.equals(passwordAgain)) {
            DialogInfo.ShowToast(getResources().getString(R.string.passworderroinput));
        } else {
            IOnRequsetDone<JSONObject> onRequsetDone = new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                    try {
                        if (mode) {
                            // A response without a boolean "result" throws JSONException, which
                            // the catch below only prints, so the user sees no message.
                            if (jsonObject.getBoolean("result")) {
                                // The account and password are saved before logging in, whatever
                                // the login's outcome.
                                MyApplication.mBaseContext.setPrefString("PKEY_SELF_ACCOUNT", phone);
                                MyApplication.mBaseContext.setPrefString("PKEY_SELF_PASSWORD", password);
                                if (isRegister) {
                                    DialogInfo.ShowToast(MyApplication.context.getString(
                                            R.string.regiestDone));
                                } else {
                                    DialogInfo.ShowToast(MyApplication.context.getString(
                                            R.string.find_password_sucess));
                                }
                                //登陆系统
                                User.doLogin(getActivity(), phone, password, new IOnStatusChange() {
                                    @Override
                                    public void onStatusChange(int status) {
                                        // the form may have been left while the account signed in
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                });
                            } else {
                                DialogInfo.ShowToast(jsonObject.getString("message"));
                            }
                        } else {
                            if (errormesg != null) {
                                DialogInfo.ShowToast(errormesg.getString("error"));
                            } else {
                                DialogInfo.ShowToast(MyApplication.context.getString(R.string.serveriserror));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Sign-up also sends the friend phone; the other modes send only phone, code and new
            // password.
            if (isRegister) {
                User.singup(phone, code, password, frindphoneNumber, onRequsetDone);
            } else {
                User.updatePassword(phone, code, password, onRequsetDone);
            }
        }
    }

    @Override
    public void onDetach() {
        // Cancelled here as well before detaching, since onTick calls getResources and needs an
        // attached fragment.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetach();
    }

    /**
     * Attached to the phone field. Once its text is exactly six characters long, the countdown
     * stops and the captcha button is restored. Typing a seventh character changes nothing.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.length() == 6) {
                if (timer != null) {
                    timer.cancel();
                }
                // Restores the same clickable state and text that onFinish would set when the
                // countdown ends.
                btGetCaptcha.setClickable(true);
                btGetCaptcha.setText(getResources().getString(R.string.getchaptcha));
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }
}
