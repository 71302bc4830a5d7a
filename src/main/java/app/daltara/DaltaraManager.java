/*
 * Holds the single shared daltara player and view and drives the prayer alarm cycle. scheduleAlarm
 * takes the next prayer from CalendarUtils, caches its time, sets an exact wake-up broadcast to
 * AlarmReceiver with type, name and time, and refreshes the widget when enabled.
 * checkAndPlayDaltara, given that intent, plays fajr or daltara audio on a new thread when the
 * alarm is under ten minutes old and not switched off; the listeners then show and later hide
 * daltaraView and release the player.
 */
package app.daltara;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alrorex.alarm.AlarmReceiver;
import com.alrorex.islamiccalendar.R;
import com.alrorex.widget.ArabicCalendarWidget;

import app.calendar.core.AppHelper;
import app.prayer.CalendarUtils;

import java.util.TimerTask;

public class DaltaraManager {
    public static final DaltaraManager instance = new DaltaraManager();
    /**
     * Must be set before playback, since the listeners change its visibility without a null check.
     */
    public LinearLayout daltaraView;
    /**
     * Shared with the listeners, which release it and set it back to null; null means nothing is
     * playing.
     */
    public MediaPlayer mediaPlayer;

    public void scheduleAlarm(Context con) {
        AppHelper helper = AppHelper.instance;
        PrayerInfo info = CalendarUtils.nextPrayerInfo(con);
        try {

            // Takes the word before the first space of the second ;-separated part, e.g. A;Fajr
            // 05:12 gives Fajr; a label with no ; or no space throws, is caught and skips the
            // alarm, while the widget update below still runs.
            String label = info.label.split(";")[1];
            label = label.substring(0, label.indexOf(' '));
            helper.updateCache(0, "ALARM_TIME", info.time + "");

            AlarmManager alarm = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(con, AlarmReceiver.class);
            intent.putExtra("athantype", info.type);
            intent.putExtra("timeIndex", info.type);
            intent.putExtra("DALTARA", label);
            intent.putExtra("alarmTime", info.time);

            // Reusing alarmId with FLAG_UPDATE_CURRENT keeps one pending alarm, so each call
            // replaces the previous one and its extras.
            PendingIntent pending = PendingIntent.getBroadcast(con, helper.alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // setExactAndAllowWhileIdle lets the alarm fire during Doze on API 23 and up; older
            // levels fall back to setExact or set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, info.time, pending);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarm.setExact(AlarmManager.RTC_WAKEUP, info.time, pending);
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, info.time, pending);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String widgetEnabled = helper.getCachedValue(con, "APP_WIDGET");
        if (widgetEnabled != null && widgetEnabled.equals("ENABLED")) {
            Intent intent = new Intent(con, ArabicCalendarWidget.class);
            intent.putExtra("timeIndex", info.type);
            intent.putExtra("widgetLabel", info.label);
            intent.setAction("update_calendar_widget");
            // FLAG_CANCEL_CURRENT drops any earlier widget intent with this requestCode before
            // this one is sent immediately.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(con, helper.requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            try {
                pendingIntent.send();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void checkAndPlayDaltara(final Context context, final Intent intent) {
        AppHelper helper = AppHelper.instance;
        helper.log("@checkAndPlayDaltara(): " + intent);
        try {
            helper.log("@checkAndPlayDaltara()-mediaPlayer: " + mediaPlayer);
            // A repeat alarm during playback only shows the view again; if the player is in a bad
            // state, the exception clears the field so playback can restart.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                daltaraView.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e) {
            mediaPlayer = null;
            e.printStackTrace();
        }
        try {
            long alarmTime = intent.getLongExtra("alarmTime", -1);
            // An alarm 3 minutes old gives 180000 ms, 180 s, 3 min and plays, while 12 min does
            // not; a missing alarmTime (-1) gives a huge age and is skipped.
            long millis = System.currentTimeMillis() - alarmTime;
            long inSeconds = millis / 1000;
            long min = inSeconds / 60;
            if (min < 0) {
                // A future alarm time gives a negative count, which becomes 0 and counts as on
                // time.
                min -= min;
            }
            if (min < 10) {
                final int daltaraType = intent.getIntExtra("athantype", -1);
                final String daltaraName = intent.getStringExtra("DALTARA");
                try {
                    String pData = helper.getCachedValue(context, "PRAYERTIMES_CUSTOMIZED_INFO_" + daltaraType);
                    if (!TextUtils.isEmpty(pData)) {
                        String[] vals = pData.split(";");
                        // A second field of 1 in this type's customized info suppresses the sound;
                        // missing or malformed data is logged and playback continues.
                        if (Integer.parseInt(vals[1]) == 1) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (daltaraType != -1) {
                    // A null DALTARA extra throws inside run and is caught there, so nothing
                    // plays.
                    new Thread(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (daltaraName.contains("Fajr")) {
                                    mediaPlayer = MediaPlayer.create(context, R.raw.fajr);

                                } else {
                                    mediaPlayer = MediaPlayer.create(context, R.raw.daltara);
                                }

                                mediaPlayer.setOnPreparedListener(new DaltaraPreparedListener(DaltaraManager.this));
                                mediaPlayer.setOnCompletionListener(new DaltaraCompletionListener(DaltaraManager.this, context));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
