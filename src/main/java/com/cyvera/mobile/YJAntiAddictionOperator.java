/*
 * Limits daily play time for players under 18 by keeping per-user, per-day totals in shared
 * preferences and arming alarms through YJAlarmManager. start builds the storage keys, then does
 * one of three things: it reports adults through the callback at once, refuses minors inside the
 * 22:00 to 07:59 window, or asks a holiday service which daily limit applies. initAlarm then
 * compares the time already played with that limit and schedules a time-out alarm plus a 22:00
 * alarm. Elapsed session time is stored as the current total and is folded into the last total by
 * clear and initAlarm. onTimeFinish records the time and reports through the callback, while
 * resultCode and the tip flags decide which warning dialog appears and whether resume retries it.
 */
package com.cyvera.mobile;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvera.common.Log;
import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.IConnector;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.base.IUI;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.utils.DateTool;
import com.cyvera.game.sdk.utils.YJHttpUtils;
import com.cyvera.mobile.fragment.IDismissListener;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJAlarmManager;
import com.cyvera.mobile.utils.YJSharePreferences;

public final class YJAntiAddictionOperator implements YJAlarmManager.OnTimeOutListener{

    /**
     * Daily limits in milliseconds: 3 h is 10,800,000 and 90 min is 5,400,000. maxOnlineTime
     * starts at the working-day value until the holiday check answers.
     */
    private static final long HOLIDAY_ONLINE_TIME = 3 * 60 * 60 * 1000;
    private static final long WORKING_DAY_ONLINE_TIME = 90 * 60 * 1000;
    private static final String KEY_ONLINE_TIME = "yj_login_online_time";
    private static final String KEY_LAST_ONLINE_TIME = "yj_last_online_time";
    /**
     * Start and end of the window checked in start. END_MINUTE 59 makes the window run through
     * 07:59.
     */
    private static final int START_HOUR = 22;
    private static final int START_MINUTE = 0;

    private static final int END_HOUR = 7;
    private static final int END_MINUTE = 59;

    private static final String HOLIDAY_URL = "http://api.goseek.cn/Tools/holiday?date=";

    private static final int CODE_TIME_OUT = 0;
    private static final int CODE_TIME_LIMIT = -1;

    /**
     * Both keys embed the user id and the date formatted in start, so each user gets fresh totals
     * on a new date.
     */
    private String onlineKey;
    private String lastTimeKey;
    private long maxOnlineTime = WORKING_DAY_ONLINE_TIME;
    private long loginTime = 0;
    private Activity mActivity;
    private IUI ui;
    private YJAlarmManager alarmManager;
    private AntiAddictionCallback antiAddictionCallback;
    /**
     * needShowTimeTips marks a tip that failed to show and must be retried in resume.
     * isShowTimeTips stays true while a tip dialog is open, so showTips does not stack a second
     * one.
     */
    private boolean needShowTimeTips = false;
    private boolean isShowTimeTips = false;
    private int resultCode = CODE_TIME_OUT;

    private IPresenter iPresenter;
    private IConnector iConnector;

    public void setActivity(Activity activity){
        this.mActivity = activity;
    }

    public void setAntiAddictionCallback(AntiAddictionCallback callback){
        antiAddictionCallback = callback;
    }

    public YJAntiAddictionOperator(IPresenter presenter, IConnector connector, IUI ui){
        this.ui = ui;
        this.iPresenter = presenter;
        this.iConnector = connector;
    }

    private void callback(boolean status, int code, String msg){
        // Positive codes are stored as CODE_TIME_OUT, while zero and negative codes such as the
        // time-limit id are kept, and a kept non-zero code selects the time-limit message in
        // showTimeOutTips. The listener still receives the raw code.
        resultCode = code > 0 ? CODE_TIME_OUT : code;
        if(antiAddictionCallback != null){
            antiAddictionCallback.onAntiAddictionResult(status, code, msg);
        }
    }


    @Override
    public void onTimeFinish(final int code) {
        updateOnlineTime(code >= 0);
        callback(false, code, null);
    }

    public interface AntiAddictionCallback{
        void onAntiAddictionResult(boolean status, int code, String msg);
    }

    public void showTips(Activity context) {
        if(!isShowTimeTips) {
            showTimeOutTips(context);
        }
    }

    public boolean isShowTimeTips() {
        return isShowTimeTips;
    }

    /**
     * The flags are set before the dialog is shown, so a second showTips while it is open is
     * ignored. If showDialog throws, needShowTimeTips is set so the next resume tries again.
     */
    private void showTimeOutTips(final Activity context){
        try {
            needShowTimeTips = false;
            isShowTimeTips = true;
            IDismissListener listener = new IDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog, int which) {
                    isShowTimeTips = false;
                }
            };
            if(resultCode!=CODE_TIME_OUT){
                ui.showDialog(context, null, ResLoader.getString(mActivity, "cyvera_login_time_limit_text"), ResLoader.getString(mActivity, "cyvera_btn_ok_text"), null, null, null, listener);
            }else{
                ui.showDialog(context, null, ResLoader.getString(mActivity, "cyvera_login_limit_timeout_text"), ResLoader.getString(mActivity, "cyvera_btn_ok_text"), null, null, null, listener);
            }
        }catch (Exception e){
            needShowTimeTips = true;
            isShowTimeTips = false;
        }
    }

    public void resume(Activity activity){
        if(needShowTimeTips){
            needShowTimeTips = false;
            showTimeOutTips(activity);
        }
    }

    /**
     * Saves the running session and moves it into the last total, then drops the current total, so
     * a later initAlarm does not count it twice. Example: last 2,000,000 and current 600,000
     * become last 2,600,000 with no current entry. Alarms are then cancelled, the receiver is
     * unregistered, and the manager is released.
     */
    public void clear(){
        updateTime();
        long cur = getCurrentOnlineTime();
        setLastOnlineTime(getLastOnlineTime() + cur);
        setCurrentOnlineTime(0);
        loginTime = 0;
        if(alarmManager != null){
            cancelAlarm();
            alarmManager.unregisterReceiver(mActivity);
            alarmManager = null;
        }
    }

    private void cancelAlarm(){
        alarmManager.cancel();
        alarmManager.cancelAlarm(getTimeLimitId());
    }

    public void updateTime(){
        updateOnlineTime(false);
    }

    /**
     * The date is read once here, so a session that crosses midnight keeps writing to the day it
     * started on.
     */
    public void start(String userId, int age, final String result) {
        String dateStr = DateTool.getFormatDateTime(System.currentTimeMillis());
        onlineKey = KEY_ONLINE_TIME + userId + "_" + dateStr;
        lastTimeKey = KEY_LAST_ONLINE_TIME + userId + "_" + dateStr;

        // Minors inside the night window get an immediate failure with the time-limit id as the
        // code, plus the tip dialog, and no holiday request is made. The tip uses mActivity, so
        // setActivity has to come first.
        if (age < 18) {
            if(DateTool.isEffectiveDate(DateTool.getTimeStr(START_HOUR, START_MINUTE), DateTool.getTimeStr(END_HOUR, END_MINUTE))){
                callback(false, getTimeLimitId(), null);
                showTips(mActivity);
                return;
            }
            getHolidayDate(result);
        } else {
            // Adults get an immediate success with a null message and no alarms. loginTime stays
            // 0, so later updateOnlineTime calls do nothing.
            callback(true, CODE_TIME_OUT, null);
        }
    }

    private class HolidayResult{
        int code;
        int data;
    }
    /**
     * Shows a progress dialog, fetches today's holiday status through the connector, and on the
     * answer picks the limit and starts tracking. The login result string is passed on unchanged
     * as the callback message.
     */
    private void getHolidayDate(final String result){
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object o) {
                ui.dismissProgress();
                HolidayResult holidayResult = (HolidayResult) o;
                // 其他非法数据为工作日
                // 法定节假日 或 节假日调休都为休息日
                if(holidayResult!=null && holidayResult.code == 10000 && (holidayResult.data == 1 || holidayResult.data == 3)){
                    maxOnlineTime = HOLIDAY_ONLINE_TIME;
                }else{
                    maxOnlineTime = WORKING_DAY_ONLINE_TIME;
                }
                boolean status = initAlarm();
                callback(status, CODE_TIME_OUT, result);
            }
        };
        ui.showProgress(mActivity, "正在登录...");
        iConnector.doRequest("", new IConnector.IRequest<HolidayResult>() {
            @Override
            public HolidayResult execute() throws Exception {
                // The date uses DateTool format 11 and is appended as the query value. The
                // response body is parsed into HolidayResult with Utils.fromJson.
                String url = HOLIDAY_URL + DateTool.getFormatDateTime(System.currentTimeMillis(), 11);
                String response = YJHttpUtils.httpGet(url, null);
                return Utils.fromJson(response, HolidayResult.class);
            }
        }, requestCallback);
    }

    // 自己做时间统计
    private boolean initAlarm(){
        // Folds any unsaved session into the last total first. Example: last 3,000,000 plus
        // current 1,000,000 gives 4,000,000 ms, which on a working day leaves 1,400,000 ms, so the
        // time-out alarm fires 1,400,000 ms from now.
        long currentTime = getLastOnlineTime() + getCurrentOnlineTime();
        setLastOnlineTime(currentTime);
        setCurrentOnlineTime(0);
        // At or over the limit, no alarm is armed and false goes to the callback as the status.
        if(currentTime >= maxOnlineTime){
            // The caller reports the refusal together with the login result.
            updateOnlineTime(true);
            return false;
        }

        // loginTime is set before any alarm, so updateOnlineTime measures the session from here.
        // The alarm manager is reused across starts and recreated after clear.
        loginTime = System.currentTimeMillis();
        if(alarmManager == null) {
            alarmManager = new YJAlarmManager(mActivity, iPresenter.getGameId());
        }
        alarmManager.registerReceiver(mActivity);
        long remainingTime = maxOnlineTime - currentTime;
        long when = System.currentTimeMillis() + remainingTime;
        Log.d(this.getClass().getSimpleName(),"今日在线时长:%ss，剩余在线时长：%ss", currentTime /1000, remainingTime /1000);
        alarmManager.set(when);
        alarmManager.setTimeOutListener(this);
        // Today's date with 22:00 appended is parsed back into a time. The night alarm, keyed by
        // the time-limit id, is set only when login happens before that moment.
        String dateStr = DateTool.getFormatDateTime(loginTime, 1);
        dateStr += DateTool.getTimeStr(START_HOUR, START_MINUTE);
        long tipsTime = DateTool.getDateTime(dateStr, 5);
        if(loginTime < tipsTime){
            //时间未到，设置时间点
            alarmManager.setAlarm(getTimeLimitId(), tipsTime);
        }
        return true;
    }

    /**
     * Derived from the game id, so each game gets its own alarm id: game id 5 gives -1 - 5 = -6.
     */
    private int getTimeLimitId(){
        return CODE_TIME_LIMIT - iPresenter.getGameId();
    }

    /**
     * Does nothing until initAlarm has set loginTime, and writes nothing once the last total has
     * reached the limit. Otherwise a time-out first pins the last total to the limit. Then the
     * session length since login is stored as the current total, replacing the earlier value
     * rather than adding to it.
     */
    private void updateOnlineTime(boolean timeOut){
        if(loginTime == 0){
            return;
        }
        long cur = System.currentTimeMillis() - loginTime;
        if(getLastOnlineTime() < maxOnlineTime) {
            if(timeOut){
                setLastOnlineTime(maxOnlineTime);
            }
            setCurrentOnlineTime(cur);
        }
    }

    private long getCurrentOnlineTime(){
        return YJSharePreferences.get(mActivity, onlineKey, 0L);
    }

    private long getLastOnlineTime(){
        return YJSharePreferences.get(mActivity, lastTimeKey, 0L);
    }

    /**
     * Zero removes the key instead of storing 0. Because the getter defaults to 0L, both read back
     * the same.
     */
    private void setCurrentOnlineTime(long time){
        if(time == 0){
            YJSharePreferences.remove(mActivity, onlineKey);
        }else {
            YJSharePreferences.save(mActivity, onlineKey, time);
        }
    }

    private void setLastOnlineTime(long time){
        YJSharePreferences.save(mActivity, lastTimeKey, time);
    }

}
