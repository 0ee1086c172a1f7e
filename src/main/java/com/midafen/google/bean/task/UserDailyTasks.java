/*
 * Caches task lists between a server call and later lookups. convert stamps the response JSON with
 * the current time before Gson builds a UserDailyTasks from it, and getNewUserTask fetches the
 * novice list and stores it. The save and get methods write and read Gson JSON in the "task"
 * preferences file, with daily tasks under the key "task" and new-user tasks under "newtask". The
 * single-task lookups reload the stored list and search it by id on every call.
 */
package com.midafen.google.bean.task;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserDailyTasks extends BaseResult implements ConvertData<UserDailyTasks> {
    /**
     * Gson fills this from the response's data array; it starts as an empty list for objects built
     * with new.
     */
    ArrayList<MkzTaskBean> data = new ArrayList<>();
    /**
     * Milliseconds since the epoch at which convert parsed the response, copied from the property
     * convert adds.
     */
    private long time;

    /**
     * Name of the preferences file that holds both task lists.
     */
    public static String PREF_NAME = "task";

    public UserDailyTasks() {
        super();

    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ArrayList<MkzTaskBean> getData() {
        return data;
    }

    public void setData(ArrayList<MkzTaskBean> data) {
        this.data = data;
    }


    @Override
    public UserDailyTasks convert(JsonElement element) throws Exception {
        JsonObject je = element.getAsJsonObject();
        // getAsJsonObject returns the same object as element, so the added time property is part
        // of element.toString() below and Gson copies it into time. The stamp is added even
        // without data, but then this is returned and its time is unchanged.
        je.addProperty("time", System.currentTimeMillis());
        if (je.has("data")) {
            Gson gson = new Gson();
            // The whole response is parsed, not only data, so the data array maps onto the data
            // field.
            UserDailyTasks info = gson.fromJson(element.toString(), UserDailyTasks.class);
            return info;
        }
        return this;
    }

    /**
     * Returns null when nothing has been saved, because Gson yields null for the empty default
     * string; getUserDailyTask checks for that.
     */
    public static UserDailyTasks getUserDailyTasks(Activity activity) {
        SharedPreferences pk = activity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        String dataString = pk.getString("task", "");
        Gson gson = new Gson();
        return gson.fromJson(dataString, UserDailyTasks.class);
    }


    public static UserDailyTasks getNewUserTasks(Activity activity) {
        SharedPreferences pk = activity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        String dataString = pk.getString("newtask", "");
        Gson gson = new Gson();
        return gson.fromJson(dataString, UserDailyTasks.class);
    }


    /**
     * Matching goes through getTask_id, which parses the stored id to int and back, so a stored
     * "07" matches taskid "7", but taskid "07" matches nothing. A stored id that is not numeric
     * throws NumberFormatException, and a null taskid throws NullPointerException. The first match
     * is returned, or null when none matches or nothing is stored.
     */
    public static MkzTaskBean getUNewUserTask(Activity activity, String taskid) {
        UserDailyTasks dailyTasks = getNewUserTasks(activity);
        if (dailyTasks != null && dailyTasks.getData() != null) {
            for (int i = 0; i < dailyTasks.getData().size(); i++) {
                if (taskid.equals(String.valueOf(dailyTasks.getData().get(i).getTask_id()))) {
                    return dailyTasks.getData().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same search as getUNewUserTask, over the list saved under "task" instead of "newtask".
     */
    public static MkzTaskBean getUserDailyTask(Activity activity, String taskid) {
        UserDailyTasks dailyTasks = getUserDailyTasks(activity);
        if (dailyTasks != null && dailyTasks.getData() != null) {
            for (int i = 0; i < dailyTasks.getData().size(); i++) {
                if (taskid.equals(String.valueOf(dailyTasks.getData().get(i).getTask_id()))) {
                    return dailyTasks.getData().get(i);
                }
            }
        }
        return null;
    }


    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following get on the same file sees the new list.
     */
    public static void saveUserDailyTasks(Activity activity, UserDailyTasks dailyTasks) {
        Gson gson = new Gson();
        SharedPreferences pk = activity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pk.edit();
        edit.putString("task", gson.toJson(dailyTasks));
        edit.apply();
    }

    /**
     * Overwrites the whole new-user list; a null dailyTasks is stored as the JSON text null, which
     * reads back as null.
     */
    public static void saveNewUserTasks(Activity activity, UserDailyTasks dailyTasks) {
        Gson gson = new Gson();
        SharedPreferences pk = activity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pk.edit();
        edit.putString("newtask", gson.toJson(dailyTasks));
        edit.apply();
    }

    public static void checkTaskStatus(BaseRxActivity activity, TaskType taskType) {

    }

    public static void checkNewUserTaskStatus(BaseRxActivity activity, TaskType taskType) {


    }


    public static void checkUndoTask(Activity activity, final CheckTaskCallBack mCallBack) {
        UserManager.getInstance();
    }

    public static void getNewUserTask(final Activity context, final CheckTaskCallBack checkTaskCallBack) {
        UserManager userManager = UserManager.getInstance();
        // The request runs on the io scheduler and results arrive on the main thread. On failure
        // nothing is saved and the callback's error method is called.
        MkzRetrofit.getInstance(context).getNoviceTask(userManager.getUid(), userManager.getSign())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserDailyTasks>() {
                    // Saving before calling Success means a callback that reads getNewUserTasks
                    // already sees this result.
                    @Override
                    public void call(UserDailyTasks result) {
                        //新手任务
                        UserDailyTasks.saveNewUserTasks(context, result);
                        // A null callback is allowed; the result is still saved.
                        if (checkTaskCallBack != null) {
                            checkTaskCallBack.Success(result);
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        if (checkTaskCallBack != null) {
                            checkTaskCallBack.error();
                        }
                    }
                });
    }

    /**
     * 每日任务
     */
    public enum TaskType {
        COLLECT,
        AVATAR, PHONE, QQ, USERNAME, WX, WB, FACEBOOK, GOOGLE, TWITTER,
        SIGNIN, SHARE, READ, COMMENT, SENDBULLET, REWARDAUTHOR, MONTHLYTICKET,
        TASK_15_MIN, TASK_30_MIN, TASK_45_MIN, TASK_60_MIN, TASK_120_MIN,
        TASK_180_MIN

    }

    /**
     * Success receives the fetched list after it has been saved; error is called without details
     * when the request fails.
     */
    public interface CheckTaskCallBack {
        void Success(UserDailyTasks result);

        void error();
    }


}
