/*
 * Binds the RecyclerView with id gridView from an inflated layout into the fragment's configlist
 * field when bind runs, and clears that field again when unbind runs.
 */
package com.renbenix.mainaplication.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

// Generated code from Butter Knife. Do not modify!
public class WashMachineFragment$$ViewBinder<T extends WashMachineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, so a layout without gridView breaks
    // binding instead of leaving configlist null.
    view = (View) finder.findRequiredView(source, R.id.gridView, "field 'configlist'");
    target.configlist = (RecyclerView) finder.castView(view, R.id.gridView, "field 'configlist'");
  }

  @Override public void unbind(T target) {
    target.configlist = null;
  }
}
