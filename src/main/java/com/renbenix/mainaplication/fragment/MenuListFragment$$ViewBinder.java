/*
 * Wires the menu fragment's views. bind looks up each required view by id in the source, casts it
 * to the declared field type and stores it on the target. unbind sets the same five fields back to
 * null. The quoted field name is the text used when a required view is missing.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class MenuListFragment$$ViewBinder<T extends MenuListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once the layout exists. The list field takes the platform list id, which the hosting list
   * fragment also looks up.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account2, "field 'account2'");
    target.account2 = finder.castView(view, R.id.account2, "field 'account2'");
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.accountnotice, "field 'accountnotice'");
    target.accountnotice = finder.castView(view, R.id.accountnotice, "field 'accountnotice'");
    view = finder.findRequiredView(source, R.id.accountare, "field 'accountare'");
    target.accountare = finder.castView(view, R.id.accountare, "field 'accountare'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
  }

  /**
   * Clears every field that bind set, so the fragment keeps no references to a destroyed view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.account2 = null;
    target.account = null;
    target.accountnotice = null;
    target.accountare = null;
    target.list = null;
  }
}
