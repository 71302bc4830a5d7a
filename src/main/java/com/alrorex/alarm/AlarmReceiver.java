package com.alrorex.alarm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alrorex.islamiccalendar.CalendarActivity;
import com.alrorex.islamiccalendar.R;

import app.daltara.DaltaraManager;
import app.daltara.DaltaraPlayTask;
import app.calendar.core.AppHelper;

import java.util.Calendar;
import java.util.List;

/**
 * Receives daltara alarm broadcasts (including boot completed and the
 * {@code com.alrorex.alarm.START_ALARM} alarm) and plays the daltara,
 * optionally opening {@link CalendarActivity} when the app is not in front.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Decides whether the daltara should be played for the given alarm.
     *
     * <p>Only alarms at most ten minutes old are accepted. A cached entry
     * {@code PRAYERTIMES_CUSTOMIZED_INFO_<daltaraType>} whose second field equals
     * {@code 1} means "do not play". Otherwise the daltara is played when both
     * extras are set and the name is one of the five prayers.
     */
    public final boolean shouldPlayDaltara(Context context, String daltara, int daltaraType,
                                         long alarmTime, int timeIndex) {
        AppHelper helper = AppHelper.instance;
        // Whole minutes since the alarm, truncated toward zero: an alarm 9 min 59 s old gives 9,
        // and one 10 min 59 s old gives 10, so both still pass the check below.
        long diffMinutes = (System.currentTimeMillis() - alarmTime) / 1000 / 60;
        if (diffMinutes < 0) {
            // an alarm time in the future counts as on time
            diffMinutes -= diffMinutes;
        }
        // Accepts 0 to 10 minutes inclusive; an alarmTime of -1 (extra missing) gives a huge
        // difference and is always rejected here.
        if (diffMinutes > 10) {
            // prayer time is more than 10 minutes ago, don't play it now (out of waiting time)
            return false;
        }
        try {
            String key = "PRAYERTIMES_CUSTOMIZED_INFO_" + daltaraType;
            String info = helper.getCachedValue(context, key);
            if (!TextUtils.isEmpty(info)) {
                // The cached value is read as ';'-separated fields and only the second one is
                // used; a value with one field or a non-number throws and is swallowed, so play
                // continues.
                String silentFlag = info.split(";")[1];
                if (Integer.parseInt(silentFlag) == 1) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both extras must be present (not their -1 defaults); otherwise the method returns false
        // whatever the name is.
        boolean extrasSet = daltaraType != -1 && timeIndex != -1;
        if (extrasSet) {
            // A null daltara name with both extras set throws here, and onReceive catches it, so
            // nothing plays.
            daltara = daltara.trim();
            // Substring match, so names that only contain a prayer name (for example "Fajr Daltara")
            // are accepted too; "Dhuhr" is not matched by "Dhur".
            if (daltara.contains("Fajr")
                    || daltara.contains("Dhur")
                    || daltara.contains("Asr")
                    || daltara.contains("Magrib")
                    || daltara.contains("Isha")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used instead of starting {@link CalendarActivity} directly on newer Android
     * versions: posts a high-priority notification that opens the app, and plays
     * the daltara via {@link DaltaraPlayTask} unless it is already playing.
     */
    public final void showDaltaraNotification(Context context, int notificationId, String title, int soundResId) {
        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, CalendarActivity.class);
        // CLEAR_TASK together with NEW_TASK starts CalendarActivity in a fresh task, dropping any
        // activities left in the app's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every daltara notification shares one
        // PendingIntent, which is updated in place rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "channel_1111");
        builder.setSmallIcon(R.drawable.ic_daltara);
        builder.setContentTitle(title);
        builder.setContentText("Click here to open the app or stop the daltara.");
        // The raw resource id forms the path of an android.resource URI, so the notification sound
        // is the same file the daltara player gets.
        Uri sound = Uri.parse("android.resource://"
                + context.getPackageName() + "/" + soundResId);
        builder.setSound(sound);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(
                Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // From Android O the channel's settings decide sound, lights and vibration; the channel id
        // must match the one passed to the builder above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_1111";
            String channelName = "Activity Opening Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel =
                    new NotificationChannel(channelId, channelName, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setDescription("Activity opening notification");
            builder.setChannelId(channelId);
            // Creating a channel that already exists is allowed, so calling this on every alarm is
            // harmless.
            nm.createNotificationChannel(mChannel);
        }
        // Same tag and id replace an earlier notification instead of adding a second one.
        nm.notify("NOTIFICATION_MESSAGE", notificationId, builder.build());
        DaltaraManager athMan = DaltaraManager.instance;
        try {
            // do not start a second daltara while one is playing
            MediaPlayer player = athMan.mediaPlayer;
            if (player != null && player.isPlaying()) {
                return;
            }
        } catch (Exception ex) {
            // Any error from the player (such as calling isPlaying in a bad state) discards it, so
            // a new playback can start below.
            athMan.mediaPlayer = null;
            ex.printStackTrace();
        }
        // Playback runs on its own thread so the broadcast receiver returns without waiting for
        // the audio.
        new Thread(new DaltaraPlayTask(athMan, context, soundResId)).start();
    }

    /**
     * Entry point: verifies an daltara should be played, opens
     * {@link CalendarActivity} (or shows a notification) if the app is not in
     * front, otherwise hands the alarm to {@link DaltaraManager}, and finally
     * schedules the alarm again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppHelper helper = AppHelper.instance;
        // A null action is handled like a real alarm, so an explicit broadcast with no action
        // still plays and reschedules.
        if (action == null
                || action.contains("BOOT_COMPLETED")
                || action.contains("com.alrorex.alarm.START_ALARM")) {
            try {
                @SuppressWarnings("unused")
                String debugInfo = ("onReceive(): " + Calendar.getInstance().getTime());
                String daltara = intent.getStringExtra("DALTARA");
                int daltaraType = intent.getIntExtra("athantype", -1);
                long alarmTime = intent.getLongExtra("alarmTime", -1);
                int timeIndex = intent.getIntExtra("timeIndex", -1);
                if (shouldPlayDaltara(context, daltara, daltaraType, alarmTime, timeIndex)) {
                    String packageName = context.getPackageName();
                    boolean appNotInFront = true;
                    try {
                        // from the top of the stack we should have the package name of this app
                        List<ActivityManager.RunningTaskInfo> tasks =
                                ((ActivityManager) context.getSystemService(
                                        Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                        // getRunningTasks(1) returns only the top task; on platforms where it is
                        // restricted, an empty list throws here and the app counts as not in
                        // front.
                        String topPackageName = tasks.get(0).topActivity.getPackageName();
                        // contains() rather than equals(), so any package whose name includes this
                        // one also counts as this app.
                        if (topPackageName.contains(packageName)) {
                            appNotInFront = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (appNotInFront) {
                        helper.getClass();

                        // Use a notification if current version is above Pie
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            int rawResId = R.raw.daltara;
                            // Fajr uses its own sound; every other prayer uses the default daltara
                            // sound.
                            if (daltara.contains("Fajr")) {
                                rawResId = R.raw.fajr;
                            }
                            // alarmId is used as the notification id, so every daltara
                            // replaces the one before.
                            showDaltaraNotification(context, helper.alarmId,
                                    daltara + " Daltara", rawResId);
                        } else {
                            // The same four extras are passed on so the activity can run the same
                            // checks on the alarm.
                            Intent i = new Intent(context, CalendarActivity.class);
                            // NEW_TASK is required to start an activity from a receiver's context.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("athantype", daltaraType);
                            i.putExtra("timeIndex", timeIndex);
                            i.putExtra("DALTARA", daltara);
                            i.putExtra("alarmTime", alarmTime);
                            context.startActivity(i);
                        }
                    } else {
                        AppHelper.instance.getClass();
                        // the app is in front: let the manager handle the alarm
                        DaltaraManager.instance.checkAndPlayDaltara(context, intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if the steps above threw or the daltara was skipped, so the next alarm is
            // always set.
            DaltaraManager.instance.scheduleAlarm(context);
        }
    }
}
