/*
 * Shows a five-digit counter on seven-segment-font TextViews and keeps the count across sessions
 * in the activity's private preferences. onCreate binds the digit views, attaches the four button
 * listeners (each given this activity) and restores the saved count; onResume renders it through
 * updateDisplay, and onPause writes it back. The count, digits and prefs fields are public, and
 * the listener objects hold the activity itself.
 */
package com.alrorex.tasbeeh;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorex.islamiccalendar.R;

import app.calendar.core.AppHelper;
import app.counter.DecrementListener;
import app.counter.CloseListener;
import app.counter.IncrementListener;
import app.counter.ResetListener;

public class TasbeehActivity extends Activity {
    /**
     * Filled in onCreate so that index i holds the 10^i place.
     */
    public TextView[] digits = new TextView[5];
    public int count;
    public SharedPreferences prefs;

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.instance.hideSystemUi(this);
        updateDisplay();
    }

    // digits are stored least significant first
    public final void updateDisplay() {
        // Zero needs its own branch because the digit loop below would not run for it and every
        // place would stay blank.
        if (count == 0) {
            for (int i = 0; i < 5; i++) {
                digits[i].setText("");
            }
            digits[0].setText("0");
        } else {
            int num = count;
            int digitPos = 0;
            // Each pass takes off the lowest digit, so 407 puts "7", "0" and "4" into slots 0 to
            // 2; the next loop then blanks slots 3 and 4 so digits from a longer earlier count
            // disappear.
            while (num != 0) {
                int lastDigit = num % 10;
                num = num / 10;
                digits[digitPos].setText("" + lastDigit);
                digitPos++;
            }
            while (digitPos < 5) {
                digits[digitPos].setText("");
                digitPos++;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tashbeeh);
        Typeface tf = Typeface.createFromAsset(getAssets(), "seven_segment.ttf");

        // The dimmed row only gets the font here; this class never changes its text.
        LinearLayout llDigitsDimmed = (LinearLayout) findViewById(R.id.llDigitsDimmed);
        for (int i = 0; i < 5; i++) {
            TextView textView = (TextView) llDigitsDimmed.getChildAt(i);
            textView.setTypeface(tf);
        }

        LinearLayout llDigits = (LinearLayout) findViewById(R.id.llDigits);
        // The row's children run left to right, so j counts down to map child 4 to digits[0] and
        // child 0 to digits[4].
        int j = 5;
        while (j > 0) {
            this.digits[5 - j] = (TextView) llDigits.getChildAt(j - 1);
            this.digits[5 - j].setTypeface(tf);
            j--;
        }

        count = 0;
        findViewById(R.id.btnIncrease).setOnClickListener(new IncrementListener(this));
        findViewById(R.id.btnDecrease).setOnClickListener(new DecrementListener(this));
        findViewById(R.id.btnClear).setOnClickListener(new ResetListener(this));
        findViewById(R.id.btnBack).setOnClickListener(new CloseListener(this));

        // Restored before onResume calls updateDisplay, so the first render shows the saved value;
        // without the key the count stays 0.
        prefs = getPreferences(MODE_PRIVATE);
        if (prefs.contains("TASBEEH_COUNTER")) {
            count = prefs.getInt("TASBEEH_COUNTER", 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so the last value is stored before the activity can be destroyed;
        // apply writes without blocking.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("TASBEEH_COUNTER", count);
        editor.apply();
    }
}
