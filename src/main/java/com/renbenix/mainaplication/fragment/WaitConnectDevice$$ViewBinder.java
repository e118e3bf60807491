/*
 * Copies the views of the fragment_waitconnect_device layout into the nine widget fields of a
 * WaitConnectDevice fragment, and later clears them again. ButterKnife calls bind with the
 * inflated view as source, then unbind when the view is torn down, and the fragment reads its
 * fields only between the two calls.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

/**
 * Generic over T so that any WaitConnectDevice subtype can be bound; the fields it writes must be
 * non-private because this class assigns them directly from the same package.
 */
public class WaitConnectDevice$$ViewBinder<T extends com.renbenix.mainaplication.fragment.WaitConnectDevice> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView looks the id up under source and fails with the
   * quoted field description if it is absent. castView then converts the view to the field's type
   * and reports the same description if the type differs.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.infos, "field 'infos'");
    target.infos = (TextView) finder.castView(view, R.id.infos, "field 'infos'");
    view = (View) finder.findRequiredView(source, R.id.bulbinfos, "field 'bulbinfos'");
    target.bulbinfos = (TextView) finder.castView(view, R.id.bulbinfos, "field 'bulbinfos'");
    view = (View) finder.findRequiredView(source, R.id.doorinfos, "field 'doorinfos'");
    target.doorinfos = (TextView) finder.castView(view, R.id.doorinfos, "field 'doorinfos'");
    view = (View) finder.findRequiredView(source, R.id.camerainfos, "field 'camerainfos'");
    target.camerainfos = (TextView) finder.castView(view, R.id.camerainfos, "field 'camerainfos'");
    view = (View) finder.findRequiredView(source, R.id.connecthuanteng, "field 'connecthuanteng'");
    target.connecthuanteng = (LinearLayout) finder.castView(view, R.id.connecthuanteng, "field 'connecthuanteng'");
    view = (View) finder.findRequiredView(source, R.id.connectyingshi, "field 'connectyingshi'");
    target.connectyingshi = (LinearLayout) finder.castView(view, R.id.connectyingshi, "field 'connectyingshi'");
    view = (View) finder.findRequiredView(source, R.id.cameraSetWarpper, "field 'cameraSetWarpper'");
    target.cameraSetWarpper = (LinearLayout) finder.castView(view, R.id.cameraSetWarpper, "field 'cameraSetWarpper'");
    view = (View) finder.findRequiredView(source, R.id.startbind, "field 'startbind'");
    target.startbind = (Button) finder.castView(view, R.id.startbind, "field 'startbind'");
    view = (View) finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Nulls the same nine fields that bind set, so the fragment stops holding the old view tree;
   * code that runs after this must null-check them, as the fragment's account callback does with
   * infos.
   */
  @Override public void unbind(T target) {
    target.infos = null;
    target.bulbinfos = null;
    target.doorinfos = null;
    target.camerainfos = null;
    target.connecthuanteng = null;
    target.connectyingshi = null;
    target.cameraSetWarpper = null;
    target.startbind = null;
    target.container = null;
  }
}
