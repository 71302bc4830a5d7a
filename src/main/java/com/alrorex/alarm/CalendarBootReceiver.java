package com.alrorex.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.daltara.DaltaraManager;
import app.calendar.core.AppHelper;

/**
 * Re-arms the daltara alarms after a device boot or an app alarm broadcast,
 * since alarms registered with {@code AlarmManager} do not survive a reboot.
 */
public class CalendarBootReceiver extends BroadcastReceiver {

    /**
     * Re-arms the next daltara alarm on boot or on any action containing "com.alrorex.alarm"; this
     * includes the START_ALARM action, which AlarmReceiver also reschedules.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        AppHelper helper = AppHelper.instance;
        helper.getClass();
        if (action == null
                || action.contains("BOOT_COMPLETED")
                || action.contains("com.alrorex.alarm")) {
            // Setting the alarm here
            DaltaraManager.instance.scheduleAlarm(context);
        }
    }
}
