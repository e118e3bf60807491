/*
 * Binds ACFragment's RecyclerView field. ButterKnife.bind in ACFragment.onCreateView makes bind
 * find R.id.gridView in the inflated view and assign it. ButterKnife.unbind in onDestroyView sets
 * the field back to null.
 */
package com.renbenix.mainaplication.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class ACFragment$$ViewBinder<T extends com.renbenix.mainaplication.fragment.ACFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.<RecyclerView>castView(view, R.id.gridView, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
  }
}
