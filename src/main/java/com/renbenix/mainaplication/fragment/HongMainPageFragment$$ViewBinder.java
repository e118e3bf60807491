/*
 * Connects HongMainPageFragment's view fields to the views of its inflated layout and wires seven
 * of those views to fragment click handlers. bind looks up each id in source through the Finder
 * and stores the result in the matching field on target. For the clickable views it also installs
 * a DebouncingOnClickListener that forwards to a fragment method. unbind nulls the same 25 fields.
 * The fragment reaches bind through ButterKnife.bind in onCreateView and reaches unbind through
 * ButterKnife.unbind in onDestroyView, so the fields are usable only between those two calls.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbenix.mainapp.hong.R;

public class HongMainPageFragment$$ViewBinder<T extends HongMainPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If an id is missing from source, findRequiredView fails with an
   * error that includes the quoted description, so a layout change that drops one of these ids
   * breaks bind instead of leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // shade is declared as a plain View, so it is stored without going through castView.
    view = finder.findRequiredView(source, R.id.shade, "field 'shade'");
    target.shade = view;
    view = finder.findRequiredView(source, R.id.settingbtn, "field 'settingbtn'");
    // castView casts the found view to the field's declared type and reports the description if
    // the view in the layout has another type.
    target.settingbtn = finder.castView(view, R.id.settingbtn, "field 'settingbtn'");
    view = finder.findRequiredView(source, R.id.realplay_sv, "field 'realplaySv'");
    target.realplaySv = finder.castView(view, R.id.realplay_sv, "field 'realplaySv'");
    view = finder.findRequiredView(source, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    target.progressBarCircularIndeterminate = finder.castView(view, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    view = finder.findRequiredView(source, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
    target.realplayLoadingTv = finder.castView(view, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
    view = finder.findRequiredView(source, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
    target.realplayLoadingPbLy = finder.castView(view, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
    // For clickable views the description names both the field and the handler, so an error from a
    // missing id points at both.
    view = finder.findRequiredView(source, R.id.video_play, "field 'videoPlay' and method 'onStartClick'");
    target.videoPlay = finder.castView(view, R.id.video_play, "field 'videoPlay'");
    // The debouncing listener ignores further clicks until the re-enable it posts to the main
    // thread has run, so a fast double tap reaches onStartClick once; the View argument is not
    // used.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onStartClick();
        }
      });
    // The same pattern binds videoTalk, videoScreenshot, videoMovieCut, videoStop and
    // videoFullscreen to ontalkClick, onCapScreenClick, onRecordClick, onStopClick and
    // onFullscreenClick, one listener per view.
    view = finder.findRequiredView(source, R.id.video_talk, "field 'videoTalk' and method 'ontalkClick'");
    target.videoTalk = finder.castView(view, R.id.video_talk, "field 'videoTalk'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ontalkClick();
        }
      });
    view = finder.findRequiredView(source, R.id.video_screenshot, "field 'videoScreenshot' and method 'onCapScreenClick'");
    target.videoScreenshot = finder.castView(view, R.id.video_screenshot, "field 'videoScreenshot'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCapScreenClick();
        }
      });
    view = finder.findRequiredView(source, R.id.video_movie_cut, "field 'videoMovieCut' and method 'onRecordClick'");
    target.videoMovieCut = finder.castView(view, R.id.video_movie_cut, "field 'videoMovieCut'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRecordClick();
        }
      });
    view = finder.findRequiredView(source, R.id.video_stop, "field 'videoStop' and method 'onStopClick'");
    target.videoStop = finder.castView(view, R.id.video_stop, "field 'videoStop'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onStopClick();
        }
      });
    view = finder.findRequiredView(source, R.id.video_fullscreen, "field 'videoFullscreen' and method 'onFullscreenClick'");
    target.videoFullscreen = finder.castView(view, R.id.video_fullscreen, "field 'videoFullscreen'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFullscreenClick();
        }
      });
    // The views from here to recyclerView get no listener in this method; setaction, cancelAction,
    // settingbtn and fabBtn2 receive their click handlers in the fragment's onCreateView.
    view = finder.findRequiredView(source, R.id.vide_control, "field 'videControl'");
    target.videControl = finder.castView(view, R.id.vide_control, "field 'videControl'");
    view = finder.findRequiredView(source, R.id.RecordTv, "field 'RecordTv'");
    target.RecordTv = finder.castView(view, R.id.RecordTv, "field 'RecordTv'");
    view = finder.findRequiredView(source, R.id.play_content, "field 'playContent'");
    target.playContent = finder.castView(view, R.id.play_content, "field 'playContent'");
    view = finder.findRequiredView(source, R.id.doorsensorstatus, "field 'doorsensorstatus'");
    target.doorsensorstatus = finder.castView(view, R.id.doorsensorstatus, "field 'doorsensorstatus'");
    view = finder.findRequiredView(source, R.id.setimage, "field 'setimage'");
    target.setimage = finder.castView(view, R.id.setimage, "field 'setimage'");
    view = finder.findRequiredView(source, R.id.notice, "field 'notice'");
    target.notice = finder.castView(view, R.id.notice, "field 'notice'");
    view = finder.findRequiredView(source, R.id.setaction, "field 'setaction'");
    target.setaction = finder.castView(view, R.id.setaction, "field 'setaction'");
    view = finder.findRequiredView(source, R.id.cancleimage, "field 'cancleimage'");
    target.cancleimage = finder.castView(view, R.id.cancleimage, "field 'cancleimage'");
    view = finder.findRequiredView(source, R.id.notice2, "field 'notice2'");
    target.notice2 = finder.castView(view, R.id.notice2, "field 'notice2'");
    view = finder.findRequiredView(source, R.id.cancel_action, "field 'cancelAction'");
    target.cancelAction = finder.castView(view, R.id.cancel_action, "field 'cancelAction'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // fabBtn is the last clickable view bound here; its clicks go to onFabClick, which switches
    // the connected bulbs.
    view = finder.findRequiredView(source, R.id.fabBtn, "field 'fabBtn' and method 'onFabClick'");
    target.fabBtn = finder.castView(view, R.id.fabBtn, "field 'fabBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFabClick();
        }
      });
    view = finder.findRequiredView(source, R.id.fabBtn2, "field 'fabBtn2'");
    target.fabBtn2 = finder.castView(view, R.id.fabBtn2, "field 'fabBtn2'");
  }

  /**
   * Nulls every field that bind assigned, dropping the fragment's references to the destroyed view
   * tree. The listeners stay on the views themselves, and any fragment code that reads these
   * fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.shade = null;
    target.settingbtn = null;
    target.realplaySv = null;
    target.progressBarCircularIndeterminate = null;
    target.realplayLoadingTv = null;
    target.realplayLoadingPbLy = null;
    target.videoPlay = null;
    target.videoTalk = null;
    target.videoScreenshot = null;
    target.videoMovieCut = null;
    target.videoStop = null;
    target.videoFullscreen = null;
    target.videControl = null;
    target.RecordTv = null;
    target.playContent = null;
    target.doorsensorstatus = null;
    target.setimage = null;
    target.notice = null;
    target.setaction = null;
    target.cancleimage = null;
    target.notice2 = null;
    target.cancelAction = null;
    target.recyclerView = null;
    target.fabBtn = null;
    target.fabBtn2 = null;
  }
}
