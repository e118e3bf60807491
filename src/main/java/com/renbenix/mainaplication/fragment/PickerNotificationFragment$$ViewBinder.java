/*
 * Generated ButterKnife binder that sets PickerNotificationFragment.editText2 from the view with
 * id editText2 and clears it on unbind.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class PickerNotificationFragment$$ViewBinder<T extends com.renbenix.mainaplication.fragment.PickerNotificationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, so binding fails early rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.editText2, "field 'editText2'");
    target.editText2 = finder.castView(view, R.id.editText2, "field 'editText2'");
  }

  @Override public void unbind(T target) {
    target.editText2 = null;
  }
}
