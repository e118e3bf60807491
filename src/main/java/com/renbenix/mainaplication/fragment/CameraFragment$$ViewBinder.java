/*
 * Attaches the views of fragment_camera to a CameraFragment through ButterKnife. bind looks up
 * each id in the source and stores the cast view in the matching target field. unbind clears those
 * same fields so the fragment holds no views once its layout is gone. bind can only run on an
 * inflated layout, and a missing id makes findRequiredView fail with the quoted field name in its
 * message.
 */
package com.renbenix.mainaplication.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.renbenix.mainapp.hong.R;

/**
 * The type parameter lets one binder also serve subclasses of CameraFragment, because it only
 * touches fields declared there.
 */
public class CameraFragment$$ViewBinder<T extends CameraFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view of fragment_camera is required, as in the other binders.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines first finds the view, then castView
    // assigns it to the field's declared type, so a layout view of another type fails at that
    // step.
    View view;
    // The SurfaceView that the live picture is drawn on is bound first; every other field is
    // independent of it.
    view = finder.findRequiredView(source, R.id.realplay_sv, "field 'surface'");
    target.surface = finder.castView(view, R.id.realplay_sv, "field 'surface'");
    view = finder.findRequiredView(source, R.id.realplay_tip_tv, "field 'realplayTipTv'");
    target.realplayTipTv = finder.castView(view, R.id.realplay_tip_tv, "field 'realplayTipTv'");
    // This field's type comes from the material design views library, so the layout must use that
    // widget under this id.
    view = finder.findRequiredView(source, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    target.progressBarCircularIndeterminate = finder.castView(view, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    view = finder.findRequiredView(source, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
    target.realplayLoadingTv = finder.castView(view, R.id.realplay_loading_tv, "field 'realplayLoadingTv'");
    // The loading group, the surface container and the capture and record indicators below are
    // bound in the same find-then-cast way.
    view = finder.findRequiredView(source, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
    target.realplayLoadingPbLy = finder.castView(view, R.id.realplay_loading_pb_ly, "field 'realplayLoadingPbLy'");
    view = finder.findRequiredView(source, R.id.realplay_sv_rl, "field 'realplaySvRl'");
    target.realplaySvRl = finder.castView(view, R.id.realplay_sv_rl, "field 'realplaySvRl'");
    view = finder.findRequiredView(source, R.id.realplay_capture_iv, "field 'realplayCaptureIv'");
    target.realplayCaptureIv = finder.castView(view, R.id.realplay_capture_iv, "field 'realplayCaptureIv'");
    view = finder.findRequiredView(source, R.id.realplay_record_iv, "field 'realplayRecordIv'");
    target.realplayRecordIv = finder.castView(view, R.id.realplay_record_iv, "field 'realplayRecordIv'");
    view = finder.findRequiredView(source, R.id.realplay_record_tv, "field 'realplayRecordTv'");
    target.realplayRecordTv = finder.castView(view, R.id.realplay_record_tv, "field 'realplayRecordTv'");
    view = finder.findRequiredView(source, R.id.realplay_record_ly, "field 'realplayRecordLy'");
    target.realplayRecordLy = finder.castView(view, R.id.realplay_record_ly, "field 'realplayRecordLy'");
    view = finder.findRequiredView(source, R.id.realplay_flow_tv, "field 'realplayFlowTv'");
    target.realplayFlowTv = finder.castView(view, R.id.realplay_flow_tv, "field 'realplayFlowTv'");
    // From here on come the control bar and its buttons: play, voice, talk, the split line,
    // previous, the quality text and button, record and the page layout.
    view = finder.findRequiredView(source, R.id.realplay_control_rl, "field 'realplayControlRl'");
    target.realplayControlRl = finder.castView(view, R.id.realplay_control_rl, "field 'realplayControlRl'");
    view = finder.findRequiredView(source, R.id.realplay_play_btn, "field 'realplayPlayBtn'");
    target.realplayPlayBtn = finder.castView(view, R.id.realplay_play_btn, "field 'realplayPlayBtn'");
    view = finder.findRequiredView(source, R.id.realplay_voice_btn, "field 'realplayVoiceBtn'");
    target.realplayVoiceBtn = finder.castView(view, R.id.realplay_voice_btn, "field 'realplayVoiceBtn'");
    view = finder.findRequiredView(source, R.id.realplay_talk_btn, "field 'realplayTalkBtn'");
    target.realplayTalkBtn = finder.castView(view, R.id.realplay_talk_btn, "field 'realplayTalkBtn'");
    // The split line is required like every button, so a layout variant without it fails at bind,
    // not later.
    view = finder.findRequiredView(source, R.id.split_line, "field 'splitLine'");
    target.splitLine = finder.castView(view, R.id.split_line, "field 'splitLine'");
    view = finder.findRequiredView(source, R.id.realplay_previously_btn, "field 'realplayPreviouslyBtn'");
    target.realplayPreviouslyBtn = finder.castView(view, R.id.realplay_previously_btn, "field 'realplayPreviouslyBtn'");
    view = finder.findRequiredView(source, R.id.realplay_quality_text, "field 'realplayQualityText'");
    target.realplayQualityText = finder.castView(view, R.id.realplay_quality_text, "field 'realplayQualityText'");
    view = finder.findRequiredView(source, R.id.realplay_quality_btn, "field 'realplayQualityBtn'");
    target.realplayQualityBtn = finder.castView(view, R.id.realplay_quality_btn, "field 'realplayQualityBtn'");
    view = finder.findRequiredView(source, R.id.realplay_record_btn, "field 'realplayRecordBtn'");
    target.realplayRecordBtn = finder.castView(view, R.id.realplay_record_btn, "field 'realplayRecordBtn'");
    // The last lookup; a field added to the fragment needs a pair of lines here and a null
    // assignment in unbind.
    view = finder.findRequiredView(source, R.id.realplay_page_ly, "field 'realplayPageLy'");
    target.realplayPageLy = finder.castView(view, R.id.realplay_page_ly, "field 'realplayPageLy'");
  }

  /**
   * Clears the fields in the same order bind set them, so the fragment keeps no reference to views
   * of a destroyed layout. Any field bind sets must also be nulled here.
   */
  @Override public void unbind(T target) {
    // After unbind, each of these fields is null until the next bind, so fragment code that runs
    // between the two must not touch them.
    target.surface = null;
    target.realplayTipTv = null;
    target.progressBarCircularIndeterminate = null;
    target.realplayLoadingTv = null;
    target.realplayLoadingPbLy = null;
    target.realplaySvRl = null;
    target.realplayCaptureIv = null;
    target.realplayRecordIv = null;
    target.realplayRecordTv = null;
    target.realplayRecordLy = null;
    target.realplayFlowTv = null;
    target.realplayControlRl = null;
    target.realplayPlayBtn = null;
    target.realplayVoiceBtn = null;
    target.realplayTalkBtn = null;
    target.splitLine = null;
    target.realplayPreviouslyBtn = null;
    target.realplayQualityText = null;
    target.realplayQualityBtn = null;
    target.realplayRecordBtn = null;
    // The last field bound is also the last one cleared, which keeps the two lists easy to
    // compare.
    target.realplayPageLy = null;
  }
}
