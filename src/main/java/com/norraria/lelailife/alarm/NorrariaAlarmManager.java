/*
 * Holds the user's alarms in memory and mirrors changes to the database through
 * NorrariaAlarmDBAction. alarmMap keys each alarm by its outer id, and that alarm carries a
 * comma-terminated list of product ids such as "12,34,". timesMapList groups alarms under their
 * time, as a string, so showAlarm(time) can post one notification for each alarm due then and
 * delete it. The single instance is created on first getInstance. Creating it starts
 * NorrariaAlarmService and reloads from the database the alarms that are not yet expired.
 */
package com.norraria.lelailife.alarm;

import android.content.Context;
import android.content.Intent;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.TestUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NorrariaAlarmManager {

    private HashMap<String, NorrariaAlarm> alarmMap;
    private HashMap<String, ArrayList<NorrariaAlarm>> timesMapList;

    /**
     * This is read once, when the instance is built, so NorrariaLifeApplication.appContext must be
     * set before the first getInstance call.
     */
    private Context context = NorrariaLifeApplication.appContext;

    public static final NorrariaAlarmManager getInstance() {
        return NorrariaAlarmManagerHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class only when getInstance first touches INSTANCE. That
     * makes creation lazy and runs the constructor once.
     */
    private static class NorrariaAlarmManagerHolder {
        private static final NorrariaAlarmManager INSTANCE = new NorrariaAlarmManager();
    }

    private NorrariaAlarmManager() {
        Intent alarmIntent = new Intent(context, NorrariaAlarmService.class);
        context.startService(alarmIntent);
        alarmMap = new HashMap<String, NorrariaAlarm>();
        timesMapList = new HashMap<String, ArrayList<NorrariaAlarm>>();
        initAlarms();
    }

    /**
     * 从数据库取出alarm记录,并设置
     */
    private void initAlarms() {
        ArrayList<NorrariaAlarm> alarms = NorrariaAlarmDBAction.getDBAction(context).getAlarms();
        if (alarms != null) {
            int size = alarms.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    NorrariaAlarm alarm = alarms.get(i);
                    // Alarms up to 18 seconds past their time are kept. For example, with time
                    // 100000 ms, now = 117000 keeps the alarm, while now = 119000 skips it.
                    // Skipped rows are not deleted here.
                    if (System.currentTimeMillis() <= alarm.getTime() + 18 * 1000) {// 判断现在的时间是否过了提醒时间,没过的话,添加
                        alarmMap.put(alarm.getId(), alarm);
                        setAlarm(alarm);
                    }
                }
            }
        }
    }

    /**
     * 增加闹钟 </br> 提醒列表中以id为key,值为productIds,productId用逗号隔开
     * </br> 增加的时候,先从列表中找id对应的productIds,若存在则不操作,若不存在,则追加该productId
     * </br> 1.若没有alarm,则增加并设置闹钟
     * </br> 2.若有alarm,则在alarm的productIds后面追加productId
     * 
     * @param alarm
     */
    public void addAlarm(NorrariaAlarm alarm) {
        String id = alarm.getId();
        String ids = alarm.getProductId();// 具体每件商品的ID
        NorrariaAlarm contain_alarm = null;
        if (alarmMap.containsKey(id)) {// 若有该分钟的闹钟,则取出并在后面追加该id
            contain_alarm = alarmMap.get(id);
        }
        if (contain_alarm == null) {// 若无该分钟的闹钟
            contain_alarm = alarm;
            alarmMap.put(id, alarm);
        }
        String alarm_ids = contain_alarm.getProductIds();
        // Prefixing a comma turns every entry into ",x,", so only whole ids match. For example,
        // "12,34," becomes ",12,34,", which contains ",34," but not ",3,".
        if (!("," + alarm_ids).contains("," + ids + ",")) {// 该商品尚未设置提醒
            boolean contain = false;
            // A non-empty list means this alarm is already grouped in timesMapList. Only an alarm
            // whose list was empty gets added there, so it is never listed twice.
            if (!"".equals(alarm_ids)) {
                contain = true;
            }
            ToastUtil.showToast(context, "开抢前3分钟推送提醒");
            alarm_ids += ids + ","; // 追加本次提醒的id
            contain_alarm.setProductIds(alarm_ids);
            // insertAlarm inserts when _id is 0 and otherwise updates the product ids of the
            // stored row.
            NorrariaAlarmDBAction.getDBAction(context).insertAlarm(contain_alarm);
            if (!contain) {
                setAlarm(contain_alarm);
            }
        }
    }

    /**
     * 设置点时间的闹钟</br> 1.该时间没有闹钟列表的时候,新建,并添加闹钟</br> 2.该时间有闹钟列表的时候,添加闹钟
     * 
     * @param alarm
     */
    private void setAlarm(NorrariaAlarm alarm) {
        ArrayList<NorrariaAlarm> alarmList = timesMapList.get(alarm.getTime() + "");
        if (alarmList == null) {
            alarmList = new ArrayList<NorrariaAlarm>();
            timesMapList.put(alarm.getTime() + "", alarmList);
        }
        alarmList.add(alarm);
    }

    public void cancel(NorrariaAlarm alarm) {
        String id = alarm.getId();
        NorrariaAlarm canel_alarm = null;
        if (alarmMap.containsKey(id)) {// 若有该分钟的闹钟,则取出
            canel_alarm = alarmMap.get(id);
        }
        if (canel_alarm == null) {
            return;
        }
        String productId = alarm.getProductId();
        String alarm_ids = canel_alarm.getProductIds();
        if (("," + alarm_ids).contains("," + productId + ",")) {
            ToastUtil.showToast(context, "取消提醒成功");
            // Removing 34 from "12,34," goes to ",12,34,", then to ",12,", then substring(1) gives
            // "12,".
            alarm_ids = ("," + alarm_ids).replace("," + productId + ",", ",").substring(1);
            canel_alarm.setProductIds(alarm_ids);
            // Once the last product id is removed, the alarm leaves alarmMap, its row is deleted,
            // and it is taken out of its time group. Otherwise only the shortened list is saved.
            if (StringUtil.isEmptyString(canel_alarm.getProductIds())) {
                removeAlarm(canel_alarm);
                ArrayList<NorrariaAlarm> alarms = timesMapList.get(canel_alarm.getTime() + "");
                if (alarms != null) {
                    int size = alarms.size();
                    if (size != 0) {
                        alarms.remove(canel_alarm);
                    }
                }
            } else {
                NorrariaAlarmDBAction.getDBAction(context).insertAlarm(canel_alarm);
            }
        }
    }

    /**
     * Returns the product ids without the trailing comma, for example "12,34" from "12,34,". It
     * returns "" when the id has no alarm or the alarm has no ids.
     */
    public String getAlarmProductIds(String id) {
        NorrariaAlarm canel_alarm = null;
        if (alarmMap.containsKey(id)) {
            canel_alarm = alarmMap.get(id);
        }
        String ids = "";
        if (canel_alarm == null) {
            ids = "";
        } else {
            ids = canel_alarm.getProductIds();
            if (StringUtil.isEmptyString(ids)) {
                return "";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    /**
     * Drops the alarm from alarmMap and deletes its row by _id. It leaves timesMapList unchanged.
     */
    public void removeAlarm(NorrariaAlarm alarm) {
        alarmMap.remove(alarm.getId());
        NorrariaAlarmDBAction.getDBAction(context).deleteAlarm(alarm.get_id());
    }

    public void showAlarm(String time) {
        ArrayList<NorrariaAlarm> alarmList = timesMapList.get(time);
        if (alarmList != null) {
            int size = alarmList.size();
            NorrariaAlarm alarm = null;
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    alarm = alarmList.get(i);
                    // The notification id is _id modulo 1000; for example, _id 1234 gives 234.
                    TestUtil.setNotification(context, alarm.getTitle(), alarm.getMessage(), alarm.getUrl(),
                            alarm.get_id() % 1000);
                    removeAlarm(alarm);
                }
                // Every alarm in the list is stored under this same time, so the last alarm's time
                // is the key that clears the whole group.
                timesMapList.remove(alarm.getTime() + "");
            }
        }
    }

    /**
     * True if productId is one of the entries of the stored list for id.
     */
    public boolean contains(String id, String productId) {
        boolean ret = false;
        if (alarmMap.containsKey(id)) {
            NorrariaAlarm clock = alarmMap.get(id);
            if (null == clock) {
                return ret;
            }
            String alarm_ids = clock.getProductIds();
            if (("," + alarm_ids).contains("," + productId + ",")) {
                ret = true;
            }
        }
        return ret;
    }
}
