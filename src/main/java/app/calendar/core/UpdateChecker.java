/*
 * Handles the server's settings and update reply. On success it caches the ad timing values and
 * applies two of them to AdManager. When an update is flagged, it shows a Later/Update picker with
 * itself as listener, and choosing Update opens the stored uri with ACTION_VIEW. context must be
 * set before either callback runs.
 */
package app.calendar.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

public class UpdateChecker implements ResultCallback, ChoiceListener {
    public static final UpdateChecker instance = new UpdateChecker();
    public boolean pending = true;
    public String uri = null;
    public Context context;

    @Override
    public void onResult(int code, String value) {
        if (value == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(value);
            // Each setting has its own try, so a malformed value skips only that setting;
            // BANNER_AD_WAIT_TIME is only cached.
            if (!jsonObj.isNull("success") && jsonObj.getInt("success") == 1) {
                try {
                    if (!jsonObj.isNull("BANNER_AD_WAIT_TIME")) {
                        int bannerWaitTime = jsonObj.getInt("BANNER_AD_WAIT_TIME");
                        AppHelper.instance.updateCache(0, "BANNER_AD_WAIT_TIME", "" + bannerWaitTime);
                    }
                } catch (Exception ignore) {
                }
                try {
                    if (!jsonObj.isNull("INTERSTITIAL_AD_WAIT_TIME")) {
                        int interstitialValue = jsonObj.getInt("INTERSTITIAL_AD_WAIT_TIME");
                        AppHelper.instance.updateCache(0, "INTERSTITIAL_AD_WAIT_TIME", "" + interstitialValue);
                        // The number goes into waitMillis unchanged and is compared against
                        // millisecond differences, so 60000 means one minute.
                        AdManager.instance.waitMillis = interstitialValue;
                    }
                } catch (Exception ignore) {
                }
                try {
                    if (!jsonObj.isNull("MIN_INTERSTITIAL_ATTEMPT_COUNT")) {
                        int minAttempt = jsonObj.getInt("MIN_INTERSTITIAL_ATTEMPT_COUNT");
                        AppHelper.instance.updateCache(0, "MIN_INTERSTITIAL_ATTEMPT_COUNT", "" + minAttempt);
                        AdManager.instance.minAttempts = minAttempt;
                    }
                } catch (Exception ignore) {
                }
            }

            // The update check runs whether or not success was 1; a missing update field throws
            // and no picker is shown.
            String updateFlag = jsonObj.getString("update");
            if (updateFlag.equals("YES")) {
                String message = jsonObj.getString("message");
                // Without a uri field the previous uri stays, and onChoice opens that one.
                if (!jsonObj.isNull("uri")) {
                    String newUri = jsonObj.getString("uri");
                    if (!newUri.equals(uri)) {
                        uri = newUri;
                    }
                }
                String[] array = new String[2];
                array[0] = "Later";
                array[1] = "Update";
                AppHelper.instance.showPicker(context, "Update App", message, array, this);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onChoice(Object item) {
        // Any choice, Later included, clears pending.
        pending = false;
        if (item == null) {
            return;
        }
        if (item.toString().equals("Update")) {
            try {
                // A failure to build or start the intent lands in the catch and shows a toast
                // instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                context.startActivity(intent);
            } catch (Exception ignore) {
                Toast.makeText(context, "Sorry, something goes wrong.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
