/*
 * Binds the fragment's child container and its confirm button from the inflated view, and unbind
 * sets both fields back to null.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class IRTestFragment$$ViewBinder<T extends IRTestFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_container_child, "field 'fragmentContainerChild'");
    target.fragmentContainerChild = finder.castView(view, R.id.fragment_container_child, "field 'fragmentContainerChild'");
    // The confirm field is bound to the view with id skip. The quoted string names the field in
    // the error raised when that view is missing.
    view = finder.findRequiredView(source, R.id.skip, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.skip, "field 'confirm'");
  }

  @Override public void unbind(T target) {
    target.fragmentContainerChild = null;
    target.confirm = null;
  }
}
