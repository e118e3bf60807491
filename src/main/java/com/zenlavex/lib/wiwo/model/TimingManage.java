/*
 * Adds, changes and deletes socket timers by sending table-modify commands for table 3 through one
 * BaseControl, then mirrors a successful change into the local TimingDao. Each public mutator
 * records timingAction (0 add, 1 modify, 2 delete) together with the Timing or timer number. The
 * shared BaseControl callbacks read those fields to pick the database write or recovery step, so
 * one instance should run one operation at a time. Database lookups run in AsyncTasks and commands
 * are sent from onPostExecute. Results go to TimingManageResult as uid plus error code, and an add
 * that fails with 253 reads the table once and retries.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.constant.TaskType;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.TableManager;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.dao.TimingDao;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.TableUtil;
import com.zenlavex.lib.wiwo.util.Tools;
import com.zenlavex.lib.wiwo.util.WeekUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**插座定时管理
 */
public class TimingManage {
    private static final String TAG = TimingManage.class.getSimpleName();
    /** 智能插座uid */
    private String mUid;
    /**
     * Timer being added. It is filled by initAdd or add(Timing), numbered in doAdd, and inserted
     * into the database after the device accepts it.
     */
    private Timing mTiming;
    /** 待修改的定时 */
    private Timing mOldTiming;
    /** 需要删除定时的序号 */
    private int mDeleteTimingNo;
    private TimingDao mTimingDao;
    private Context mContext;
    /** 定时管理结果接口 */
    private TimingManageResult mTimingManageResult;
    /** 执行的定时操作(0:添加、1:修改、2:删除) */
    private int timingAction;
    /**
     * Limits the 253 read-table recovery to one attempt per add. initAdd and add(Timing) reset it.
     */
    private boolean isReadTable = false;
    private BaseControl mBaseControl;

    /**
     * 定时管理结果
     */
    public interface TimingManageResult {
        /**
         * 定时管理结果
         *
         * @param uid       智能插座uid
         * @param errorCode 错误码
         */
        void onTimingManageResult(String uid, int errorCode);
    }

    public TimingManage(Context context, String uid) {
        mContext = context;
        mUid = uid;
        mTimingDao = new TimingDao(context);

        // Shared by every operation of this instance; it decides what to do from timingAction, not
        // from the reply.
        mBaseControl = new BaseControl() {

            @Override
            public void onSuccess(String uid, byte[] id) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Persists the change the device accepted. For modify, mOldTiming already
                        // carries the new values. For delete, the row is found by mUid and
                        // mDeleteTimingNo.
                        switch (timingAction) {
                            case 0:
                                mTimingDao.insTiming(mTiming);
                                break;
                            case 1:
                                mTimingDao.updTiming(mOldTiming);
                                break;
                            case 2:
                                mTimingDao.delTimingByUid(mUid, mDeleteTimingNo);
                                break;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        callback(0);
                    }
                }.execute();
            }

            @Override
            public void onFailure(String uid, int errorCode) {
                // Only for an add failing with 253 on its first try: the device table 3 is read,
                // and on success doAdd runs again and picks a new timer number.
                if (timingAction == 0 && errorCode == 253
                        && !isReadTable) {
                    // 读表后重新添加
                    new RtControl() {

                        @Override
                        public void onRtResult(String uid, int errorCode) {
                            isReadTable = true;
                            if (errorCode == 0) {
                                doAdd();
                            } else {
                                callback(errorCode);
                            }
                        }

                    }.rt(mContext, uid, 3);
                } else if (errorCode == 250 && timingAction != 0) {
                    // 操作对象不存在
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Code 250 on a modify or delete means the timer is absent on the
                            // device, so the local row is dropped too. mDeleteTimingNo was set by
                            // initModify or delete.
                            mTimingDao.delTimingByUid(mUid, mDeleteTimingNo);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // A modify still reports 250 because the change was not applied. A
                            // delete reports 0 because the timer is gone either way.
                            if (timingAction == 1) {
                                callback(errorCode);
                            } else {
                                callback(0);
                            }
                        }
                    }.execute();
                } else {
                    // All other failures, including 250 on an add or a repeated 253, pass straight
                    // to the listener.
                    callback(errorCode);
                }
            }

        };
    }

    /**
     * 新建定时
     *
     * @param timingName 定时器名字
     * @param year       定时任务执行时间的年份
     * @param month      定时任务执行时间的月份
     * @param day        定时任务执行时间的日期
     * @param hour       定时任务执行时间的小时
     * @param minute     定时任务执行时间的分钟
     * @param second     定时任务执行时间的秒钟
     * @param onOff      开关命令
     * @param taskType   任务类型
     */
    public void add(String timingName, int year, int month, int day, int hour, int minute, int second, int onOff, TaskType taskType) {
        initAdd(timingName, year, month, day, hour, minute, second, onOff, taskType, null);
    }

    /**
     * Changes the caller's Timing in place: task type, active flag 1 and, later in doAdd, the
     * timer number. Its uid is left as the caller set it.
     */
    public void add(Timing timing, TaskType taskType) {
        if (timing == null) {
            throw new NullPointerException("timing is empty.");
        }

        mTiming = timing;
        mTiming.setTaskType(getTaskType(taskType));
        mTiming.setActiveFlag(1);
        isReadTable = false;
        timingAction = 0;
        doAdd();
    }

    /**
     * Sends the modify directly, without checking that the timer exists locally.
     */
    public void modify(Timing timing) {
        if (timing == null) {
            throw new NullPointerException("timing is empty.");
        }
        timing.setActiveFlag(1);
        initModify(timing);
    }

    /**
     * 新建星期定时
     *
     * @param timingName 定时器名字
     * @param hour       定时任务执行时间的小时
     * @param minute     定时任务执行时间的分钟
     * @param second     定时任务执行时间的秒钟
     * @param onOff      开关命令
     * @param taskType   任务类型
     * @param weeks      一周中哪些天执行
     */
    public void addWeek(String timingName, int hour, int minute, int second, int onOff, TaskType taskType,
                        int... weeks) {
        initAdd(timingName, 0, 0, 0, hour, minute, second, onOff, taskType,
                weeks);
    }

    /**
     * 修改定时
     *
     * @param timingNo   定时序号
     * @param timingName 定时器名字
     * @param year       定时任务执行时间的年份
     * @param month      定时任务执行时间的月份
     * @param day        定时任务执行时间的日期
     * @param hour       定时任务执行时间的小时
     * @param minute     定时任务执行时间的分钟
     * @param second     定时任务执行时间的秒钟
     * @param onOff      开关命令
     * @param weeks      一周中哪些天执行
     */
    public void modify(final int timingNo, final String timingName,
                       final int year, final int month, final int day, final int hour,
                       final int minute, final int second, final int onOff, final int... weeks) {
        // Loads the stored timer off the main thread. If it is missing, 250 is reported and
        // nothing is sent. Otherwise its fields are overwritten in place and sent as a modify.
        new AsyncTask<Void, Void, Timing>() {
            @Override
            protected Timing doInBackground(Void... params) {
                return getTiming(timingNo);
            }

            @Override
            protected void onPostExecute(Timing oldTiming) {
                if (oldTiming == null) {
                    // 250表示操作（增删改）的对象不存在。
                    callback(250);
                } else {
                    oldTiming.setName(timingName);
                    oldTiming.setYear(year);
                    oldTiming.setMonth(month);
                    oldTiming.setDay(day);
                    oldTiming.setHour(hour);
                    oldTiming.setMinute(minute);
                    oldTiming.setSecond(second);
                    oldTiming.setCommand(String.valueOf(onOff));
                    // The varargs weekdays are packed into one int by WeekUtil.parseWeeks.
                    int week = WeekUtil.parseWeeks(weeks);
                    oldTiming.setWeek(week);

                    initModify(oldTiming);
                }
            }
        }.execute();
    }

    /**
     * 修改定时名字
     *
     * @param timingNo   定时序号
     * @param timingName 定时器名字
     */
    public void modifyName(final int timingNo, final String timingName) {
        // Only the name changes; the schedule and command are kept from the stored timer.
        new AsyncTask<Void, Void, Timing>() {
            @Override
            protected Timing doInBackground(Void... params) {
                return getTiming(timingNo);
            }

            @Override
            protected void onPostExecute(Timing oldTiming) {
                if (oldTiming == null) {
                    // 250表示操作（增删改）的对象不存在。
                    callback(250);
                } else {
                    oldTiming.setName(timingName);
                    initModify(oldTiming);
                }
            }
        }.execute();
    }

    /**
     * 修改定时的命令(开关)
     *
     * @param timingNo 定时序号
     * @param onOff    开关命令
     */
    public void modifyCommand(final int timingNo, final int onOff) {
        // Only the command changes, stored as the text of onOff.
        new AsyncTask<Void, Void, Timing>() {
            @Override
            protected Timing doInBackground(Void... params) {
                return getTiming(timingNo);
            }

            @Override
            protected void onPostExecute(Timing oldTiming) {
                if (oldTiming == null) {
                    // 250表示操作（增删改）的对象不存在。
                    callback(250);
                } else {
                    oldTiming.setCommand(String.valueOf(onOff));
                    initModify(oldTiming);
                }
            }
        }.execute();
    }

    /**
     * 修改星期定时
     *
     * @param timingNo 定时序号
     * @param hour     定时任务执行时间的小时
     * @param minute   定时任务执行时间的分钟
     * @param second   定时任务执行时间的秒钟
     * @param onOff    开关命令
     * @param weeks    一周中哪些天执行
     */
    public void modifyWeek(final int timingNo, final int hour,
                           final int minute, final int second, final int onOff,
                           final int... weeks) {
        // The stored date fields are kept; only the time, command and weekdays are replaced.
        new AsyncTask<Void, Void, Timing>() {
            @Override
            protected Timing doInBackground(Void... params) {
                return getTiming(timingNo);
            }

            @Override
            protected void onPostExecute(Timing oldTiming) {
                if (oldTiming == null) {
                    // 250表示操作（增删改）的对象不存在。
                    callback(250);
                } else {
                    oldTiming.setHour(hour);
                    oldTiming.setMinute(minute);
                    oldTiming.setSecond(second);
                    oldTiming.setCommand(String.valueOf(onOff));
                    int week = WeekUtil.parseWeeks(weeks);
                    oldTiming.setWeek(week);

                    initModify(oldTiming);
                }
            }
        }.execute();
    }

    /**
     * 删除定时(从表中删除)
     *
     * @param timingNo 定时序号
     */
    public void delete(final int timingNo) {
        // Set before the lookup, so a later BaseControl callback treats the reply as a delete.
        mDeleteTimingNo = timingNo;
        timingAction = 2;
        new AsyncTask<Void, Void, Timing>() {
            @Override
            protected Timing doInBackground(Void... params) {
                return mTimingDao.queryTimingByUidAndTimingNo(mUid, timingNo);
            }

            @Override
            protected void onPostExecute(Timing deleteTiming) {
                // An unknown timer number is reported as 53 here, not 250.
                if (deleteTiming == null) {
                    LibLog.e(TAG, "delete()-The timingNo(" + timingNo + ") is invaild.");
                    callback(53);
                } else {
                    try {
                        // Operation code 2 on table 3; a text encoding failure is reported as 13
                        // and nothing is sent.
                        byte[] cmd = new TableManager().getModifyTableCmd(2, deleteTiming, TableUtil.getTableNameByTableNo(3));
                        mBaseControl.control(mContext, mUid, cmd);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        callback(13);
                    }
                }
            }
        }.execute();
    }

    /**
     * 获取所有定时
     *
     * @return 定时集合
     */
    public List<Timing> getAllTimings() {

        // Unlike the mutators, these getters query on the calling thread.
        return new TimingDao(mContext).queryAllTiming();
    }

    /**
     * 根据智能插座uid获取所有定时
     *
     * @return 定时集合
     */
    public List<Timing> getTimings(String uid) {
        return new TimingDao(mContext).queryAllTimingByUid(uid);
    }

    /**
     * 根据智能插座uid获取指定deviceIndex的定时集合
     */
    public List<Timing> getTimings(String uid, int deviceIndex) {
        return new TimingDao(mContext).queryAllTiming(uid, deviceIndex);
    }

    /**
     * Shared by add and addWeek. Date timers pass weeks as null, and week timers pass 0 for year,
     * month and day.
     */
    private void initAdd(String timingName, int year, int month, int day,
                         int hour, int minute, int second, int onOff, TaskType taskType,
                         int... weeks) {
        isReadTable = false;
        timingAction = 0;
        mTiming = new Timing();
        mTiming.setUid(mUid);
        mTiming.setName(timingName);
        mTiming.setYear(year);
        mTiming.setMonth(month);
        mTiming.setDay(day);
        mTiming.setHour(hour);
        mTiming.setMinute(minute);
        mTiming.setSecond(second);
        mTiming.setCommand(String.valueOf(onOff));
        int taskTypeValue = getTaskType(taskType);
        mTiming.setTaskType(taskTypeValue);
        int week = WeekUtil.parseWeeks(weeks);
        mTiming.setWeek(week);

        doAdd();
    }

    /**
     * Checks the per-socket limit and assigns a timer number in the background, then sends
     * operation code 0 from the main thread. A full table gives 53.
     */
    private void doAdd() {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                int errorCode;
                if (!isMaxTiming(mUid)) {
                    Gateway gateway = new GatewayDao(mContext).queryGatewayByUid(mUid);
                    if (gateway != null) {
                        int proType = AppTool.obtainProduct(gateway.getModel());
                        // If AppTool.obtainProduct returns -1 for the gateway model, the task type
                        // is forced to -1, overriding the value set from TaskType.
                        if (proType == -1) {
                            mTiming.setTaskType(-1);
                        }
                    }
                    List<Timing> timings = mTimingDao.queryAllTimingNos();
                    // The number comes from Tools.getAvailableIndex over the numbers returned by
                    // queryAllTimingNos.
                    int timingNo = Tools.getAvailableIndex(timings);
                    mTiming.setTimingNo(timingNo);

                    errorCode = 0;
                } else {
                    errorCode = 53;
                }
                return errorCode;
            }

            @Override
            protected void onPostExecute(Integer errorCode) {
                if (errorCode == 0) {
                    try {
                        LibLog.d(TAG, "doAdd()-mTiming:" + mTiming);
                        byte[] cmd = new TableManager().getModifyTableCmd(
                                0, mTiming, TableUtil.getTableNameByTableNo(3));
                        mBaseControl.control(mContext, mUid, cmd);
                    } catch (UnsupportedEncodingException e) {
                        callback(13);
                        e.printStackTrace();
                    }
                } else {
                    callback(errorCode);
                }
            }
        }.execute();
    }

    /**
     * Ten stored timers for this uid count as full, so the eleventh add fails with 53.
     */
    private boolean isMaxTiming(String uid) {
        long timingNum = mTimingDao.queryTimingNum(uid);
        return timingNum >= 10L;
    }

    /**
     * Runs on the calling thread. It records mDeleteTimingNo so that a 250 reply can remove the
     * local row, then sends operation code 1.
     */
    private void initModify(Timing oldTiming) {
        mOldTiming = oldTiming;
        mDeleteTimingNo = oldTiming.getTimingNo();
        timingAction = 1;
        LibLog.d(TAG, "initModify()-oldTiming:" + oldTiming);
        try {
            byte[] cmd = new TableManager().getModifyTableCmd(1, oldTiming, TableUtil.getTableNameByTableNo(3));
            mBaseControl.control(mContext, mUid, cmd);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback(13);
        }
    }

    private Timing getTiming(int timingNo) {
        return mTimingDao.queryTimingByUidAndTimingNo(mUid, timingNo);
    }

    /**
     * ALLONE_IR maps to 1 and ALLONE_RF to 0; any other value, including null, maps to -1.
     */
    private int getTaskType(TaskType taskType) {
        int taskTypeValue;
        if (taskType == TaskType.ALLONE_IR) {
            taskTypeValue = 1;
        } else if (taskType == TaskType.ALLONE_RF) {
            taskTypeValue = 0;
        } else {
            taskTypeValue = -1;
        }
        return taskTypeValue;
    }

    /**
     * 设置定时管理结果接口。
     *
     * @param timingManageResult 定时管理结果接口
     */
    public void setOnTimingManageResult(TimingManageResult timingManageResult) {
        mTimingManageResult = timingManageResult;
    }

    /**
     * 定时管理结果
     *
     * @param errorCode
     */
    private void callback(int errorCode) {
        // Without a listener, results are dropped silently.
        if (mTimingManageResult != null) {
            mTimingManageResult.onTimingManageResult(mUid, errorCode);
        }
    }
}
