/*
 * Connects the six views of the about screen to an AboutUsFragment's fields and disconnects them.
 * bind finds each view by id in the source and raises an error naming the field when a view is
 * missing. It then casts the view to the field's type. The fragment's onCreateView must bind
 * before it reads textView4, and its onDestroyView calls unbind, which nulls the same six fields.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

@SuppressWarnings("ALL")
public class AboutUsFragment$$ViewBinder<T extends AboutUsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView4, "field 'textView4'");
    target.textView4 = finder.castView(view, R.id.textView4, "field 'textView4'");
    view = finder.findRequiredView(source, R.id.check_update, "field 'checkUpdate'");
    target.checkUpdate = finder.castView(view, R.id.check_update, "field 'checkUpdate'");
    view = finder.findRequiredView(source, R.id.textView8, "field 'textView8'");
    target.textView8 = finder.castView(view, R.id.textView8, "field 'textView8'");
    view = finder.findRequiredView(source, R.id.textView3, "field 'textView3'");
    target.textView3 = finder.castView(view, R.id.textView3, "field 'textView3'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
    target.imageView1 = finder.castView(view, R.id.imageView1, "field 'imageView1'");
  }

  /**
   * Mirrors bind field for field; any field added there must be nulled here as well.
   */
  @Override public void unbind(T target) {
    target.textView4 = null;
    target.checkUpdate = null;
    target.textView8 = null;
    target.textView3 = null;
    target.textView2 = null;
    target.imageView1 = null;
  }
}
