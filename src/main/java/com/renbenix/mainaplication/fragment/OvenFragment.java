/*
 * Drives one oven's control screen from the device object that ThirdPartDeviceManager returns for
 * the appliance's MAC address. onCreateView binds the oven's attributes to a ControlItemAdapter
 * and wires the host activity's floating button. Each user action either calls the oven directly
 * or, once setOnSelectListen has installed a listener, appends a command pair to actions and
 * updates the local flags. updateView runs on resume and on every DevicesStatus bus event while
 * resumed, and picks one of three screens from the oven's state combined with isOpend and
 * isRunning. The done menu item replays the collected pairs to the listener and then calls onDone.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.fragment.dummy.StatusItemAdapter;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IOven;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.notify.events.ErrorUpdate;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen for one oven, like the wash machine's: the settings list, the floating button
 * runs or pauses, and while it runs the header shows the time left, the temperature and the
 * running values. With a select listener (queue mode) the commands are collected and handed over
 * on done instead of being sent.
 */
public class OvenFragment extends ApliaceFragment implements ISetSelectListen {

    /**
     * Looked up once in the constructor and cast to IOven; every read and every command on this
     * screen goes through it.
     */
    final IOven oven;
    /**
     * Running values for the running panel; re-read from the oven on create and on each running
     * update, then pushed into runAdapter.
     */
    private List<ValueBean> mStatus = new ArrayList<>();
    /**
     * Settable attributes bound to setAdapter; onSelect indexes into this list by the adapter
     * position it receives.
     */
    List<ValueBean> mSetActions = new ArrayList<>();
    private StatusItemAdapter runAdapter;
    private ControlItemAdapter setAdapter;
    private FloatingActionButton fabBtn;
    private ImageView toolbarBgImageView;
    private RelativeLayout relativeLayout;
    private View runingui;
    /**
     * These four views live in the running panel and stay null until showRunning(true) first
     * inflates it.
     */
    private TextView leaveMinutes;
    private TextView warning;
    private TextView status;
    private ListView statuslist;
    /**
     * Whether the running panel is shown now, so updateView and onDetach rebuild the header only
     * when the state really changes.
     */
    private boolean isRunningUI;
    /**
     * Queue mode only: what the queued commands did, since the device itself does not change.
     */
    boolean isOpend;
    /**
     * Queue mode only: whether the queued commands left the oven running; set by a queued run,
     * cleared by a queued pause or power off.
     */
    boolean isRunning;
    /**
     * Non-null only after setOnSelectListen; every handler tests it to choose between queuing a
     * command and calling the device.
     */
    IOnSelectActionWithEnd mOnSelectAction;
    /**
     * Queued pairs of command value and label, in the order the user made them; created by
     * setOnSelectListen, so it exists whenever mOnSelectAction does.
     */
    List<TwoStringParamClass> actions;

    public OvenFragment(ElericApliace apliace) {
        super(apliace);
        // The cast requires the connected device for this MAC to implement IOven; a device of
        // another type throws ClassCastException here.
        oven = (IOven) ThirdPartDeviceManager.getInstance().getConnectDevice(apliace.getMac());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the wash machine layout; its gridView is used as the RecyclerView for the
        // settings list.
        View v = inflater.inflate(R.layout.fragment_washmachine, null);
        RecyclerView configlist = (RecyclerView) v.findViewById(R.id.gridView);
        mStatus = oven.getShowingStatus();
        mSetActions = oven.getAttrs();
        // in queue mode nothing is chosen yet
        if (mOnSelectAction != null) {
            for (ValueBean bean : mSetActions) {
                bean.setCurrentStatus("");
            }
        }
        runAdapter = new StatusItemAdapter(inflater, mStatus);
        setAdapter = new ControlItemAdapter(inflater, mSetActions, (AppCompatActivity) getActivity());
        // Queue mode marks the row locally and queues the row's command value with the label
        // name:value, so name A and value B give the label A:B; direct mode sends the attribute to
        // the oven at once.
        setAdapter.setOnSelectListen(new ControlItemAdapter.IonSelect() {
            @Override
            public void onSelect(String name, String value, int position) {
                if (mOnSelectAction != null) {
                    mSetActions.get(position).setCurrentStatus(value);
                    actions.add(new TwoStringParamClass(mSetActions.get(position).getCommandValue(), name + ":" + value));
                    // Redraws so the row shows the value picked locally, since nothing was sent to
                    // the device.
                    updateView(null);
                } else {
                    oven.setAttr(name, value);
                }
            }
        });
        configlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        configlist.setAdapter(setAdapter);
        // The floating button belongs to the host, which must be an UmengActivity for this cast;
        // it is shown here and hidden again in onDetach.
        fabBtn = ((UmengActivity) getActivity()).getFab();
        fabBtn.setVisibility(View.VISIBLE);
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In queue mode a device that itself reports running still takes this branch, so
                // pause is queued whatever isRunning says.
                if (oven.isRunning() || isRunning) {
                    if (mOnSelectAction != null) {
                        actions.add(new TwoStringParamClass(oven.getCommandValue("FKEY_PAUSE"), "暂停"));
                        // Clearing isRunning makes the next update fall back to the settings list
                        // unless the device itself reports running.
                        isRunning = false;
                        updateView(null);
                    } else {
                        oven.pause();
                    }
                } else {
                    if (mOnSelectAction != null) {
                        actions.add(new TwoStringParamClass(oven.getCommandValue("FKEY_RUN"), "开始"));
                        // Setting isRunning before updateView makes the running panel appear at
                        // once for the queued run.
                        isRunning = true;
                        updateView(null);
                    } else {
                        oven.run();
                    }
                }
            }
        });
        // Without this, onCreateOptionsMenu is not called and neither the power-off nor the done
        // item appears.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The header image belongs to the host activity; it shows the oven picture while attached
        // and is hidden in onDetach.
        toolbarBgImageView = ((UmengActivity) activity).getToolBarImage();
        if (toolbarBgImageView != null) {
            toolbarBgImageView.setVisibility(View.VISIBLE);
            toolbarBgImageView.setImageResource(R.drawable.device_big_haier_oven);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (toolbarBgImageView != null) {
            toolbarBgImageView.setVisibility(View.GONE);
        }
        if (fabBtn != null) {
            fabBtn.setVisibility(View.GONE);
        }
        // Gives the host's header back its collapsing setup if the running panel was still up when
        // this fragment left.
        if (isRunningUI) {
            showRunning(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between resume and pause, so updateView and onErrorReciverd get bus
        // events only while this screen is resumed.
        CustomBusProvider.register(this);
        // Draws the present state at once instead of waiting for the next status event.
        updateView(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomBusProvider.unregister(this);
    }

    /**
     * Closed (and no open queued): asks to open the oven, or to leave. Running: the running panel
     * with time left, temperature and running values. Otherwise the settings list.
     */
    @Subscribe
    public void updateView(DevicesStatus updated) {
        // isOpend lets a queued open count as open, so the dialog does not come back after the
        // user chose to open in queue mode.
        if (!oven.isOpened() && !isOpend) {
            DialogInfo.showTwoBtnDialog("开启烤箱？", "需要打开烤箱才能继续工作", getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (mOnSelectAction != null) {
                        actions.add(new TwoStringParamClass(oven.getCommandValue("FKEY_OPEN"), "开启"));
                        isOpend = true;
                        updateView(null);
                    } else {
                        oven.open();
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The dialog is not cancelable, so leaving is the only way out other than
                    // opening.
                    getActivity().onBackPressed();
                }
            }, "返回", "开启").setCancelable(false);
        } else if (oven.isRunning() || isRunning) {
            fabBtn.setImageResource(R.drawable.ic_run);
            // showRunning(true) must come before the panel's text views are used, because it is
            // what inflates them.
            if (!isRunningUI) {
                showRunning(true);
            }
            leaveMinutes.setText(oven.getLeaveTime());
            status.setText("当前温度:" + oven.getCurrentTemp());
            warning.setVisibility(View.GONE);
            // Re-reads the running values on every running update and hands them to runAdapter,
            // which the panel's list view shows.
            mStatus = oven.getShowingStatus();
            runAdapter.updateValue(mStatus);
        } else {
            fabBtn.setImageResource(R.drawable.ic_stop);
            if (isRunningUI) {
                showRunning(false);
            }
            // Redraws the settings rows, for example after a queued selection changed a row's
            // current value.
            setAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The running panel (oven_runing_status) fills the host's header, which then stays expanded;
     * hiding it gives the header back its collapsing behaviour.
     */
    private void showRunning(boolean show) {
        UmengActivity activity = (UmengActivity) getActivity();
        AppBarLayout appBarLayout = activity.getAppBar();
        CollapsingToolbarLayout collapsingToolbarLayout = activity.getCollapsToolBar();
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        relativeLayout = activity.getRelativeLayout();
        if (show) {
            // A full-height app bar with only the enter-always scroll flag keeps the header
            // filling the screen while the panel is up.
            appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            // The panel is inflated and added to the host's layout once per fragment; later calls
            // only change its layout and visibility.
            if (runingui == null) {
                runingui = activity.getLayoutInflater().inflate(R.layout.oven_runing_status, null);
                runingui.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                relativeLayout.addView(runingui);
                leaveMinutes = (TextView) runingui.findViewById(R.id.leave_minutes);
                warning = (TextView) runingui.findViewById(R.id.warning);
                status = (TextView) runingui.findViewById(R.id.status);
                statuslist = (ListView) runingui.findViewById(R.id.statuslist);
                statuslist.setAdapter(runAdapter);
            }
            relativeLayout.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, CollapsingToolbarLayout.LayoutParams.MATCH_PARENT));
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
            // Back to wrap-content height with scroll and exit-until-collapsed flags, the header's
            // normal collapsing setup.
            appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT));
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
        isRunningUI = show;
    }

    @Override
    @Subscribe
    public void onErrorReciverd(final ErrorUpdate errorUpdate) {
        // The error's callback gets 1 only once the dialog is dismissed, however it is closed.
        DialogInfo.showOneBtnDialog(getContext(), errorUpdate.info, errorUpdate.title, null, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                errorUpdate.onStatusChange.onStatusChange(1);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Power off is always offered; done only in queue mode, the only mode in which
        // onOptionsItemSelected handles it.
        inflater.inflate(R.menu.power_off, menu);
        if (mOnSelectAction != null) {
            inflater.inflate(R.menu.done, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_poweroff) {
            if (mOnSelectAction != null) {
                actions.add(new TwoStringParamClass(oven.getCommandValue("FKEY_CLOSE"), "关闭"));
                // A queued power off clears isRunning but leaves isOpend as it was, so after it
                // the screen shows the settings list unless the device reports running.
                isRunning = false;
                updateView(null);
            } else {
                oven.shutdown();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_done && mOnSelectAction != null) {
            // Hands every queued pair to the listener in the order it was queued, then signals the
            // end with onDone.
            for (TwoStringParamClass act : actions) {
                mOnSelectAction.onSelectAction(act.param1, act.param2);
            }
            mOnSelectAction.onDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelect) {
        // Call this before onCreateView so the row values start cleared and the done item is
        // added; it also starts a new empty actions list, dropping any earlier queue.
        mOnSelectAction = onSelect;
        actions = new ArrayList<>();
    }
}
