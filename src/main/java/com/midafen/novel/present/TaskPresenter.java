/*
 * Measures how long the current user stays active and stores the seconds per user and per day in
 * shared preferences, under separate keys for novels and comics. A 24-hour CountDownTimer ticks
 * every 2 seconds, and once its tick counter passes 5 seconds each tick adds 2 seconds to today's
 * stored total. setActivityTime must be called on user activity: it refreshes the idle clock, one
 * minute without it stops the timer, and a call after a stop starts the timer again. Stored totals
 * are read back with getCurrentUserTime and reset to zero with setInitTimeAfterPostSuccess.
 */
package com.midafen.novel.present;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midafen.novel.bean.TaskTimeInfo;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.LogUtil;
import com.solmetec.library.utils.SpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class TaskPresenter {
    private long activityTime;
    /**
     * Seconds counted by ticks since construction. Stopping and starting never reset it, so after
     * a restart ticks save at once without the 5-second delay.
     */
    private int time;
    /**
     * 24 hours in milliseconds; 86,400,000 still fits in an int.
     */
    private final int MAX_TIME = 24 * 60 * 60 * 1000;
    private final int INTERVAL = 2;

    /**
     * BASE_MIN * 12 = 10800 seconds, the daily cap applied in saveInfo.
     */
    private int BASE_MIN = 15 * 60;//15分钟的基准
    private String TAG = "lost_boy";
    private String SP_COMIC_FILE = "task_time";
    private String SP_NOVEL_FILE  =  "novel_task_time";

    private boolean isTimerStart;//计时器是否启动
    private int AFTERTIME = 5;//5秒之后计时

    //计时器是否已被取消
    private boolean timerIsCancel;
    private boolean isNovel;


    public TaskPresenter(boolean isNovel){
        this.isNovel = isNovel;
        countDownTimer = new CountDownTimer(MAX_TIME,INTERVAL * 1000) {
            @Override
            public void onTick(long l) {
                LogUtil.d(TAG,"ontick");
                time += INTERVAL;
                // Ticks add 2 each, so time reads 2, 4, 6 and saving begins on the third tick.
                if (time > AFTERTIME){
                    LogUtil.d(TAG,AFTERTIME + "秒开始计时");
                    //这里经过5秒一直在保存数据，能否降低频率
                    TaskTimeInfo timeInfo = new TaskTimeInfo();
                    timeInfo.uid = BaseUserManager.mUid;
                    timeInfo.time = INTERVAL;
                    timeInfo.date = dateToStr();
                    saveInfo(timeInfo,false);
                }
                //1分钟没有做停止计时的操作
                if (System.currentTimeMillis() - activityTime >= 1*60*1000){
                    stopTimer();
                }
            }

            @Override
            public void onFinish() {
                LogUtil.d(TAG,"倒计时1天");
            }
        };
    }

    CountDownTimer countDownTimer;
    //启动计时器
    public void startTimer(){
        if (countDownTimer == null){
            return;
        }

        if (TextUtils.isEmpty(BaseUserManager.mUid)) {
            return;
        }

        // Keeps a second call from restarting the countdown while it is running.
        if (isTimerStart){
            return;
        }

        try {
            // Cancels any earlier countdown first, so at most one countdown ticks at a time.
            countDownTimer.cancel();
        }catch (Exception e){
        }
        countDownTimer.start();
        isTimerStart = true;
        timerIsCancel = false;
        // Runs after timerIsCancel is cleared, so setActivityTime stores the time instead of
        // calling startTimer again.
        setActivityTime(System.currentTimeMillis());
    }

    //停止计时
    public void stopTimer(){
        LogUtil.d(TAG,"停止计时");
        if (countDownTimer != null){
            timerIsCancel = true;
            isTimerStart = false;
            countDownTimer.cancel();
        }
    }

    //保存当前用户的计时数据
    public void saveInfo(TaskTimeInfo timeInfo,boolean isReturnSuccess){
        ArrayList<TaskTimeInfo> multInfos = getTaskTimeInfos();
        boolean isSave = false;
        for (int i = 0;i < multInfos.size();i++){
            // Each uid has at most one entry holding a single date. Same uid and same date adds
            // the time only while the total is below 10800, so it can overshoot by one tick (10799
            // + 2 = 10801). A new date, or isReturnSuccess, overwrites both date and time, which
            // is how setInitTimeAfterPostSuccess zeroes today.
            if (timeInfo.uid.equals(multInfos.get(i).uid)){
                //同一天同一个用户
                if (timeInfo.date.equals(multInfos.get(i).date) && !isReturnSuccess){
                    if(multInfos.get(i).time < BASE_MIN * 12)
                        multInfos.get(i).time += timeInfo.time;//相同用户的总计时
                }else{
                    //同一个用户不同一天的
                    multInfos.get(i).date = timeInfo.date;
                    multInfos.get(i).time = timeInfo.time;
                }
                isSave = true;
                break;
            }
        }

        if (!isSave){
            multInfos.add(timeInfo);
        }

        Gson gson = new Gson();
        String infoStr = gson.toJson(multInfos);
        LogUtil.d(TAG,"用户数据 = " + infoStr);
        // The whole list is rewritten as JSON on every call, which means every 2 seconds while
        // counting.
        SpUtils.put(isNovel?SP_NOVEL_FILE : SP_COMIC_FILE,infoStr);
    }

    public ArrayList<TaskTimeInfo> getTaskTimeInfos(){
        ArrayList<TaskTimeInfo> multInfos = new ArrayList<>();
        // An empty stored string yields an empty list, so a first save simply appends.
        String infoStr = SpUtils.get(isNovel?SP_NOVEL_FILE:SP_COMIC_FILE,"");
        if (!TextUtils.isEmpty(infoStr)){
            Gson gson = new Gson();
            Type type = new TypeToken<LinkedList<TaskTimeInfo>>(){}.getType();
            LinkedList<TaskTimeInfo> timeInfos = gson.fromJson(infoStr,type);
            multInfos.addAll(timeInfos);
        }
        return multInfos;
    }

    public long getCurrentUserTime(){
        long currentTime = 0;
        ArrayList<TaskTimeInfo> multInfos = getTaskTimeInfos();
        for(int i = 0 ; i < multInfos.size() ; i ++){
            // Returns 0 when the user has no entry or the entry holds another day, because an
            // entry's date changes only when a new day is saved.
            if (BaseUserManager.mUid.equals(multInfos.get(i).uid)){
                if (dateToStr().equals(multInfos.get(i).date)){
                    currentTime = multInfos.get(i).time;
                    break;
                }
            }
        }
        LogUtil.d(TAG,"获取到当前阅读时间" +currentTime);
        return currentTime;
    }

    //提交成功之后，初始化计时
    public void setInitTimeAfterPostSuccess(){
            TaskTimeInfo taskTimeInfo = new TaskTimeInfo();
            taskTimeInfo.uid = BaseUserManager.mUid;
            taskTimeInfo.time = 0;
            taskTimeInfo.date =  dateToStr();
            saveInfo(taskTimeInfo,true);
            LogUtil.d(TAG,"setInitTimeAfterPostSuccess");
        }

    public String dateToStr(){
        //格式化时间进行比较
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Days are compared as formatted strings in the default time zone, so a new day starts at
        // local midnight.
        Date curDate = Calendar.getInstance().getTime();
        return sdf.format(curDate);

    }
    
    public void setActivityTime(long activityTime) {
        // After stopTimer this restarts the timer, and startTimer then records the time by calling
        // this method again.
        if (timerIsCancel){
            startTimer();
            return;
        }

        this.activityTime = activityTime;
    }
}
