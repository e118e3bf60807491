/*
 * Generated ButterKnife binder for RegisterFragment. It looks up eight required views by id and
 * casts each into its field, and it routes clicks on the captcha button to getValidate and on the
 * sign-up button to regist. unbind sets all eight fields back to null.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbenix.mainapp.hong.R;

public class RegisterFragment$$ViewBinder<T extends com.renbenix.mainaplication.fragment.RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws when its id is missing, so the layout must contain all eight
    // ids for binding to succeed.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    // This view is both stored in the field and given a click listener, matching the field plus
    // the @OnClick method in the fragment.
    view = finder.findRequiredView(source, R.id.bt_get_captcha, "field 'btGetCaptcha' and method 'getValidate'");
    target.btGetCaptcha = finder.castView(view, R.id.bt_get_captcha, "field 'btGetCaptcha'");
    // DebouncingOnClickListener filters rapid repeated clicks, so one burst of taps triggers at
    // most one captcha request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getValidate();
        }
      });
    // item2 is only stored; no listener is attached to it.
    view = finder.findRequiredView(source, R.id.item_2, "field 'item2'");
    target.item2 = finder.castView(view, R.id.item_2, "field 'item2'");
    view = finder.findRequiredView(source, R.id.et_vertificationcode, "field 'etVertificationcode'");
    target.etVertificationcode = finder.castView(view, R.id.et_vertificationcode, "field 'etVertificationcode'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_passwordagain, "field 'etPasswordagain'");
    target.etPasswordagain = finder.castView(view, R.id.et_passwordagain, "field 'etPasswordagain'");
    view = finder.findRequiredView(source, R.id.frindphone, "field 'frindphone'");
    target.frindphone = finder.castView(view, R.id.frindphone, "field 'frindphone'");
    // The sign-up button gets the same debounced wiring, here calling regist.
    view = finder.findRequiredView(source, R.id.btn_sign_up, "field 'btnSignUp' and method 'regist'");
    target.btnSignUp = finder.castView(view, R.id.btn_sign_up, "field 'btnSignUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.regist();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views and still reference the
   * target.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.btGetCaptcha = null;
    target.item2 = null;
    target.etVertificationcode = null;
    target.etPassword = null;
    target.etPasswordagain = null;
    target.frindphone = null;
    target.btnSignUp = null;
  }
}
