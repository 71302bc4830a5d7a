/*
 * Holds app-wide settings and device state in one shared instance, and offers helpers for assets,
 * the key-value cache, dialogs, sharing, network checks and time parsing. Prayer-time settings are
 * loaded from the cache by loadSettings, which lazily loads the store through getCachedValue and
 * then overwrites the public fields. Time strings are handled in two steps: timeToMillis calls
 * setTimeOfDay and then clears seconds and milliseconds. The single dialog field is shared by both
 * picker methods, so opening one dismisses the other.
 */
package app.calendar.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.storage.KeyValueStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppHelper {
    /**
     * Eagerly created shared instance; applyCityOffset reads assets through it rather than through
     * this.
     */
    public static final AppHelper instance = new AppHelper();
    public final Calendar calendar;
    public MessageDialog dialog;
    public String apiHost;
    public String apiUrl;
    public String deviceId;
    public String packageName;
    public int versionCode;
    public int screenHeight;
    public long timezoneOffset;
    public int asrMethod;
    public int calcMethod;
    public String country;
    public String city;
    public double latitude;
    public double longitude;
    public int highLatMethod;
    public int adjustment;
    public boolean dst;
    public int hourOffset;
    public int alarmId;
    public int requestCode;
    public boolean fullscreen;

    public AppHelper() {
        calendar = Calendar.getInstance();
        apiHost = System.getProperty("calendar.api.host", "www.muthosoft.com/apps");
        // Built from apiHost, so setting the system property before this class loads changes both
        // fields.
        apiUrl = "http://" + apiHost + "/index.php";
        deviceId = "";
        packageName = "";
        versionCode = 52;
        screenHeight = -1;
        // Milliseconds ahead of UTC: 6 * 60 * 60 * 1000 = 21,600,000.
        timezoneOffset = 6 * 60 * 60 * 1000;
        asrMethod = 1;
        calcMethod = 3;
        country = "";
        city = "";

        latitude = 25;
        longitude = 89;
        highLatMethod = 1;
        adjustment = 0;
        dst = true;

        hourOffset = 0;
        alarmId = 20151121;
        requestCode = 19860621;
        fullscreen = true;
    }

    /**
     * Sets timezoneOffset from the first line of the comma-separated asset
     * country/city/<filename>.txt whose first column equals key, ignoring case, and returns true.
     * It returns false when no line matches or the asset is missing, because readAsset then yields
     * an empty string.
     */
    public boolean applyCityOffset(Context context, String filename, String key) {
        try {
            for (String cityLine : instance.readAsset("country/city/" + filename + ".txt", context).split("\n")) {
                try {
                    String[] row = cityLine.split(",");
                    if (row[0].equalsIgnoreCase(key)) {
                        // the fourth column holds the offset in minutes
                        timezoneOffset = 60L * Long.parseLong(row[3]) * 1000L;
                        return true;
                    }
                } catch (Exception e) {
                    // A short row or a non-numeric offset only skips that line, and the search
                    // goes on.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keys are lowercased here and in updateCache, so lookups ignore case; null means the key is
     * absent.
     */
    public String getCachedValue(Context context, String key) {
        KeyValueStore keyValueStore = KeyValueStore.instance;
        if (!keyValueStore.loaded)
            keyValueStore.load(context);

        key = key.toLowerCase();
        return KeyValueStore.instance.values.get(key);
    }

    /**
     * Command 0 stores or replaces the value and keeps keys sorted without duplicates; 1 removes
     * the key; any other command does nothing. Errors, such as a null key, are swallowed.
     */
    public void updateCache(int command, String key, String value) {
        try {
            key = key.toLowerCase();

            switch (command) {
                case 0:
                    KeyValueStore keyValueStore = KeyValueStore.instance;
                    key = key.toLowerCase();

                    keyValueStore.values.put(key, value);
                    if (!keyValueStore.keys.contains(key))
                        keyValueStore.keys.add(key);
                    Collections.sort(keyValueStore.keys);
                    return;
                case 1:
                    KeyValueStore.instance.remove(key);
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the country display name in the default locale, for example "us" gives "United
     * States" under English, or null when no two-letter code is found or a call fails.
     */
    public String getDefaultLocation(Context context) {
        String location = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String sim = telephonyManager.getSimCountryIso();
            if (sim != null && sim.length() == 2)
                location = sim.toLowerCase(Locale.US);
            else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String network = telephonyManager.getNetworkCountryIso();
                if (network != null && network.length() == 2)
                    location = network.toLowerCase(Locale.US);
            }

            if (location != null)
                location = new Locale("", location).getDisplayCountry();
        } catch (Exception err) {
            err.printStackTrace();
        }
        return location;
    }

    /**
     * Mutates c to the parsed time on its existing date; for example "7:05 pm" gives 19:05:00.000.
     */
    public long timeToMillis(Calendar c, String val) {
        setTimeOfDay(c, val);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public void hideSystemUi(Activity activity) {
        int flag;
        if (Build.VERSION.SDK_INT < 19) flag = 8;
        else flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        fullscreen = false;
    }

    /**
     * Each call creates its own single-thread executor, shut down once its request ends; the
     * callback is handed a main-looper handler so results can reach the UI thread.
     */
    public void loadAsync(String url, String[] keys, String[] values,
                  final ResultCallback callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new ServerRequestTask(this, keys, values, url, handler, callback));
        // The submitted task still runs to completion; shutdown only lets the thread end
        // afterwards and refuses further tasks.
        executor.shutdown();
    }

    /**
     * Expects a comma-separated value whose index 0 is the offset in milliseconds, then
     * calcMethod, country, city, latitude, longitude and asrMethod, with adjustment at 8 and
     * highLatMethod at 9; index 7 is not read. Each field has its own try, so a bad field keeps
     * the previous value.
     */
    public void loadSettings(Context context) {
        try {
            String settingsString = getCachedValue(context, "prayer_time_settings");
            if (settingsString == null) return;
            String[] settings = settingsString.split(",");

            try {
                // Only takes effect if index 0 below is unparsable, since a valid index 0
                // overwrites it.
                if (timezoneOffset == 0) {
                    timezoneOffset = Calendar.getInstance().getTimeZone().getRawOffset();
                }
            } catch (Exception e) {
            }

            try {
                timezoneOffset = Long.parseLong(settings[0]);
            } catch (Exception e) {
            }

            try {
                calcMethod = Integer.parseInt(settings[1]);
            } catch (Exception e) {
            }

            try {
                country = settings[2];
            } catch (Exception e) {
            }
            try {
                city = settings[3] == null ? "" : settings[3];
            } catch (Exception e) {
            }

            try {
                latitude = Double.parseDouble(settings[4]);
            } catch (Exception e) {
            }
            try {
                longitude = Double.parseDouble(settings[5]);
            } catch (Exception e) {
            }

            try {
                asrMethod = Integer.parseInt(settings[6]);
            } catch (Exception e) {
            }

            try {
                if (settings.length > 8) adjustment = Integer.parseInt(settings[8]);
            } catch (Exception e) {
            }

            // Outside an inner try, so a missing or bad index 9 falls to the outer catch; the
            // earlier fields are already applied.
            highLatMethod = Integer.parseInt(settings[9]);
        } catch (Exception err) {
        }
    }

    /**
     * True if any network reports CONNECTED; false when there is no connectivity service.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info[] = manager.getAllNetworkInfo();
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * utmString is appended raw after the id, so it must begin with "&" to form a separate query
     * parameter. The market scheme is tried first, the https listing only when nothing handles it,
     * and any other failure shows a toast.
     */
    public void openStoreListing(Context context, String packageId, String utmString) {
        try {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId + utmString)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId + utmString)));
            }
        } catch (Exception e) {
            Toast.makeText(context, "Failed to open in google play store", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pads to at least two digits while keeping the sign: 7 gives "07", -5 gives "-05", 123 stays
     * "123".
     */
    public String padNumber(int number) {
        String padded = "" + number;

        boolean negative = false;
        if (number < 0) {
            negative = true;
            number = -number;
        }

        try {
            if (number < 10) padded = "0" + number;
            else padded = "" + number;

            if (negative) padded = "-" + padded;
        } catch (Exception v) {
            v.printStackTrace();
        }
        return padded;
    }

    /**
     * Returns the asset's lines joined with "\n" and trimmed, or an empty string when it cannot be
     * opened; a read error returns whatever was read so far.
     */
    public String readAsset(String filename, Context context) {
        StringBuilder builder = new StringBuilder();

        InputStream in;
        try {
            in = context.getResources().getAssets().open(filename, 0);
        } catch (Exception e) {
            return builder.toString().trim();
        }


        try {
            InputStreamReader input = new InputStreamReader(in);
            try {
                BufferedReader reader = new BufferedReader(input);
                try {
                    String line;
                    while (null != (line = reader.readLine())) {
                        builder.append(line).append("\n");
                    }
                } finally {
                    reader.close();
                }
            } finally {
                input.close();
            }
        } catch (Exception e) {
        } finally {
            // The reader and stream have usually been closed already; this covers a failure while
            // wrapping the stream.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
        return builder.toString().trim();
    }

    /**
     * The shared text is the store link for this app's own package. With the flag set, it targets
     * the first resolved activity whose package starts with the given prefix, or else opens a web
     * sharer URL in a viewer. Otherwise a chooser is shown with msg as the subject. Failures are
     * silently ignored.
     */
    public void shareApp(Context context, boolean facebook, String msg) {
        try {
            PackageManager packageManager;
            Intent intent;
            String shareUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();

            if (facebook) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);


                packageManager = context.getPackageManager();

                boolean intentExists = false;
                for (ResolveInfo app : packageManager.queryIntentActivities(intent, 0)) {
                    if (app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        intent.setPackage(app.activityInfo.packageName);
                        intentExists = true;
                        break;
                    }
                }

                if (!intentExists) {
                    shareUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareUrl;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
                }
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, msg);
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                intent = Intent.createChooser(intent, "Share via");
            }
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only one dialog is kept: a showing one is dismissed before the new one replaces it.
     */
    public void showPicker(Context context, String title, String subtitle, String[] buttons,
                  final ChoiceListener callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MessageDialog(context, title, callback, buttons, subtitle, null);
        dialog.show();
    }

    public void showSingleChoice(Context context, String title, String subtitle, String singleButton,
                  final ChoiceListener callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MessageDialog(context, title, callback, new String[]{singleButton}, subtitle, null);
        dialog.show();
    }

    public void log(String message) {
        Log.d("AppHelper", message);
    }

    /**
     * Expects "h:mm am" or "h:mm pm" with a single space. Any suffix other than "am" adds 12 to
     * hours below 12, so "12:30 pm" stays 12:30. A missing part or a non-numeric part throws.
     */
    public Calendar setTimeOfDay(Calendar c, String time) {
        String parts[] = time.split(" ");
        String hourMinute[] = parts[0].split(":");

        int hour;
        if (parts[1].equalsIgnoreCase("am")) {
            hour = Integer.parseInt(hourMinute[0]);
        } else {
            hour = Integer.parseInt(hourMinute[0]);
            if (hour < 12) hour += 12;
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));

        return c;
    }
}
