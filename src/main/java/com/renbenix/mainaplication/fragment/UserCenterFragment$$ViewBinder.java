/*
 * Wires UserCenterFragment's views and click handlers for ButterKnife. bind looks up each view by
 * id in the source and casts it into the matching target field, and for six of them it installs a
 * click listener that calls the target's handler method. unbind nulls the same nine fields, so the
 * fragment stops referring to the destroyed view hierarchy.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbenix.mainapp.hong.R;

public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The target fields are assigned directly, so they cannot be private in the fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the text names the field in that error.
    view = finder.findRequiredView(source, R.id.name, "field 'tvname'");
    target.tvname = finder.castView(view, R.id.name, "field 'tvname'");
    view = finder.findRequiredView(source, R.id.orders, "field 'orders' and method 'onOrdersClick'");
    target.orders = finder.castView(view, R.id.orders, "field 'orders'");
    // DebouncingOnClickListener ignores a click that arrives before the main thread has handled
    // the previous one, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onOrdersClick();
      }
    });
    // The integral view calls onPreferClick, which opens the points detail.
    view = finder.findRequiredView(source, R.id.integral, "field 'integral' and method 'onPreferClick'");
    target.integral = finder.castView(view, R.id.integral, "field 'integral'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onPreferClick();
      }
    });
    // integralValue and preference get no listener; they are only bound.
    view = finder.findRequiredView(source, R.id.integralValue, "field 'integralValue'");
    target.integralValue = finder.castView(view, R.id.integralValue, "field 'integralValue'");
    view = finder.findRequiredView(source, R.id.preference, "field 'preference'");
    target.preference = finder.castView(view, R.id.preference, "field 'preference'");
    view = finder.findRequiredView(source, R.id.changpasswd, "field 'changpasswd' and method 'onChangePasswdClick'");
    target.changpasswd = finder.castView(view, R.id.changpasswd, "field 'changpasswd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onChangePasswdClick();
      }
    });
    view = finder.findRequiredView(source, R.id.thirdpartAccounts, "field 'thirdpartAccounts' and method 'onThirdpardAccountClick'");
    target.thirdpartAccounts = finder.castView(view, R.id.thirdpartAccounts, "field 'thirdpartAccounts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onThirdpardAccountClick();
      }
    });
    view = finder.findRequiredView(source, R.id.exchangePoints, "field 'exchangePoints' and method 'onExchangePointClick'");
    target.exchangePoints = finder.castView(view, R.id.exchangePoints, "field 'exchangePoints'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onExchangePointClick();
      }
    });
    view = finder.findRequiredView(source, R.id.exitlogin, "field 'exitlogin' and method 'onExitClick'");
    target.exitlogin = finder.castView(view, R.id.exitlogin, "field 'exitlogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onExitClick();
      }
    });
  }

  /**
   * Called through ButterKnife.unbind in the fragment's onDestroyView; the listeners stay on the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.tvname = null;
    target.orders = null;
    target.integral = null;
    target.integralValue = null;
    target.preference = null;
    target.changpasswd = null;
    target.thirdpartAccounts = null;
    target.exchangePoints = null;
    target.exitlogin = null;
  }
}
