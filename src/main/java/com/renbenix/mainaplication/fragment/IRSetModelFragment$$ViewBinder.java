/*
 * Butter Knife binder for IRSetModelFragment: bind finds the required list view by id in the
 * inflated layout and assigns it to listviewf, and unbind clears it when ButterKnife.unbind runs
 * in onDestroyView.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class IRSetModelFragment$$ViewBinder<T extends IRSetModelFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listviewf, "field 'listviewf'");
    target.listviewf = finder.castView(view, R.id.listviewf, "field 'listviewf'");
  }

  @Override public void unbind(T target) {
    target.listviewf = null;
  }
}
