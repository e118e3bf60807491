/*
 * Wires the set-task screen's views into the matching fields of a SetTaskFragment and clears them
 * again. bind looks up each id in source through the ButterKnife finder, casts the view to the
 * field's declared type and assigns it. unbind sets the same seventeen fields back to null. The
 * fragment calls bind after inflating its layout and unbind from onDestroyView, so these fields
 * hold views only between those two calls.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.hong.R;

public class SetTaskFragment$$ViewBinder<T extends SetTaskFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when source lacks the id instead of returning null, and castView fails
   * when the view is not of the field's type. In both cases the quoted field name is what the
   * error reports. A layout without R.id.save, for example, stops binding at the last pair, after
   * the sixteen earlier fields were already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_action_notice, "field 'addActionNotice'");
    target.addActionNotice = finder.castView(view, R.id.add_action_notice, "field 'addActionNotice'");
    view = finder.findRequiredView(source, R.id.add_action_content, "field 'addActionContent'");
    target.addActionContent = finder.castView(view, R.id.add_action_content, "field 'addActionContent'");
    view = finder.findRequiredView(source, R.id.add_action, "field 'addAction'");
    target.addAction = finder.castView(view, R.id.add_action, "field 'addAction'");
    view = finder.findRequiredView(source, R.id.set_name, "field 'setName'");
    target.setName = finder.castView(view, R.id.set_name, "field 'setName'");
    // radioButton and radioButton2 are the same views that the fragment also looks up by hand as
    // mRadioForRepeat and mRadioForDelay.
    view = finder.findRequiredView(source, R.id.radioButton, "field 'radioButton'");
    target.radioButton = finder.castView(view, R.id.radioButton, "field 'radioButton'");
    view = finder.findRequiredView(source, R.id.radioButton2, "field 'radioButton2'");
    target.radioButton2 = finder.castView(view, R.id.radioButton2, "field 'radioButton2'");
    view = finder.findRequiredView(source, R.id.raidogroup, "field 'raidogroup'");
    target.raidogroup = finder.castView(view, R.id.raidogroup, "field 'raidogroup'");
    view = finder.findRequiredView(source, R.id.add_timer_notice, "field 'addTimerNotice'");
    target.addTimerNotice = finder.castView(view, R.id.add_timer_notice, "field 'addTimerNotice'");
    view = finder.findRequiredView(source, R.id.add_timer_content, "field 'addTimerContent'");
    target.addTimerContent = finder.castView(view, R.id.add_timer_content, "field 'addTimerContent'");
    view = finder.findRequiredView(source, R.id.add_timer, "field 'addTimer'");
    target.addTimer = finder.castView(view, R.id.add_timer, "field 'addTimer'");
    view = finder.findRequiredView(source, R.id.add_date_notice, "field 'addDateNotice'");
    target.addDateNotice = finder.castView(view, R.id.add_date_notice, "field 'addDateNotice'");
    view = finder.findRequiredView(source, R.id.add_date_content, "field 'addDateContent'");
    target.addDateContent = finder.castView(view, R.id.add_date_content, "field 'addDateContent'");
    view = finder.findRequiredView(source, R.id.add_date, "field 'addDate'");
    target.addDate = finder.castView(view, R.id.add_date, "field 'addDate'");
    view = finder.findRequiredView(source, R.id.add_repeat_notice, "field 'addRepeatNotice'");
    target.addRepeatNotice = finder.castView(view, R.id.add_repeat_notice, "field 'addRepeatNotice'");
    view = finder.findRequiredView(source, R.id.add_repeat_content, "field 'addRepeatContent'");
    target.addRepeatContent = finder.castView(view, R.id.add_repeat_content, "field 'addRepeatContent'");
    view = finder.findRequiredView(source, R.id.add_repeat, "field 'addRepeat'");
    target.addRepeat = finder.castView(view, R.id.add_repeat, "field 'addRepeat'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
  }

  /**
   * Nulls every field that bind assigned, so the fragment no longer references views of a
   * destroyed hierarchy; the views themselves are left as they are.
   */
  @Override public void unbind(final T target) {
    target.addActionNotice = null;
    target.addActionContent = null;
    target.addAction = null;
    target.setName = null;
    target.radioButton = null;
    target.radioButton2 = null;
    target.raidogroup = null;
    target.addTimerNotice = null;
    target.addTimerContent = null;
    target.addTimer = null;
    target.addDateNotice = null;
    target.addDateContent = null;
    target.addDate = null;
    target.addRepeatNotice = null;
    target.addRepeatContent = null;
    target.addRepeat = null;
    target.save = null;
  }
}
