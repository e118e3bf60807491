/*
 * Binds the toolbar and the third-party account list of an AccountActivity by resource id, using
 * ButterKnife's required lookup so a missing view fails during bind rather than leaving a null
 * field. The quoted field names are the labels used in that failure message, and unbind clears
 * both fields again.
 */
package com.renbenix.mainaplication;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class AccountActivity$$ViewBinder<T extends com.renbenix.mainaplication.AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.thirdpartAccounts, "field 'thirdpartAccounts'");
    target.thirdpartAccounts = (RecyclerView) finder.castView(view, R.id.thirdpartAccounts, "field 'thirdpartAccounts'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.thirdpartAccounts = null;
  }
}
