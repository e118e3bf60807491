/*
 * Binds the fragment's view fields and click handlers to the views of an inflated layout, and
 * releases them again. bind looks up each id in source through the Finder, casts the view to the
 * field's type and stores it on the target. For five control buttons it also installs a click
 * listener that calls the matching handler method on the target. unbind clears the same eighteen
 * fields, so it belongs after bind, once the views are no longer used; after it every bound field
 * reads null.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainapp.hong.R;

public class NewMainfPageFragment$$ViewBinder<T extends com.renbenix.mainaplication.fragment.NewMainfPageFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails at once when the id is absent from source, so a layout missing any
   * of these ids fails here instead of causing a null dereference later. The quoted text names the
   * field, and the method where there is one, for that failure message.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shade, "field 'shade'");
    // No castView here because the shade field is declared as a plain View.
    target.shade = view;
    view = finder.findRequiredView(source, R.id.realplay_sv, "field 'realplaySv'");
    target.realplaySv = finder.castView(view, R.id.realplay_sv, "field 'realplaySv'");
    view = finder.findRequiredView(source, R.id.weather, "field 'weather'");
    target.weather = finder.castView(view, R.id.weather, "field 'weather'");
    view = finder.findRequiredView(source, R.id.modesIndicator, "field 'modesIndicator'");
    target.modesIndicator = finder.castView(view, R.id.modesIndicator, "field 'modesIndicator'");
    view = finder.findRequiredView(source, R.id.room, "field 'room'");
    target.room = finder.castView(view, R.id.room, "field 'room'");
    view = finder.findRequiredView(source, R.id.air_content, "field 'airContent'");
    target.airContent = finder.castView(view, R.id.air_content, "field 'airContent'");
    view = finder.findRequiredView(source, R.id.air_info, "field 'airInfo'");
    target.airInfo = finder.castView(view, R.id.air_info, "field 'airInfo'");
    view = finder.findRequiredView(source, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    target.progressBarCircularIndeterminate = finder.castView(view, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    view = finder.findRequiredView(source, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
    target.realplayLoadingTv = finder.castView(view, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
    view = finder.findRequiredView(source, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
    target.realplayLoadingPbLy = finder.castView(view, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
    // The description names both a field and a method because this one view backs the videoPlay
    // field and also receives the click handler below.
    view = finder.findRequiredView(source, R.id.video_play, "field 'videoPlay' and method 'onStartClick'");
    target.videoPlay = finder.castView(view, R.id.video_play, "field 'videoPlay'");
    // ButterKnife's DebouncingOnClickListener collapses rapid repeat taps into one doClick. The
    // clicked view p0 is not passed on because the handler methods take no arguments. The listener
    // captures the final target, so it always calls back into the fragment that was bound.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onStartClick();
        }
      });
    view = finder.findRequiredView(source, R.id.video_talk, "field 'videoTalk' and method 'ontalkClick'");
    target.videoTalk = finder.castView(view, R.id.video_talk, "field 'videoTalk'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.ontalkClick();
        }
      });
    view = finder.findRequiredView(source, R.id.video_screenshot, "field 'videoScreenshot' and method 'onCapScreenClick'");
    target.videoScreenshot = finder.castView(view, R.id.video_screenshot, "field 'videoScreenshot'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCapScreenClick();
        }
      });
    view = finder.findRequiredView(source, R.id.video_movie_cut, "field 'videoMovieCut' and method 'onRecordClick'");
    target.videoMovieCut = finder.castView(view, R.id.video_movie_cut, "field 'videoMovieCut'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRecordClick();
        }
      });
    view = finder.findRequiredView(source, R.id.video_stop, "field 'videoStop' and method 'onStopClick'");
    target.videoStop = finder.castView(view, R.id.video_stop, "field 'videoStop'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onStopClick();
        }
      });
    view = finder.findRequiredView(source, R.id.vide_control, "field 'videControl'");
    target.videControl = finder.castView(view, R.id.vide_control, "field 'videControl'");
    view = finder.findRequiredView(source, R.id.RecordTv, "field 'RecordTv'");
    target.RecordTv = finder.castView(view, R.id.RecordTv, "field 'RecordTv'");
    view = finder.findRequiredView(source, R.id.sub_fragment_container, "field 'subFragmentContainer'");
    target.subFragmentContainer = finder.castView(view, R.id.sub_fragment_container, "field 'subFragmentContainer'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding views after its view hierarchy is
   * gone; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.shade = null;
    target.realplaySv = null;
    target.weather = null;
    target.modesIndicator = null;
    target.room = null;
    target.airContent = null;
    target.airInfo = null;
    target.progressBarCircularIndeterminate = null;
    target.realplayLoadingTv = null;
    target.realplayLoadingPbLy = null;
    target.videoPlay = null;
    target.videoTalk = null;
    target.videoScreenshot = null;
    target.videoMovieCut = null;
    target.videoStop = null;
    target.videControl = null;
    target.RecordTv = null;
    target.subFragmentContainer = null;
  }
}
