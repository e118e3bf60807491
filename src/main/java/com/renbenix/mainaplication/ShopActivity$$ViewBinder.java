/*
 * Links ShopActivity's toolbar and webview fields to the views with the matching ids in the given
 * source, and clears both fields again on unbind.
 */
package com.renbenix.mainaplication;

import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class ShopActivity$$ViewBinder<T extends ShopActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.webview = null;
  }
}
