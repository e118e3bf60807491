/*
 * Binds the light fragment's five annotated view fields to views found in the inflated layout.
 * LightControllerFragment calls it through ButterKnife.bind in onCreateView and through
 * ButterKnife.unbind in onDestroyView. This keeps the fields set exactly while the fragment's view
 * exists.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class LightControllerFragment$$ViewBinder<T extends LightControllerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a layout missing any id fails here with the quoted
   * field name. castView converts it to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setLightNotice, "field 'setLightNotice'");
    target.setLightNotice = finder.castView(view, R.id.setLightNotice, "field 'setLightNotice'");
    view = finder.findRequiredView(source, R.id.seekBarLight, "field 'seekBarLight'");
    target.seekBarLight = finder.castView(view, R.id.seekBarLight, "field 'seekBarLight'");
    view = finder.findRequiredView(source, R.id.setColorNotice, "field 'setColorNotice'");
    target.setColorNotice = finder.castView(view, R.id.setColorNotice, "field 'setColorNotice'");
    view = finder.findRequiredView(source, R.id.seekBarColor, "field 'seekBarColor'");
    target.seekBarColor = finder.castView(view, R.id.seekBarColor, "field 'seekBarColor'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
  }

  /**
   * Clears every field bind set so the fragment stops referencing the destroyed view tree.
   */
  @Override public void unbind(T target) {
    target.setLightNotice = null;
    target.seekBarLight = null;
    target.setColorNotice = null;
    target.seekBarColor = null;
    target.close = null;
  }
}
