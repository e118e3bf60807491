/*
 * Screen for creating or editing a timed Task: it lets the user pick an action (a device action or
 * a scene), type a name, and set a time of day plus either a repeat rule or a single date, then
 * stores the task through TasksDB. The constructors set up the shared state before any view
 * exists: mTask, the target id mApliace (scene ids carry an "sss" prefix) and the TimerTicker
 * timeInfo with its calendar mCalendar. onCreateView attaches listeners and calls update to fill
 * the views from that state. The pickers and radio buttons then edit the state, and the save click
 * copies mCalendar's time into timeInfo and inserts the task.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.doomonafireball.betterpickers.recurrencepicker.RecurrencePickerDialog;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.TimerTicker;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.view.MyArrayAdapter;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetTaskFragment extends UmengFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadialTimePickerDialog.OnTimeSetListener, CalendarDatePickerDialog.OnDateSetListener {

	private Button mBtnSave;

	/**
	 * Tappable text views that open the action, time, repeat and date pickers and show the current
	 * values.
	 */
	private TextView mBtnSetAction;
	private TextView mBtnSetTime;
	private TextView mBtnSetRepeat;
	private TextView mBtnSetDate;

	/**
	 * onCheckedChanged shows one of these two rows and hides the other.
	 */
	private LinearLayout mLayoutSetRepeat;
	private LinearLayout mLayoutSetDate;

	private EditText mTVName;

	/**
	 * mRadioForDelay is bound to R.id.radioButton2 and mRadioForRepeat to R.id.radioButton;
	 * checking one of them selects one-time or repeating execution.
	 */
	private RadioButton mRadioForDelay;
	private RadioButton mRadioForRepeat;

	/**
	 * The task being edited; it is final, so every constructor assigns it and all edits change
	 * this one object.
	 */
	private final Task mTask;
	/**
	 * Target id written into the task on save. A value starting with "sss" followed by a scene id
	 * marks a scene, and onClick treats any other non-empty value as a device id.
	 */
	private String mApliace;
	/**
	 * Schedule of the task; repeatFlag chooses between the repeat rule and a single date.
	 */
	private TimerTicker timeInfo;

	/**
	 * Calendar taken from timeInfo and changed by the time and date pickers; its millis are copied
	 * into timeInfo.mBaseTime only on save.
	 */
	private Calendar mCalendar;
	/**
	 * When true, onCreateView hides the radio buttons and the time, date and repeat rows, so only
	 * the action and name can be set.
	 */
	private boolean isSceneItem;

	public SetTaskFragment(Task task) {
		this(task, false);
	}

	public SetTaskFragment(Scenes scenes, Task task) {
		this(scenes, task, false);
	}

	/**
	 * With no task, builds a new one named after the scene, labelled with the scene-mode string
	 * and set to repeat. With a task, reuses that task's schedule, or a fresh TimerTicker when it
	 * has none. The id becomes "sss" plus the scene id, so scene id 4 gives "sss4".
	 */
	public SetTaskFragment(Scenes scenes, Task task, boolean isSceneItem) {
		mApliace = "sss" + scenes.getId();
		if (task == null) {
			mTask = new Task();
			mTask.setTaskName(scenes.getName());
			mTask.setTaskInfo(MyApplication.context.getString(R.string.scene_mode));
			timeInfo = new TimerTicker();
			timeInfo.repeatFlag = true;
			mTask.setExcuter(timeInfo);
		} else {
			mTask = task;
			timeInfo = task.getExcuter();
			if (timeInfo == null) {
				timeInfo = new TimerTicker();
			}
		}
		mCalendar = timeInfo.getCalender();
		this.isSceneItem = isSceneItem;
	}

	/**
	 * New task for the device with the given id, repeating by default; isSceneItem keeps its
	 * default of false.
	 */
	public SetTaskFragment(String apliaceID) {
		mTask = new Task();
		mApliace = apliaceID;
		timeInfo = new TimerTicker();
		timeInfo.repeatFlag = true;
		mTask.setExcuter(timeInfo);
		mCalendar = timeInfo.getCalender();
	}

	/**
	 * Takes the target id from the task itself. A TimerTicker created here for a task without one
	 * is attached to the task only when save calls setExcuter.
	 */
	public SetTaskFragment(Task task, boolean isSceneItem) {
		mTask = task;
		timeInfo = task.getExcuter();
		mApliace = task.getApliaceID();
		this.isSceneItem = isSceneItem;
		if (timeInfo != null) {
			mCalendar = timeInfo.getCalender();
		} else {
			timeInfo = new TimerTicker();
			mCalendar = timeInfo.getCalender();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_set_task, container, false);

		mBtnSave = (Button) v.findViewById(R.id.save);

		mBtnSetAction = (TextView) v.findViewById(R.id.add_action_content);
		mBtnSetTime = (TextView) v.findViewById(R.id.add_timer_content);
		mBtnSetRepeat = (TextView) v.findViewById(R.id.add_repeat_content);
		mBtnSetDate = (TextView) v.findViewById(R.id.add_date_content);

		mLayoutSetRepeat = (LinearLayout) v.findViewById(R.id.add_repeat);
		mLayoutSetDate = (LinearLayout) v.findViewById(R.id.add_date);

		mTVName = (EditText) v.findViewById(R.id.name);
		// The watcher logs and writes the typed text into mTask as its name. Text that the view
		// restores before the screen resumes is old and is not written.
		mTVName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isResumed())
					mTask.setTaskName(s.toString());
				LogManager.e(s.toString());
				LogManager.printStackTrace();
			}
		});

		mRadioForDelay = (RadioButton) v.findViewById(R.id.radioButton2);
		mRadioForRepeat = (RadioButton) v.findViewById(R.id.radioButton);
		// The listeners are attached before update runs below, so the setChecked call inside
		// update also fires onCheckedChanged and shows the matching date or repeat row.
		mRadioForDelay.setOnCheckedChangeListener(this);
		mRadioForRepeat.setOnCheckedChangeListener(this);

		mBtnSave.setOnClickListener(this);

		mBtnSetAction.setOnClickListener(this);
		mBtnSetTime.setOnClickListener(this);
		mBtnSetRepeat.setOnClickListener(this);
		mBtnSetDate.setOnClickListener(this);
		update();
		setHasOptionsMenu(true);
		// bind fills the @Bind fields. The scene branch below reads addDate, addTimer and
		// addRepeat, which only bind assigns, so it must stay after this call.
		ButterKnife.bind(this, v);
		if(isSceneItem){
			mRadioForDelay.setVisibility(View.GONE);
			mRadioForRepeat.setVisibility(View.GONE);
			addDate.setVisibility(View.GONE);
			addTimer.setVisibility(View.GONE);
			addRepeat.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.set_timer_task));
		// Refills the views from mTask and timeInfo each time the screen resumes, so changes made
		// to them while it was not resumed show up.
		update();
	}

	/**
	 * The time is printed without zero padding, so 9:05 shows as "9:5". Setting the name text runs
	 * the TextWatcher. Checking a radio button may fire onCheckedChanged, which then sets
	 * repeatFlag to the value it already holds.
	 */
	private void update() {
		if (mCalendar != null) {
			mBtnSetTime.setText(mCalendar.get(Calendar.HOUR_OF_DAY) + ":" + mCalendar.get(Calendar.MINUTE));
		}
		mBtnSetAction.setText(mTask.getTaskInfo());
		mTVName.setText(mTask.getTaskName());
		if (timeInfo != null && timeInfo.repeatFlag) {
			mRadioForRepeat.setChecked(true);
			mBtnSetRepeat.setText(timeInfo.toString());
		} else {
			mRadioForDelay.setChecked(true);
			mBtnSetDate.setText(timeInfo.toString());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// Save first stores the target id and the edited calendar time in the task. It then checks
		// the action, the name and the executor in that order and shows a toast for the first one
		// missing. Because setExcuter has just run, the executor check fails only when timeInfo is
		// null. On success the task is inserted and the screen is left with a back press.
		if (v.getId() == mBtnSave.getId()) {
			mTask.setApliaceID(mApliace);
			timeInfo.mBaseTime = mCalendar.getTimeInMillis();
			mTask.setExcuter(timeInfo);
			if (TextUtils.isEmpty(mTask.getTaskInfo())) {
				DialogInfo.ShowToast(getString(R.string.select_action));
			} else if (TextUtils.isEmpty(mTask.getTaskName())) {
				DialogInfo.ShowToast(getString(R.string.set_task_name));
			} else if (mTask.getExcuter() == null) {
				DialogInfo.ShowToast(getString(R.string.set_excute_time));
			} else {

				new TasksDB(getActivity()).insert(mTask);
				getActivity().onBackPressed();
			}

		} else if (v.getId() == mBtnSetAction.getId()) {
			// A device id leads straight to that device's action list. An empty id or a scene id
			// ("sss" prefix) first asks whether to pick a device or a scene.
			if (!TextUtils.isEmpty(mApliace) && !mApliace.startsWith("sss")) {
				Fragment f = new PickActionFragment(ElericApliaceDB.getByID(mApliace), new IOnSelectAction() {
					@Override
					public void onSelectAction(String info, String name) {
						LogManager.e(info + name);
						mTask.setTaskInfo(info);
						mTask.setTaskName(name);
						mBtnSetAction.setText(info);
						mTVName.setText(name);
					}
				});
				if (f != null) {
					((UmengActivity) getActivity()).changeFragmentBack(f);
				} else {
					DialogInfo.ShowToast(getString(R.string.not_support_set));
				}
			} else {
				// Index 0 of this list is the device choice and index 1 the scene choice, matching
				// the which check below.
				final List<String> types = new ArrayList<>();
				types.add(getString(R.string.eleric_apliace));
				types.add(getString(R.string.scence_mode));

				DialogInfo.showListDialog(getActivity(), getString(R.string.please_select), types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							PickerElericFragment pickerElericFragment = new PickerElericFragment(new IOnSelectActionWithDeviceid() {
								@Override
								public void onSelectAction(String info, String name, String apliaseid) {
									mTask.setTaskName(name);
									mTask.setTaskInfo(info);
									mTask.setApliaceID(apliaseid);
									mApliace = apliaseid;
									mBtnSetAction.setText(info);
									mTVName.setTextKeepState(name);
								}
							});

							// buildValue runs before onCreateView, and the returned view is shown
							// inside a dialog rather than added as a fragment.
							pickerElericFragment.buildValue(getActivity());

							com.renbenix.mainaplication.util.DialogInfo.showCustomView(getActivity(), pickerElericFragment.onCreateView(LayoutInflater.from(getActivity()),
									null, null), getString(R.string.please_select_apliace));
						} else {
							final List<Scenes> mScene = new ScenesDB(getActivity()).selectAll();

							MyArrayAdapter myArrayAdapter = new MyArrayAdapter<Scenes>(getActivity(), R.layout.list_item, R.id.list_item_tv, mScene);

							// The scene's name serves as both task name and action info, and the
							// target id becomes "sss" plus the scene id, so a later tap on the
							// action row offers the device-or-scene choice again.
							com.renbenix.mainaplication.util.DialogInfo.showListDialog(getActivity(), getActivity().getString(R.string.please_select_scene), myArrayAdapter, new IOnPositionGot() {
								@Override
								public void onPositonGet(int position) {
									mTask.setTaskName(mScene.get(position).getName());
									mTask.setTaskInfo(mScene.get(position).getName());
									mTask.setApliaceID("sss" + mScene.get(position).getId());
									mApliace = "sss" + mScene.get(position).getId();
									mBtnSetAction.setText(getActivity().getString(R.string.scence_mode));
									mTVName.setText(mScene.get(position).getName());
								}
							});
						}
					}
				});
			}
		} else if (v.getId() == mBtnSetTime.getId()) {
			// A picker still open under the same tag is dismissed before a new one is shown. The
			// repeat and date pickers below follow the same pattern.
			RadialTimePickerDialog rpd = (RadialTimePickerDialog) getFragmentManager().findFragmentByTag("RadialTimePickerDialog");
			if (rpd != null) {
				rpd.dismiss();
			}
			// The dialog starts at the hour and minute of timeInfo's calendar and follows the
			// device's 12/24-hour setting; the chosen time arrives in onTimeSet.
			RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(this, timeInfo.getCalender().get(Calendar.HOUR_OF_DAY), timeInfo.getCalender().get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(getActivity()));
			timePickerDialog.show(getFragmentManager(), "RadialTimePickerDialog");
		} else if (v.getId() == mBtnSetRepeat.getId()) {
			RecurrencePickerDialog rpd = (RecurrencePickerDialog) getFragmentManager().findFragmentByTag("recurrencePickerDialogFragment");
			if (rpd != null) {
				rpd.dismiss();
			}
			RecurrencePickerDialog  rpd1 = new RecurrencePickerDialog(timeInfo);
			rpd1.setOnRecurrenceSetListener(new RecurrencePickerDialog.OnRecurrenceSetListener() {
				@Override
				public void onRecurrenceSet(TimerTicker s) {
					// The returned ticker replaces both timeInfo and mCalendar, so later time and
					// date edits and the save act on it.
					timeInfo = s;
					mCalendar = timeInfo.getCalender();
					mBtnSetRepeat.setText(s.toString());
				}
			});
			rpd1.show(getFragmentManager(), "recurrencePickerDialogFragment");
		} else if (v.getId() == mBtnSetDate.getId()) {
			CalendarDatePickerDialog rpd = (CalendarDatePickerDialog)  getFragmentManager().findFragmentByTag("CalendarDatePickerDialog");
			if (rpd != null) {
				rpd.dismiss();
			}
			// Starts at mCalendar's date; the chosen date arrives in onDateSet.
			CalendarDatePickerDialog  calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(this, mCalendar.get(mCalendar.YEAR), mCalendar.get(mCalendar.MONTH), mCalendar.get(mCalendar.DAY_OF_MONTH));
			calendarDatePickerDialog.show(getFragmentManager(), "CalendarDatePickerDialog");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the callback for the button being unchecked has
		// isChecked false and is ignored. The chosen mode is written to repeatFlag, and its
		// summary is shown in the row that is now visible.
		if (isChecked) {
			if (buttonView == mRadioForDelay) {
				mLayoutSetDate.setVisibility(View.VISIBLE);
				mLayoutSetRepeat.setVisibility(View.GONE);
				timeInfo.repeatFlag = false;
				mBtnSetDate.setText(timeInfo.toString());
			} else if (buttonView == mRadioForRepeat) {
				mLayoutSetDate.setVisibility(View.GONE);
				mLayoutSetRepeat.setVisibility(View.VISIBLE);
				timeInfo.repeatFlag = true;
				mBtnSetRepeat.setText(timeInfo.toString());
			}
		}
	}

	@Override
	public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
		LogManager.e("hour " + hourOfDay + "  minute " + minute);
		// Only mCalendar changes here; timeInfo.mBaseTime picks up the new time on save.
		mBtnSetTime.setText(hourOfDay + ":" + minute);
		mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mCalendar.set(Calendar.MINUTE, minute);
	}

	@Override
	public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
		// Calendar months count from 0, so monthOfYear 11 is shown as month 12.
		mBtnSetDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, monthOfYear);
		mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.menu_delete);
		// The delete item is shown only for a task whose id is non-empty.
		if (mTask.getId().length() > 0) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sigle_delete, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Home and delete return true after going back; other items return the superclass result.
		switch (item.getItemId()) {
		case android.R.id.home:
			LogManager.e("on Home press");
			getActivity().onBackPressed();
			break;
		case R.id.menu_delete:
			// Deletes through the task object itself, then leaves the screen.
			mTask.delete();
			getActivity().onBackPressed();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the @Bind fields; the m-prefixed fields that were looked up by hand keep their
		// views.
		ButterKnife.unbind(this);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

	}
	/**
	 * Filled by SetTaskFragment$$ViewBinder from the same ids as the fields looked up by hand
	 * above. Of these, this class reads only addDate, addTimer and addRepeat, to hide those rows
	 * for scene items.
	 */
	@Bind(R.id.add_action_notice) TextView addActionNotice;
	@Bind(R.id.add_action_content) TextView addActionContent;
	@Bind(R.id.add_action) LinearLayout addAction;
	@Bind(R.id.set_name) LinearLayout setName;
	@Bind(R.id.radioButton) RadioButton radioButton;
	@Bind(R.id.radioButton2) RadioButton radioButton2;
	@Bind(R.id.raidogroup) RadioGroup raidogroup;
	@Bind(R.id.add_timer_notice) TextView addTimerNotice;
	@Bind(R.id.add_timer_content) TextView addTimerContent;
	@Bind(R.id.add_timer) LinearLayout addTimer;
	@Bind(R.id.add_date_notice) TextView addDateNotice;
	@Bind(R.id.add_date_content) TextView addDateContent;
	@Bind(R.id.add_date) LinearLayout addDate;
	@Bind(R.id.add_repeat_notice) TextView addRepeatNotice;
	@Bind(R.id.add_repeat_content) TextView addRepeatContent;
	@Bind(R.id.add_repeat) LinearLayout addRepeat;
	@Bind(R.id.save) Button save;
}
