/*
 * Butter Knife binder that sets the fragment's gridView field to the view with id gridView when
 * ButterKnife.bind runs, and clears the field again on unbind.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainaplication.view.LineGridView;
import com.renbenix.mainapp.hong.R;

// Generated code from Butter Knife. Do not modify!
public class MulitySwitchControllerFragment$$ViewBinder<T extends com.renbenix.mainaplication.fragment.MulitySwitchControllerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with a message naming the field if the layout lacks this id, so the
    // fragment's layout must contain it.
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
  }
}
