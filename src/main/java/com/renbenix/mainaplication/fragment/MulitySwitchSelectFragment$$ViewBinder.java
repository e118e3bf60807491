/*
 * Connects the switch selector's three whole-device toggles and its port list to the fragment's
 * fields on bind, failing with the quoted field name if a required view is absent. unbind clears
 * all four fields.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class MulitySwitchSelectFragment$$ViewBinder<T extends MulitySwitchSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.open, "field 'open'");
    target.open = finder.castView(view, R.id.open, "field 'open'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // The layout id change_status maps to the camel-case field changeStatus.
    view = finder.findRequiredView(source, R.id.change_status, "field 'changeStatus'");
    target.changeStatus = finder.castView(view, R.id.change_status, "field 'changeStatus'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  /**
   * Drops the references set in bind once the view is destroyed.
   */
  @Override public void unbind(T target) {
    target.open = null;
    target.close = null;
    target.changeStatus = null;
    target.listview = null;
  }
}
