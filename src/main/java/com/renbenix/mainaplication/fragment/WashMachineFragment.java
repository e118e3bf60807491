/*
 * Shows and drives one wash machine. The constructor looks up the connected device, onCreateView
 * fills the control list and wires the floating button, and updateView switches the screen between
 * three states: a prompt to open the device, a running panel laid over the app bar, and the
 * stopped control list. updateView runs on each resume and on each DevicesStatus event on the bus,
 * which the fragment joins only between onResume and onPause. Device calls from this class and
 * from its listener classes go through TraceAspect closures. After setOnSelectListen, taps queue
 * commands in actions instead of reaching the device, and the done menu item hands the queue to
 * the listener.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.fragment.dummy.StatusItemAdapter;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.inf.IWashMachine;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WashMachineFragment extends ApliaceFragment implements ISetSelectListen {
    /**
     * Static description of the isOpened call, built once in the static block and reused for the
     * join point that every updateView call makes.
     */
    private static JoinPoint.StaticPart isOpenedPoint = null;
    /**
     * Static description of the shutdown call, used by the power-off menu item outside queue mode.
     */
    private static JoinPoint.StaticPart shutdownPoint = null;
    /**
     * Running panel added to the activity's relative layout; null until the first running update,
     * and set back to null in onDetach.
     */
    private View runingui;

    TextView leaveMinutes;
    LinearLayout leaveare;
    TextView warning;
    TextView status;
    ListView statuslist;
    /**
     * Set once in the constructor; the listener classes read it directly through their fragment
     * reference.
     */
    IWashMachine washMachine = null;
    /**
     * Status rows shown in the running panel; reloaded from the device on each running update.
     */
    private List<ValueBean> mStatus = new ArrayList<>();
    /**
     * Control rows; package access lets WashMachineSelectListener write a chosen value into a row
     * by its position.
     */
    List<ValueBean> mSetActions = new ArrayList<>();
    private StatusItemAdapter runAdapter;
    private ControlItemAdapter setAdapter;
    @Bind(R.id.gridView)
    RecyclerView configlist;
    /**
     * These flags are set only in queue mode, where no command has reached the device yet.
     * updateView ORs isOpend with the device's own state, and in queue mode takes isRunning in
     * place of the device's, so the screen follows what was queued.
     */
    boolean isOpend;
    boolean isRunning;
    /**
     * The activity's relative layout that holds runingui; onDetach undoes the app bar changes only
     * when this has been fetched.
     */
    private RelativeLayout relativeLayout;
    FloatingActionButton fabBtn;
    /**
     * True while the app bar is laid out for the running panel; it guards both the setup in the
     * running branch and the undo in the stopped branch, so each runs once per change of state
     * rather than on every status event.
     */
    private boolean isRunningUI;
    /**
     * Last open prompt, kept so that a new prompt is shown only when none is on screen.
     */
    private AlertDialog openDialog;
    private ImageView toolbarBgImageView;
    /**
     * Non-null means queue mode; only setOnSelectListen assigns it.
     */
    IOnSelectActionWithEnd mOnSelectAction;
    /**
     * Queued commands as value and label pairs in the order chosen; null until setOnSelectListen
     * runs.
     */
    List<TwoStringParamClass> actions;

    static {
        initJoinPoints();
    }

    // Join point descriptions for the traced calls on the wash machine.
    private static void initJoinPoints() {
        Factory factory = new Factory("WashMachineFragment.java", WashMachineFragment.class);
        isOpenedPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.IWashMachine", "", "", "",
                "boolean"), 199);
        shutdownPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "shutdown", "com.renbenix.mainaplication.inf.IWashMachine", "", "", "",
                "void"), 342);
    }

    /**
     * The device is looked up once by the appliance's MAC, and the cast requires it to implement
     * IWashMachine.
     */
    public WashMachineFragment(ElericApliace apliace){
        super(apliace);
        washMachine = (IWashMachine) ThirdPartDeviceManager.getInstance().getConnectDevice(apliace.getMac());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_washmachine,null);
        ButterKnife.bind(this, v);
        // Both lists come from the device, and the adapters below are built on these same list
        // objects.
        mStatus=washMachine.getStatusList();
        mSetActions=washMachine.getControlList();
        // In queue mode every row's current status is blanked before the adapters see it.
        // setOnSelectListen must run before the view is created for this to happen.
        if(mOnSelectAction!=null)
        {
            for(ValueBean bean:mSetActions)
            {
                bean.setCurrentStatus("");
            }
            for(ValueBean bean:mStatus)
            {
                bean.setCurrentStatus("");
            }
        }
        runAdapter=new StatusItemAdapter(inflater,mStatus);
        setAdapter=new ControlItemAdapter(inflater,mSetActions,(AppCompatActivity)getActivity());
        // Control choices go to WashMachineSelectListener, which either queues them or sends them
        // to the device.
        setAdapter.setOnSelectListen(new WashMachineSelectListener(this));
        configlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        configlist.setAdapter(setAdapter);
        // The floating button belongs to the host activity, which must be an UmengActivity. This
        // fragment only shows it and replaces its click handler.
        fabBtn=((UmengActivity)getActivity()).getFab();
        fabBtn.setVisibility(View.VISIBLE);
        fabBtn.setOnClickListener(new WashMachinePauseResumeListener(this));

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        return v;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar background image is shown while attached; onDetach hides it again.
        toolbarBgImageView = ((UmengActivity) activity).getToolBarImage();
        if (toolbarBgImageView != null) {
            toolbarBgImageView.setVisibility(View.VISIBLE);
            toolbarBgImageView.setImageResource(R.drawable.bg_washingui_pic);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        if (toolbarBgImageView != null) {
            toolbarBgImageView.setVisibility(View.GONE);
        }
        // Runs only if updateView has fetched the layout. It removes the running panel, nulls
        // runingui so a later update inflates a fresh one, and restores the app bar height and
        // scroll flags that the stopped branch of updateView also sets.
        if(relativeLayout!=null) {
            relativeLayout=((UmengActivity)getActivity()).getRelativeLayout();
            relativeLayout.setVisibility(View.GONE);
            relativeLayout.removeView(runingui);
            runingui=null;
            AppBarLayout appBarLayout= ((UmengActivity) getActivity()).getAppBar();
            appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT));
            CollapsingToolbarLayout collapsingToolbarLayout= ((UmengActivity) getActivity()).getCollapsToolBar();
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registering first and then calling updateView(null) draws the current device state at
        // once instead of waiting for the next status event. The event argument is never read, so
        // null is accepted.
        CustomBusProvider.register(this);
        updateView(null);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops status and error events from reaching a paused fragment.
        CustomBusProvider.unregister(this);
    }

    /**
     * The actual isOpened device call, reached only through WashMachineIsOpenedClosure.run, which
     * unpacks the fragment, the machine and the join point from its state array.
     */
    static final boolean isOpenedBody(WashMachineFragment fragment, IWashMachine machine, JoinPoint point) {
        return machine.isOpened();
    }

    @Subscribe
    public void updateView(DevicesStatus updated){
        try {
            // washMachine.isOpened(), routed through TraceAspect
            IWashMachine machine = washMachine;
            JoinPoint point = Factory.makeJP(isOpenedPoint, this, machine);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] os = {this, machine, point};
            // The prompt branch is taken only when the device reports closed and queue mode has
            // not set isOpend. Otherwise the screen shows the running or stopped state.
            if(!Conversions.booleanValue(aspect.weaveJoinPoint(new WashMachineIsOpenedClosure(os).linkClosureAndJoinPoint(4112)))&&!isOpend){
                // Repeated status events while the prompt is up do not stack further dialogs.
                if(openDialog==null||!openDialog.isShowing()){
                // One button runs onBackPressed on the activity; the other is
                // WashMachineOpenConfirmListener, which opens the device or queues the open
                // command.
                AlertDialog dialog=DialogInfo.showTwoBtnDialog("开启洗衣机？", "需要打开洗衣机才能继续工作", getActivity(), new WashMachineOpenConfirmListener(this), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getActivity().onBackPressed();
                            }
                        }, "返回", "开启");
                // Not cancelable, so the prompt closes only through one of its two buttons.
                dialog.setCancelable(false);
                openDialog=dialog;
                }
            }else if(mOnSelectAction!=null?isRunning:washMachine.isRunning()){
                fabBtn.setImageResource(R.drawable.ic_run);
                if(!isRunningUI){
                    LogManager.e("Runing");
                    AppBarLayout appBarLayout= ((UmengActivity) getActivity()).getAppBar();
                    // The app bar is stretched to full height so the running panel inside it fills
                    // the screen.
                    appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
                    CollapsingToolbarLayout collapsingToolbarLayout= ((UmengActivity) getActivity()).getCollapsToolBar();
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                    // The panel is inflated once and reused; its text and list views are looked up
                    // only when it is inflated.
                    if(runingui==null){
                        relativeLayout=((UmengActivity)getActivity()).getRelativeLayout();
                        runingui=getActivity().getLayoutInflater().inflate(R.layout.oven_runing_status,null);
                        runingui.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        relativeLayout.addView(runingui);
                        leaveare= (LinearLayout) runingui.findViewById(R.id.leaveare);
                        leaveMinutes= (TextView) runingui.findViewById(R.id.leave_minutes);
                        warning= (TextView) runingui.findViewById(R.id.warning);
                        status= (TextView) runingui.findViewById(R.id.status);
                        statuslist= (ListView) runingui.findViewById(R.id.statuslist);
                    }
                    isRunningUI=true;
                    relativeLayout.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, CollapsingToolbarLayout.LayoutParams.MATCH_PARENT));
                    relativeLayout.setVisibility(View.VISIBLE);
                }
                // These values come from the device on every running update, including in queue
                // mode.
                leaveMinutes.setText(washMachine.getLeaveTime());
                status.setText("当前状态:"+washMachine.getRuningStatus().getCurrentStatus());
                warning.setVisibility(View.GONE);
                statuslist.setAdapter(runAdapter);
                // The listener is set again on each running update. After the parent handling it
                // passes every event to the list itself and returns true, so the list consumes all
                // of its touches.
                statuslist.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Disallow the parent to intercept touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                // Allow the parent to intercept touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        // Handle ListView touch events.
                        v.onTouchEvent(event);
                        return true;
                    }
                });
                // Fetched again so the running panel shows the device's latest status rows.
                mStatus=washMachine.getStatusList();
                runAdapter.updateValue(mStatus);
            }else{
                LogManager.e("Stoped");
                fabBtn.setImageResource(R.drawable.ic_stop);
                // Undoes the running layout only if it was applied: the panel is hidden, and the
                // app bar goes back to wrap content and collapsing scroll flags.
                if(isRunningUI){
                    // The layout may not have been fetched yet, so it is looked up from the
                    // activity before being hidden.
                    if(relativeLayout==null)
                        relativeLayout=((UmengActivity)getActivity()).getRelativeLayout();
                    relativeLayout.setVisibility(View.GONE);
                    AppBarLayout appBarLayout= ((UmengActivity) getActivity()).getAppBar();
                    appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT));
                    CollapsingToolbarLayout collapsingToolbarLayout= ((UmengActivity) getActivity()).getCollapsToolBar();
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                    isRunningUI=false;
                }
                // The control list is fetched again and the control adapter is told to redraw its
                // rows.
                mSetActions=washMachine.getControlList();
                setAdapter.notifyDataSetChanged();
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves unchanged without being wrapped.
            throw rethrow(thrown);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears configlist through the binder, so it must not be used after the view is
        // destroyed.
        ButterKnife.unbind(this);
    }
    @Override
    @Subscribe
    public void onErrorReciverd(final ErrorUpdate errorUpdate) {
        LogManager.e("on error ");
        DialogInfo.showOneBtnDialog(getContext(), errorUpdate.info, errorUpdate.title, null, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                errorUpdate.onStatusChange.onStatusChange(1);
            }
        });
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // power_off is always in the menu. In queue mode the menu is cleared, which also removes
        // anything super added, and rebuilt with power_off followed by done.
        inflater.inflate(R.menu.power_off,menu);
        super.onCreateOptionsMenu(menu, inflater);
        if(mOnSelectAction!=null){
            menu.clear();
            inflater.inflate(R.menu.power_off,menu);
            inflater.inflate(R.menu.done, menu);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Power-off in queue mode appends the close command and redraws, leaving isOpend and
            // isRunning as they are. Outside queue mode it shuts the device down through
            // TraceAspect.
            if(item.getItemId()==R.id.menu_poweroff){
                if(mOnSelectAction!=null){
                    actions.add(new TwoStringParamClass(washMachine.getCommandValue("FKEY_CLOSE"), "停止"));
                    updateView(null);
                }
                else {
                    // washMachine.shutdown(), routed through TraceAspect
                    IWashMachine machine = washMachine;
                    JoinPoint point = Factory.makeJP(shutdownPoint, this, machine);
                    TraceAspect aspect = TraceAspect.aspectOf();
                    Object[] os = {this, machine, point};
                    aspect.weaveJoinPoint(new WashMachineShutdownClosure(os).linkClosureAndJoinPoint(4112));
                }
                // The power-off item is always reported as handled.
                return true;
            }else if(item.getItemId()==R.id.menu_done&&mOnSelectAction!=null)
            {
                for(TwoStringParamClass act:actions){
                    mOnSelectAction.onSelectAction(act.param1,act.param2);
                }
                mOnSelectAction.onDone();
            }
            return super.onOptionsItemSelected(item);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The actual shutdown device call, reached only through WashMachineShutdownClosure.run.
     */
    static final void shutdownBody(WashMachineFragment fragment, IWashMachine machine, JoinPoint point) {
        machine.shutdown();
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelect) {
        // Each call starts a new empty queue, from the device's running state. actions stays null
        // until this runs, and every queue-mode path checks mOnSelectAction first.
        mOnSelectAction=onSelect;
        actions=new ArrayList<>();
        isRunning=washMachine.isRunning();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
