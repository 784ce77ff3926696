/*
 * Turns incoming alarm pushes into broadcasts, arm-state updates, sounds, notifications, toasts
 * and alarm screens, and switches the app's own push service and the saved FCM token on or off.
 * sendPushData is the entry point: it checks the alarm id against MaDataBase on a worker thread,
 * then on the main thread either broadcasts the payload to the running app or, when
 * AppUtil.isAppMainThreadAlive() is false, hands it to processAlarmNotify. The action picks the
 * payload shape: "ACTION_ALARM_XML" carries a label map, and any other action a JSON string.
 * processAlarmNotify and both getAlarmInfo overloads repeat that split. Settings come from
 * SharedPreferencesUtil, MaApplication and the local device database.
 */
package com.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.MaApplication;
import com.activity.defense.MaAlarmFishEyeActivity;
import com.activity.defense.MaAlarmVideoActivity;
import com.activity.defense.MaProcessAlarmDialogActivity;
import com.activity.defense.MaSmartAccessAlarmVideoActivity;
import com.activity.defense.MaSplashActivity;
import com.database.MaDataBase;
import com.dorvobex.MaAlarmIpcVideoDorvoBexActivity;
import com.tech.define.MsgDefined;
import com.zenratro.MaAlarmIpcVideoGlnkActivity;
import com.google.FcmPush;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.seldeto.manage.TaskDispatcher;
import com.brasazo.activity.MaNewDeviceAlarmDialogActivity;
import com.midelin.PushService;
import com.midelin.R;
import com.service.NotificationBroadcastReceiver;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Every method is static and the class has no fields, so results depend only on the arguments and
 * on the shared settings read at call time.
 */
public class PushUtil {


    /**
     * Delegates all FCM setup to FcmPush; nothing else is prepared here.
     */
    public static void initPush(Context context) {
        FcmPush.init(context);
    }

    /**
     * Starts the app's own push service and clears the saved FCM token, switching the two channels
     * in opposite directions; destroyPushService does the reverse.
     */
    public static void setupPushService() {
        startMeiAnPush();
        setNotifyOffPush();
    }

    /**
     * The service stop happens here, but the FCM token is saved only when the Firebase token task
     * completes, which may be after this method returns.
     */
    public static void destroyPushService() {
        stopMeianPush();
        setNotifyOnPush();
    }

    /**
     * Cancels the PushService polling set up by startMeiAnPush, then stops the service; the stop
     * intent carries IT_PUSH_ENABLE false.
     */
    public static void stopMeianPush() {
        Context context = MaApplication.getContext();
        PollingUtil.stopPollingService(context, PushService.class);
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("IT_PUSH_ENABLE", false);
        context.stopService(intent);
    }

    /**
     * Starts PushService and its polling unless it already runs. The scan and the start run on
     * AsyncTask's thread pool, so the caller returns at once and learns nothing about failures.
     */
    public static void startMeiAnPush() {
        final Context context = MaApplication.getContext();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    // Returns early when a service with PushService's class name from this app's
                    // package is already running, so repeated calls neither restart it nor
                    // register polling again; the package check keeps a same-named service of
                    // another app from counting.
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        if ("com.midelin.PushService".equals(service.service.getClassName())) {
                            if (context.getPackageName().equals(service.service.getPackageName())) {
                                return "";
                            }
                        }
                    }
                }
                // Connection settings are read at call time: push server address and port,
                // account, password, device UUID, push number and push token. IT_PUSH_ENABLE true
                // is the flag that stopMeianPush sends as false.
                final Intent intent = new Intent(context, PushService.class);
                intent.putExtra("IT_PUSH_ADDRESS", SharedPreferencesUtil.getPushIp());
                intent.putExtra("IT_PUSH_PORT", SharedPreferencesUtil.getPushPort());
                intent.putExtra("IT_PUSH_ACCOUNT", MaApplication.getAccount());
                intent.putExtra("IT_PUSH_PSW", SharedPreferencesUtil.getPassword());
                intent.putExtra("IT_PUSH_IDENTITY_ID", AppUtil.getDeviceUuid());
                intent.putExtra("IT_PUSH_ENABLE", true);
                intent.putExtra("IT_PUSH_PEM", AppUtil.getPushNum());
                intent.putExtra("IT_PUSH_TOKEN", AppUtil.getPushToken());
                try {
                    context.startService(intent);
                    // The same intent, with all its extras, is handed to PollingUtil with an
                    // interval of 60; any exception from starting the service or the polling is
                    // printed and swallowed.
                    PollingUtil.startPollingService(context, intent, 60);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles an alarm when the app's main thread is not alive. It first parses the payload into
     * locals whose defaults (-1 channels, empty strings, isParseOk false) mean not present, then
     * acts only if parsing succeeded and devId is in the local device table. The notification is
     * posted whenever the push switch is on. Arm-state codes update the stored state; other codes,
     * with the push switch on, play a sound and show the popup chosen by the popup-type
     * preference.
     */
    private static void processAlarmNotify(String action, String alarmInfo, HashMap<String, String> hashMapLabel) {
        MaDataBase mMaDataBase = new MaDataBase();
        int channel = -1;
        int alarmChannel = -1;
        String devId = "";
        String alarmKey = "";
        String alarmCodeName = "";
        String devAlias = "";
        String subDevName = "";
        String relateIpcId = "";
        boolean isCustomer = false;
        boolean isParseOk = false;
        // XML payloads are handled only when InfoType is 1; any other value is just logged,
        // isParseOk stays false and nothing is shown or updated.
        if (action.equals("ACTION_ALARM_XML")) {
            int s32InfoType = XmlDevice.getS32Value(hashMapLabel.get("InfoType"));
            if (s32InfoType == 1) {
                devId = XmlDevice.getStrValue(hashMapLabel.get("DevId"));
                devAlias = XmlDevice.getStrValue(hashMapLabel.get("Alias"));
                alarmKey = XmlDevice.getStrValue(hashMapLabel.get("AlarmEvent"));
                relateIpcId = XmlDevice.getStrValue(hashMapLabel.get("RelateIpc"));
                alarmChannel = XmlDevice.getS32Value(hashMapLabel.get("RelateChannel"));
                channel = XmlDevice.getS32Value(hashMapLabel.get("Channel"));
                // ZoneName wins; SubDevName is used only when ZoneName is empty.
                subDevName = XmlDevice.getStrValue(hashMapLabel.get("ZoneName"));
                if (TextUtils.isEmpty(subDevName)) {
                    subDevName = XmlDevice.getStrValue(hashMapLabel.get("SubDevName"));
                }
                alarmCodeName = AlarmUtil.getAlarmString(alarmKey);
                String alarmSound = XmlDevice.getStrValue(hashMapLabel.get("Sound"));
                // A "w.wav" sound label marks a custom alarm, which later plays sound 8 instead of
                // sound 0.
                if ("w.wav".equals(alarmSound)) {
                    isCustomer = true;
                } else {
                    isCustomer = false;
                }

                isParseOk = true;
            } else {
                LogUtil.d("s32InfoType=" + s32InfoType);
            }
        } else {
            // The JSON path needs "s", "id", "vid", "c" and "sound"; getString or getInt on a
            // missing one throws, and the catch drops the alarm with isParseOk false. "n" is
            // optional. The alias comes from the database, not the payload, and channel stays -1,
            // so the video check below can only pass through relateIpcId.
            try {
                JSONObject jsonAlarm = new JSONObject(alarmInfo);
                // If "id" is absent or null, nothing is parsed and isParseOk stays false.
                if (!jsonAlarm.isNull("id")) {
                    alarmKey = jsonAlarm.getString("s");
                    devId = jsonAlarm.getString("id");
                    relateIpcId = jsonAlarm.getString("vid");
                    alarmChannel = jsonAlarm.getInt("c");
                    if (!jsonAlarm.isNull("n")) {
                        subDevName = jsonAlarm.getString("n");
                    }
                    devAlias = mMaDataBase.getDevAlias(devId);
                    alarmCodeName = AlarmUtil.getAlarmString(alarmKey);
                    String alarmSound = jsonAlarm.getString("sound");
                    if ("w.wav".equals(alarmSound)) {
                        isCustomer = true;
                    } else {
                        isCustomer = false;
                    }

                    isParseOk = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isParseOk = false;
                alarmCodeName = "";
                devAlias = "";
            }
        }

        // A failed parse or an unknown device ends here with nothing done, not even an arm-state
        // update.
        if (isParseOk) {
            if (mMaDataBase.isExistDevId(devId)) {
                if (SharedPreferencesUtil.isPushSwitch()) {
                    String alarmName;
                    // Empty fallbacks: a code AlarmUtil cannot name shows R.string.alarm_wrong,
                    // and an empty alias shows the device id.
                    if (TextUtils.isEmpty(alarmCodeName)) {
                        alarmName = MaApplication.getContext().getResources().getString(R.string.alarm_wrong);
                    } else {
                        alarmName = alarmCodeName;
                    }
                    if (TextUtils.isEmpty(devAlias)) {
                        devAlias = devId;
                    }
                    showPushNotification(devId, devAlias, alarmName, subDevName);
                }

                // Codes 1401, 3401 and 3441 set the stored state to disarm, arm and stay. This
                // runs whatever the push switch says, and these codes never sound or pop up.
                if ("1401".equals(alarmKey)) {
                    DeviceUtil.updateAlarmState(devId, MsgDefined.ARM_STATUS_DISARM);
                } else if ("3401".equals(alarmKey)) {
                    DeviceUtil.updateAlarmState(devId, MsgDefined.ARM_STATUS_ARM);
                } else if ("3441".equals(alarmKey)) {
                    DeviceUtil.updateAlarmState(devId, MsgDefined.ARM_STATUS_STAY);
                } else if (SharedPreferencesUtil.isPushSwitch()) {
                    // 1601 and 1602 play sound 11 and return before any popup.
                    if ("1601".equals(alarmKey) || "1602".equals(alarmKey)) {
                        MaApplication.playSound(11);
                        return;
                    } else {
                        if (isCustomer) {
                            MaApplication.playSound(8);
                        } else {
                            MaApplication.playSound(0);
                        }
                        // Popup type 0 opens a video screen or dialog, and 2 shows a toast. Any
                        // other value leaves just the sound and notification.
                        if (SharedPreferencesUtil.getPopupType() == 0) {
                            // Example: an XML alarm with AlarmEvent 1110, Channel 5 and no
                            // RelateIpc, from a device that is not GSM6C, panel or NB, passes both
                            // checks and opens a video screen. The same alarm with code 1300 is
                            // not in the event list and falls to showAlarmDialog.
                            if (isAlarmEvent(alarmKey) && isShowAlarmVideoActivity(mMaDataBase, devId, channel, relateIpcId, alarmChannel)) {
                                showAlarmVideoActivity(devId, relateIpcId, action, alarmInfo, hashMapLabel);
                            } else {
                                showAlarmDialog(action, alarmInfo, hashMapLabel);
                            }
                        } else if (SharedPreferencesUtil.getPopupType() == 2) {
                            // With an XML label map, the toast text comes from the "Alias" and
                            // "AlarmCodeName" labels. Without one, it uses the values worked out
                            // above.
                            String name = hashMapLabel != null ? XmlDevice.getStrValue(hashMapLabel.get("Alias")) : devAlias;
                            String code = hashMapLabel != null ? XmlDevice.getStrValue(hashMapLabel.get("AlarmCodeName")) : alarmCodeName;
                            ToastUtil.showTips(name + "\n" + code);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the device id and the notify flag in MaApplication before choosing a path, so both
     * paths leave them set. With auto-login on and the main thread alive, either user-type branch
     * sends an IT_ALARM_INFO_SEE broadcast carrying the device id. Otherwise the splash screen is
     * started with FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs.
     */
    public static void goToMain(Context context, String id) {
        MaApplication.setAlarmData(id);
        MaApplication.setIsNotifyAlarm(true);
        if (SharedPreferencesUtil.isAutoLogin() && AppUtil.isAppMainThreadAlive()) {
            int userType = SharedPreferencesUtil.getUserType();
            if (userType == 5 || userType == 9) {
                Intent intent1 = new Intent();
                intent1.putExtra("IT_DEV_ID", id);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.setAction("IT_ALARM_INFO_SEE");
                MaApplication.getContext().sendBroadcast(intent1);
            } else {
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("IT_ALARM_INFO_SEE");
                MaApplication.getContext().sendBroadcast(intent);
            }
        } else {
            Intent intent2 = new Intent(context, MaSplashActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }

    /**
     * Decides whether an alarm has a video source. Without relateIpcId, the alarming device must
     * not be GSM6C, panel or NB, and its channel must be a value other than -1 below 33. With
     * relateIpcId, that IPC must be in the own or shared device lists and not a panel or NB, the
     * alarming device must not be GSM6C, and relateChannel must be a value other than -1 below 33.
     * Example: an empty relateIpcId with a panel device skips the first branch and then fails the
     * second, giving false.
     */
    public static boolean isShowAlarmVideoActivity(MaDataBase mMaDataBase, String devId, int channel, String relateIpcId, int relateChannel) {
        long devType = mMaDataBase.getDevType(devId);
        if (TextUtils.isEmpty(relateIpcId) && !DeviceUtil.checkIsGsm6C(devType) && !DeviceUtil.checkIsPanel(devType) && !DeviceUtil.checkIsNb(devType)) {
            if (channel != -1) {
                if (channel < 33) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(relateIpcId) && (mMaDataBase.isExistDevId(relateIpcId) || mMaDataBase.isExistShareDevId(relateIpcId)) && !DeviceUtil.checkIsPanel(mMaDataBase.getDevType(relateIpcId)) && !DeviceUtil.checkIsGsm6C(devType) && !DeviceUtil.checkIsNb(mMaDataBase.getDevType(relateIpcId)) && relateChannel != -1 && relateChannel < 33) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Only these 14 codes count as alarm events that may open a video screen; null or any other
     * code gives false.
     */
    public static boolean isAlarmEvent(String alarmKey) {
        if ("1100".equals(alarmKey) || "1101".equals(alarmKey) || "1110".equals(alarmKey) ||
                "1113".equals(alarmKey) || "1120".equals(alarmKey) || "1121".equals(alarmKey) ||
                "1131".equals(alarmKey) || "1132".equals(alarmKey) || "1133".equals(alarmKey) ||
                "1134".equals(alarmKey) || "1137".equals(alarmKey) || "1151".equals(alarmKey) ||
                "1154".equals(alarmKey) || "1901".equals(alarmKey)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards the raw action, payload and label map unchanged to showAlarmActivity; only the
     * target screen class depends on the device types looked up here.
     */
    public static void showAlarmVideoActivity(String devId, String relateIpcId, String action, String alarmInfo, HashMap<String, String> hashMapLabel) {
        MaDataBase mMaDataBase = new MaDataBase();
        long devType = mMaDataBase.getDevType(devId);
        long relateIpcDevType = mMaDataBase.getDevType(relateIpcId);
        // && binds tighter than ||. The type is taken from the related IPC when relateIpcId is
        // set, and from the alarming device otherwise. The checks run in order: fisheye, Glnk,
        // DorvoBex, and then the generic video screen.
        if (TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsFishEye(devType) ||
                !TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsFishEye(relateIpcDevType)) {
            showAlarmActivity(MaAlarmFishEyeActivity.class, action, alarmInfo, hashMapLabel);
        } else if (TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsGlnk(devType) ||
                !TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsGlnk(relateIpcDevType)) {
            showAlarmActivity(MaAlarmIpcVideoGlnkActivity.class, action, alarmInfo, hashMapLabel);
        } else if (TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsDorvoBex(devType) ||
                !TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsDorvoBex(relateIpcDevType)) {
            showAlarmActivity(MaAlarmIpcVideoDorvoBexActivity.class, action, alarmInfo, hashMapLabel);
        } else {
            showAlarmActivity(MaAlarmVideoActivity.class, action, alarmInfo, hashMapLabel);
        }
    }

    /**
     * User type 4 gets MaProcessAlarmDialogActivity with the raw payload. Every other type gets
     * the alarm parsed by getAlarmInfo into a one-element list. That list opens
     * MaNewDeviceAlarmDialogActivity, or is broadcast as IT_SERVER_INFO_UPDATE when a service
     * named com.service.AlarmFramangeService is running.
     */
    public static void showAlarmDialog(String action, String alarmInfo, HashMap<String, String> hashMapLabel) {
        if (SharedPreferencesUtil.getUserType() == 4) {
            Intent intent = new Intent(MaApplication.getContext(), MaProcessAlarmDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IT_ACTION", action);
            intent.putExtra("IT_ALARM_INFO", alarmInfo);
            if (hashMapLabel != null) {
                intent.putExtra("IT_HMDATA", hashMapLabel);
            }
            MaApplication.getContext().startActivity(intent);
        } else {
            ArrayList<StructAlarmInfo> alarmList = new ArrayList<>(); //接收到的消息的集合
            StructAlarmInfo info = getAlarmInfo(action, alarmInfo, hashMapLabel);//将收到的消息或过来放入到Info对象中
            alarmList.add(info);//将Info对象添加到收到的消息集合中
            if (!isServiceWork(MaApplication.getContext(), "com.service.AlarmFramangeService")) {  //判断服务是否运行了
                //服务没有运行
                Intent intent = new Intent(MaApplication.getContext(), MaNewDeviceAlarmDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //开启一个新的栈
                // In this launch IT_ALARM_INFO holds the label map, which is null for JSON alarms,
                // and IT_HMDATA holds the StructAlarmInfo list. This is the reverse of how
                // showAlarmActivity and the user-type-4 branch use those keys.
                intent.putExtra("IT_ACTION", action); //将接收的action传递到弹窗页面
                intent.putExtra("IT_ALARM_INFO", hashMapLabel); //将收到的信息传递到弹窗页面
                intent.putExtra("IT_HMDATA", alarmList);  //将Info对象添加到收到的消息集合中传递到弹窗页面
                MaApplication.getContext().startActivity(intent);  //开启弹窗页面
            } else {
                //服务已经运行了
                Intent intent = new Intent();  //隐式启动Intent对象
                intent.putExtra("IT_HMDATA", alarmList); //将打好收到的消息集合放入Intent对象
                intent.setAction("IT_SERVER_INFO_UPDATE"); //设定action为IT_SERVER_INFO_UPDATE
                MaApplication.getContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Wakes the screen, then posts the alarm under the fixed id 0xff10, so a new alarm replaces
     * the previous notification rather than stacking. The text is the alias, three spaces and the
     * zone name: "Home" and "Door 1" give "Home   Door 1", and an empty zone leaves trailing
     * spaces. A tap sends the device id to NotificationBroadcastReceiver. Request code 0 with
     * FLAG_UPDATE_CURRENT lets the latest alarm overwrite the pending intent's extras, and
     * FLAG_IMMUTABLE supplies the mutability flag that apps targeting Android 12 must set.
     */
    public static void showPushNotification(String devId, String alias, String title, String zoneName) {
        lightUpScreen();
        StringBuilder content = new StringBuilder();
        content.append(alias);
        content.append("   ");
        content.append(zoneName);
        Intent intent = new Intent(MaApplication.getContext(), NotificationBroadcastReceiver.class);
        intent.putExtra("IT_DEV_ID", devId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MaApplication.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notifyManager = (NotificationManager) MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android 8 there are no channels, so sound, vibration and lights come from
        // DEFAULT_ALL, and only this branch sets the large launcher icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MaApplication.getContext())
                    .setContentTitle(title)
                    .setContentText(content.toString())
                    .setLargeIcon(BitmapFactory.decodeResource(MaApplication.getContext().getResources(), R.drawable.ic_launcher))
                    .setSmallIcon(R.drawable.all_note)
                    .setTicker(title)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent);

            Notification notification = builder.build();
            notifyManager.notify(0xff10, notification);
        } else {
            // Channel "FF10" is created on every call, named after the alarm title. For an
            // existing id, createNotificationChannel keeps the importance, light and vibration
            // settings and takes the new name. showDownLoadNotification uses the same id with the
            // name "FF10", so the name shown in settings follows whichever ran last.
            NotificationChannel channel = new NotificationChannel("FF10", title, NotificationManager.IMPORTANCE_HIGH); //设置ID和名称，及重要性
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_SECRET);
            channel.setBypassDnd(true); //设置绕过免打扰模式
            channel.canBypassDnd();
            channel.enableLights(true);
            channel.setLightColor(Color.RED); //设置指示灯颜色
            channel.enableVibration(true);
            notifyManager.createNotificationChannel(channel); //创建通知渠道
            Notification notification = new NotificationCompat.Builder(MaApplication.getContext(), "FF10") //设置通知渠道ID
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)                             //设置通知的标题
                    .setContentText(content.toString())                         //设置通知的内容
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();                               //创建通知
            notifyManager.notify(0xff10, notification);     //发送通知
        }
    }

    /**
     * Reports download progress in notification slot 0xff10, the one alarm notifications use, so a
     * progress update replaces a shown alarm. It posts only on Android 8 and above; older versions
     * just wake the screen. Example: content "clip" and progress 40 give "clip", a newline, the
     * progress label and "40%".
     */
    public static void showDownLoadNotification(String title, String content, int progress) {
        lightUpScreen();
        Intent intent = new Intent(MaApplication.getContext(), NotificationBroadcastReceiver.class);
        intent.putExtra("IT_DEV_ID", title);

        NotificationManager notifyManager = (NotificationManager) MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("FF10", "FF10", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_SECRET);
            channel.setBypassDnd(true); //设置绕过免打扰模式
            channel.canBypassDnd();
            channel.enableLights(true);
            channel.setLightColor(Color.RED); //设置指示灯颜色
            channel.enableVibration(true);
            notifyManager.createNotificationChannel(channel); //创建通知渠道

            // setProgress(100, progress, false) draws a determinate bar, so progress is read as a
            // percentage from 0 to 100.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MaApplication.getContext(), "FF10");
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content + "\n" + MaApplication.getContext().getResources().getString(R.string.recorder_video_download_video_progress) + progress + "%")
                    .setProgress(100, progress, false);
            notifyManager.notify(0xff10, builder.build());

            // At 100 or more, the notification with id 0xff10 is cancelled. That removes the
            // progress notification and any alarm notification holding the same id.
            if (progress < 100) {
                builder.setOngoing(true);
            } else {
                builder.setOngoing(false)
                        .setContentTitle(title)
                        .setContentText(content + "\n" + MaApplication.getContext().getResources().getString(R.string.recorder_video_download_video_success));
                notifyManager.cancel(0xff10);
            }
        }
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The 600000 ms (10 × 60
     * × 1000) timeout only caps the hold, and the lock is released straight away, so the wake-up
     * is the whole effect.
     */
    private static void lightUpScreen() {
        PowerManager powerManager = (PowerManager) MaApplication.getContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire(10 * 60 * 1000L);
            wakeLock.release();
        }
    }

    /**
     * Shared launcher for alarm screens; FLAG_ACTIVITY_NEW_TASK is required because the
     * application context is not an Activity. The label map is added only when present, so JSON
     * alarms carry just IT_ACTION and IT_ALARM_INFO.
     */
    private static void showAlarmActivity(Class<?> cls, String action, String alarmInfo, HashMap<String, String> hashMapLabel) {
        Intent intent = new Intent(MaApplication.getContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IT_ACTION", action);
        intent.putExtra("IT_ALARM_INFO", alarmInfo);
        if (hashMapLabel != null) {
            intent.putExtra("IT_HMDATA", hashMapLabel);
        }
        MaApplication.getContext().startActivity(intent);
    }

    /**
     * Opens the smart-access alarm screen for a device, passing the device id and data key through
     * unchanged.
     */
    public static void showRequestOpenDoorActivity(String devId, String dataKey) {
        Intent intent = new Intent(MaApplication.getContext(), MaSmartAccessAlarmVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IT_DEV_ID", devId);
        intent.putExtra("IT_DATA_KEY", dataKey);
        MaApplication.getContext().startActivity(intent);
    }

    /**
     * Builds a StructAlarmInfo from an intent carrying IT_ACTION and either IT_HMDATA (the label
     * map, for "ACTION_ALARM_XML") or IT_ALARM_INFO (a JSON string), with the same field mapping
     * as the string overload below. The JSON path sets no alarm id or time. A parse error keeps
     * the fields already set and returns a partly filled object instead of failing.
     */
    public static StructAlarmInfo getAlarmInfo(Intent recvIntent) {
        StructAlarmInfo info = new StructAlarmInfo();
        String alarmUid = "";
        String action = recvIntent.getStringExtra("IT_ACTION");
        int port = -1;
        int channel = -1;
        String alarmKey = "";
        String alarmCodeName = "";
        String devAlias = "";
        String alarmTime = "";
        String subDevName = "";
        String relateIpcId = "";
        // IT_ACTION must be present, since equals is called on it; for XML alarms IT_HMDATA must
        // be present too.
        if (action.equals("ACTION_ALARM_XML")) {
            HashMap<String, String> hashMapLabel = (HashMap<String, String>) recvIntent.getSerializableExtra("IT_HMDATA");

            alarmUid = XmlDevice.getStrValue(hashMapLabel.get("DevId"));
            info.setAlarmDevId(alarmUid);
            devAlias = XmlDevice.getStrValue(hashMapLabel.get("Alias"));
            info.setAlarmDevAlias(devAlias);
            info.setAlarmId(XmlDevice.getStrValue(hashMapLabel.get("AlarmId")));
            alarmKey = XmlDevice.getStrValue(hashMapLabel.get("AlarmEvent"));
            subDevName = XmlDevice.getStrValue(hashMapLabel.get("ZoneName"));
            if (TextUtils.isEmpty(subDevName)) {
                subDevName = XmlDevice.getStrValue(hashMapLabel.get("SubDevName"));
            }
            info.setAlarmSubDevAlias(subDevName);
            alarmCodeName = AlarmUtil.getAlarmString(alarmKey);
            info.setAlarmCodeName(alarmCodeName);
            alarmTime = XmlDevice.getStrValue(hashMapLabel.get("AlarmTime"));
            // Times are converted from UTC to local only when the stored server version is above
            // 1002; at 1002 or below the label is kept as sent.
            if (SharedPreferencesUtil.getServerVersion() > 1002) {
                alarmTime = DateUtil.utc2Local(alarmTime);
            }
            info.setAlarmTime(alarmTime);
            relateIpcId = XmlDevice.getStrValue(hashMapLabel.get("RelateIpc"));
            port = XmlDevice.getS32Value(hashMapLabel.get("RelateChannel"));
            channel = XmlDevice.getS32Value(hashMapLabel.get("Channel"));
            info.setZoneNum(XmlDevice.getS32Value(hashMapLabel.get("Zone")));
        } else {
            try {
                String alarmInfo = recvIntent.getStringExtra("IT_ALARM_INFO");
                JSONObject jsonAlarm = new JSONObject(alarmInfo);
                if (!jsonAlarm.isNull("id")) {
                    alarmKey = jsonAlarm.getString("s");
                    alarmUid = jsonAlarm.getString("id");
                    relateIpcId = jsonAlarm.getString("vid");
                    port = jsonAlarm.getInt("c");
                    if (!jsonAlarm.isNull("n")) {
                        subDevName = jsonAlarm.getString("n");
                        info.setAlarmSubDevAlias(subDevName);
                    }
                    MaDataBase mMaDataBase = new MaDataBase();
                    devAlias = mMaDataBase.getDevAlias(alarmUid);
                    // Unlike processAlarmNotify, the alias falls back to the device id right here.
                    if (TextUtils.isEmpty(devAlias)) {
                        devAlias = alarmUid;
                    }
                    info.setAlarmDevId(alarmUid);
                    info.setAlarmDevAlias(devAlias);
                    alarmCodeName = AlarmUtil.getAlarmString(alarmKey);
                    info.setAlarmCodeName(alarmCodeName);
                    if (!jsonAlarm.isNull("z")) {
                        info.setZoneNum(jsonAlarm.getInt("z"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The video source is the related IPC with its RelateChannel when one is named, otherwise
        // the alarming device itself with its Channel. For JSON alarms channel is never set:
        // "vid":"" gives the alarming device and channel -1, while "vid":"C1" with "c":2 gives C1
        // and channel 2.
        if (TextUtils.isEmpty(relateIpcId)) {
            info.setRelateIpcId(alarmUid);
            info.setRelateCh(channel);
        } else {
            info.setRelateIpcId(relateIpcId);
            info.setRelateCh(port);
        }
        return info;
    }

    /**
     * Entry point for pushes. An empty alarmId is dropped at once. The database check runs on a
     * worker thread, and only a true result from isInsertAlarmId lets the alarm on, so an id it
     * reports false for is dropped. onPostExecute then runs on the main thread.
     */
    public static void sendPushData(final String alarmId, final String action, final String inInfo, final HashMap<String, String> inHashMapLabel) {
        LogUtil.d(inInfo);
        if (TextUtils.isEmpty(alarmId))
            return;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                MaDataBase mMaDataBase = new MaDataBase();
                return mMaDataBase.isInsertAlarmId(alarmId);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    // With the main thread alive, the payload goes out as a broadcast under the
                    // incoming action. For label-map alarms AlarmEvent is read as a number, and
                    // 1401, 3401 and 3441 add the device id and the disarm, arm or stay status.
                    // JSON-only alarms keep ifg and areaId at 0, so they carry no status extras.
                    if (AppUtil.isAppMainThreadAlive()) {
                        int ifg = 0;
                        String devId = "";
                        int areaId = 0;
                        if (inHashMapLabel != null) {
                            ifg = XmlDevice.getS32Value(inHashMapLabel.get("AlarmEvent"));
                            devId = XmlDevice.getStrValue(inHashMapLabel.get("DevId"));
                            // AreaId is read only when that label exists; otherwise 0 is sent.
                            if (inHashMapLabel.containsKey("AreaId")) {
                                areaId = XmlDevice.getS32Value(inHashMapLabel.get("AreaId"));
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction(action);
                        intent.putExtra("IT_ALARM_INFO", inInfo);
                        if (ifg == 1401 || ifg == 3401 || ifg == 3441)
                            intent.putExtra("IT_DEV_ID", devId);
                        if (ifg == 1401) {
                            intent.putExtra("IT_ALARM_STATUS", MsgDefined.ARM_STATUS_DISARM);
                        } else if (ifg == 3401) {
                            intent.putExtra("IT_ALARM_STATUS", MsgDefined.ARM_STATUS_ARM);
                        }
                        if (ifg == 3441) {
                            intent.putExtra("IT_ALARM_STATUS", MsgDefined.ARM_STATUS_STAY);
                        }
                        if (inHashMapLabel != null) {
                            intent.putExtra("IT_HMDATA", inHashMapLabel);
                        }
                        intent.putExtra("IT_DEV_AREA", areaId);
                        MaApplication.getContext().sendBroadcast(intent);
                    } else {
                        // Otherwise processAlarmNotify handles the alarm locally, on the main
                        // thread.
                        processAlarmNotify(action, inInfo, inHashMapLabel);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Passes a null label map; precondition: the action is not "ACTION_ALARM_XML", since that path
     * reads labels from the map.
     */
    public static void sendPushData(final String alarmId, final String action, final String inInfo) {
        sendPushData(alarmId, action, inInfo, null);
    }

    /**
     * Returns true when notifications are blocked. From Android 7 it negates
     * areNotificationsEnabled. Earlier versions call AppOpsManager.checkOpNoThrow through
     * reflection with OP_POST_NOTIFICATION and report blocked for any mode but MODE_ALLOWED. If
     * the reflection fails, the result is false, the same as enabled.
     */
    public static boolean isNotificationEnableMa() {
        Context context = MaApplication.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            return !manager.areNotificationsEnabled();
        } else {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method m = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the object passed to Field.get is
                // ignored.
                int value = (int) opPostNotification.get(Integer.class);
                int mode = (int) m.invoke(mAppOps, value, appInfo.uid, MaApplication.getAppPackageName());
                return mode != AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opens this app's notification settings on Android 8 and above, or the app details page below
     * that. If no activity handles the intent, the exception is printed and nothing opens.
     */
    private static void goToSetNotification(Context context) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0及以上
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an Activity context, since an AlertDialog needs a window token. Cancel just closes the
     * dialog; OK opens the settings page and then cancels the dialog.
     */
    public static void showNotificationDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_push);
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToSetNotification(context);
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the server to switch pushes for this device on or off. The current token is recorded in
     * MaApplication when enabling and cleared when disabling, and every map value is encoded by an
     * XmlDevice setter. The task is only queued on TaskDispatcher; this method neither waits for
     * nor reads the reply.
     */
    public static void reqPushEnable(boolean enable) {
        String uuid = AppUtil.getPushToken();
        MaApplication.setTokenRefresh(enable ? uuid : "");
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("PushEn", XmlDevice.setBolValue(enable));
        reqMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        reqMap.put("Uuid", XmlDevice.setStrValue(uuid));
        reqMap.put("RegType", XmlDevice.setStrValue("android"));
        reqMap.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        StructTask task = new StructTask();
        task.setCmd(0x02);
        task.setSecondLabel("Pat");//设置子标签
        task.setThirdLabel("PushEnable");//设置三级标签
        task.setMapLabel(reqMap);
        task.setResId(R.array.PushEnable);//设置需要解析结果的xml文件
        task.setTapDef(0x1001);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Fetches the FCM token asynchronously and saves it when the task completes. A failed task
     * makes getResult throw, which is caught, so an empty string is saved over any earlier token.
     */
    public static void setNotifyOnPush() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                String token = "";
                try {
                    token = task.getResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferencesUtil.savePushTokenFcm(token);
            }
        });
    }

    /**
     * Clears the saved FCM token; setNotifyOnPush fills it again.
     */
    public static void setNotifyOffPush() {
        SharedPreferencesUtil.savePushTokenFcm("");
    }

    /**
     * Looks through at most 40 running services and matches on the class name alone, so a service
     * with that name in any package counts. An empty list gives false.
     */
    public static boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Parses an alarm given as action, JSON string and label map into a StructAlarmInfo;
     * showAlarmDialog uses it to build its one-element list. For "ACTION_ALARM_XML" the label map
     * must not be null. The field mapping matches the intent overload above.
     */
    public static StructAlarmInfo getAlarmInfo(String action, String alarmInfo, HashMap<String, String> hashMapLabel){
        StructAlarmInfo info = new StructAlarmInfo(); //构建一个Info对象
        String alarmUid = ""; //设备ID

        int port = -1; //端口
        int channel = -1; //ipc通道号
        String alarmKey = ""; //KEY
        String alarmCodeName = ""; //报警的内容
        String devAlias = ""; //设备别名
        String alarmTime = ""; //报警时间
        String subDevName = "";
        String relateIpcId = "";
        if (action.equals("ACTION_ALARM_XML")) { //如果收到的信息是XML格式
            alarmUid = XmlDevice.getStrValue(hashMapLabel.get("DevId")); //从解析后的数据中获取设备ID
            info.setAlarmDevId(alarmUid); //将解析到的设备ID数据写到Info中
            devAlias = XmlDevice.getStrValue(hashMapLabel.get("Alias")); //解析别名
            info.setAlarmDevAlias(devAlias); //写入别名
            info.setAlarmId(XmlDevice.getStrValue(hashMapLabel.get("AlarmId"))); //解析出Alarm ID并放入Info对象
            alarmKey = XmlDevice.getStrValue(hashMapLabel.get("AlarmEvent")); //解析收到的信息中的KEY
            subDevName = XmlDevice.getStrValue(hashMapLabel.get("ZoneName")); //从收到的信息中解析出zoneName设备名
            if (TextUtils.isEmpty(subDevName)) { //子设备名称为空
                subDevName = XmlDevice.getStrValue(hashMapLabel.get("SubDevName")); //获取设备名称
            }
            info.setAlarmSubDevAlias(subDevName); //将子设备名存入info对象
            alarmCodeName = AlarmUtil.getAlarmString(alarmKey); //根据alarm Key获取报警的字面意
            info.setAlarmCodeName(alarmCodeName); //将报警信息的字面意写入到info对象
            alarmTime = XmlDevice.getStrValue(hashMapLabel.get("AlarmTime")); //获取报警时间
            // At server version 1002 or below, AlarmTime is stored unconverted.
            if (SharedPreferencesUtil.getServerVersion() > 1002) {
                alarmTime = DateUtil.utc2Local(alarmTime); //把格林威治时间转为当地时间
            }
            info.setAlarmTime(alarmTime); //将时间写入到Info对象
            relateIpcId = XmlDevice.getStrValue(hashMapLabel.get("RelateIpc")); //获取关联的Ipc ID
            port = XmlDevice.getS32Value(hashMapLabel.get("RelateChannel")); //将获取到的端口存入到port中
            channel = XmlDevice.getS32Value(hashMapLabel.get("Channel")); //channel为通道
            info.setZoneNum(XmlDevice.getS32Value(hashMapLabel.get("Zone"))); //将获得到的Zone写入info
        } else { //不是XML格式则按JSON解析
            try {
                JSONObject jsonAlarm = new JSONObject(alarmInfo); //将获取的数据存到JSONObject对象上
                if (!jsonAlarm.isNull("id")) { //id不为空
                    alarmKey = jsonAlarm.getString("s"); //获取KEY
                    alarmUid = jsonAlarm.getString("id"); //获取id
                    relateIpcId = jsonAlarm.getString("vid"); //获取vid
                    port = jsonAlarm.getInt("c"); //获取通道号
                    if (!jsonAlarm.isNull("n")) { //n存在
                        subDevName = jsonAlarm.getString("n"); //获取子设备名称
                        info.setAlarmSubDevAlias(subDevName); //放入info
                    }
                    MaDataBase mMaDataBase = new MaDataBase();
                    devAlias = mMaDataBase.getDevAlias(alarmUid); //根据设备ID得到alias
                    if (TextUtils.isEmpty(devAlias)) { //alias为空则
                        devAlias = alarmUid; //alias等于ID
                    }
                    info.setAlarmDevId(alarmUid); //放入info
                    info.setAlarmDevAlias(devAlias); //放入info
                    alarmCodeName = AlarmUtil.getAlarmString(alarmKey); //获取报警信息字面意
                    info.setAlarmCodeName(alarmCodeName); //放入info

                    // The zone number is optional; without "z", setZoneNum is not called.
                    if (!jsonAlarm.isNull("z")) { //防区号不为空
                        info.setZoneNum(jsonAlarm.getInt("z")); //获取防区号并放入info
                    }
                }
            } catch (Exception e) { //捕捉异常
                e.printStackTrace();
            }
        }

        // Same choice of video source as the intent overload. JSON alarms never set channel, so an
        // empty "vid" gives relate channel -1.
        if (TextUtils.isEmpty(relateIpcId)){
            info.setRelateIpcId(alarmUid); //设备ID
            info.setRelateCh(channel); //通道号
        }else {
            info.setRelateIpcId(relateIpcId); //vid放入info
            info.setRelateCh(port); //端口放入info
        }
        return info;
    }
}
