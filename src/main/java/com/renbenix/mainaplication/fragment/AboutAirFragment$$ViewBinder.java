/*
 * Copies the views of an inflated layout into the five view fields of an AboutAirFragment, and
 * clears those fields again. bind looks up each view by id and fails with the quoted field name as
 * its message if the view is missing. It then casts the view to the field's type. unbind sets the
 * same fields to null, so the fragment must null-check its images after its view is gone.
 */
package com.renbenix.mainaplication.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

@SuppressWarnings("ALL")
public class AboutAirFragment$$ViewBinder<T extends AboutAirFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.air_bg, "field 'airBg'");
    target.airBg = finder.castView(view, R.id.air_bg, "field 'airBg'");
    view = finder.findRequiredView(source, R.id.air_qulity, "field 'airQulity'");
    target.airQulity = finder.castView(view, R.id.air_qulity, "field 'airQulity'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  /**
   * Clears the fields in the same order that bind sets them, so a new bound field needs a line in
   * both methods.
   */
  @Override public void unbind(T target) {
    target.airBg = null;
    target.airQulity = null;
    target.collapsingToolbar = null;
    target.appbar = null;
    target.recyclerView = null;
  }
}
