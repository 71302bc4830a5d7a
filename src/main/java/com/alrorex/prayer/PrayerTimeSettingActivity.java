/*
 * Builds a prayer time settings screen from AppHelper's stored values: two cyclic wheels for the
 * timezone offset, radio groups, spinners for calculation method, country and city, and five
 * prayer rows from Fajr to Isha. onCreate fills prayerRows through bindPrayerRow before any
 * refresh. refreshPrayerTimes then reads cityCoordinates[cityIndex], calculates the day's times
 * and replaces prayerTimes. adjustPrayerTime edits those entries one minute at a time. Until
 * cityCoordinates and prayerTimes are filled, both methods throw inside their own catch blocks and
 * leave the rows and entries unchanged.
 */
package com.alrorex.prayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidqa.wheel.WheelView;
import com.alrorex.islamiccalendar.R;

import d.b.a.a;
import d.b.a.b_2;
import app.wheel.listener.OnWheelChangedListener;
import d.b.a.f;
import app.calendar.core.AppHelper;
import app.calendar.core.RepeatTouchListener;
import app.prayer.AddWidgetListener;
import app.prayer.ToggleTimeEnabledListener;
import app.prayer.SelectAutoModeListener;
import app.prayer.SelectManualModeListener;
import app.prayer.WheelChangeListener;
import app.prayer.SelectThirdMethodListener;
import app.prayer.ToggleSilentListener;
import app.prayer.SelectFirstMethodListener;
import app.prayer.SelectSecondMethodListener;
import app.prayer.PrayerTimeEntry;
import app.prayer.PrayerTimeRowViews;
import app.prayer.CalculationMethod;
import app.calendar.prayer.PrayerTimeCalculator;
import app.calendar.prayer.MethodSelectListener;
import app.prayer.CitySelectListener;
import app.prayer.TimeSelectListener;
import app.prayer.SaveSettingsListener;
import app.prayer.IncreaseTimeListener;
import app.prayer.DecreaseTimeListener;
import app.prayer.RateAppListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Prayer time settings: timezone, Asr method, when to show the Ramadan
 * button, calculation method, country and city, and per-prayer adjustments.
 */
public class PrayerTimeSettingActivity extends Activity {

    /**
     * Starting city index set in onCreate. setupWheel's parameter of the same name hides it.
     */
    public static final int defaultIndex = 0;
    /**
     * Index 0 is the hour wheel and index 1 the minute wheel; wheelValues holds their labels at
     * the same indexes.
     */
    public final WheelView[] wheels = new WheelView[2];
    public final String[][] wheelValues = new String[2][];

    /**
     * One entry per prayer row, in the order Fajr, Dhuhr, Asr, Magrib, Isha; the same indexes are
     * used in prayerTimes.
     */
    public final PrayerTimeRowViews[] prayerRows = new PrayerTimeRowViews[5];
    /**
     * True while a wheel is being scrolled; set and cleared by wheelScrollListener.
     */
    public boolean wheelScrolling = false;
    public int cityIndex = 0;
    public int countryIndex = 0;
    public String[] countryNames;
    public String[] zoneNames;
    public String[] labels;
    public double[][] cityCoordinates;
    public Spinner methodSpinner, countrySpinner, citySpinner;
    /**
     * Holds five nulls until refreshPrayerTimes replaces it, so adjustPrayerTime before then
     * throws, hits its catch and returns "".
     */
    public PrayerTimeEntry[] prayerTimes = new PrayerTimeEntry[5];
    public TextView timeZoneText;
    public RadioButton shafiiRadio, hanafiRadio;
    public RadioButton ramadanAlwaysRadio, ramadanInRamadanRadio, ramadanNeverRadio;
    @SuppressWarnings("Convert2Lambda")
    public f wheelScrollListener = new f() {
        @Override
        public void a(WheelView wheel) {
            PrayerTimeSettingActivity.this.wheelScrolling = false;
            PrayerTimeSettingActivity.this.updateTimezoneLabel();
        }

        @Override
        public void b(WheelView wheel) {
            PrayerTimeSettingActivity.this.wheelScrolling = true;
        }
    };

    public final OnWheelChangedListener wheelChangeListener = new WheelChangeListener(this);

    /**
     * Sets up the timezone wheels, the Asr method and Ramadan radio buttons,
     * the calculation method, country and city spinners, the five prayer rows
     * and the widget pin button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_time_setting);

        AppHelper helper = AppHelper.instance;
        timeZoneText = (TextView) findViewById(R.id.timeZone);
        wheels[0] = (WheelView) findViewById(R.id.p1);
        wheels[1] = (WheelView) findViewById(R.id.p2);
        // The stored offset is in milliseconds; setupTimezoneWheels turns it into wheel positions.
        setupTimezoneWheels(helper.timezoneOffset);

        shafiiRadio = (RadioButton) findViewById(R.id.radioShafii);
        hanafiRadio = (RadioButton) findViewById(R.id.radioHanafi);
        // Only the Hanafi case changes the radios. For any other value, both buttons keep the
        // states set by the layout.
        if (helper.asrMethod == CalculationMethod.HANAFI) {
            shafiiRadio.setChecked(false);
            hanafiRadio.setChecked(true);
        }
        shafiiRadio.setOnClickListener(new SelectAutoModeListener(this));
        hanafiRadio.setOnClickListener(new SelectManualModeListener(this));

        ramadanAlwaysRadio = (RadioButton) findViewById(R.id.radioShowRamadanAlways);
        ramadanInRamadanRadio = (RadioButton) findViewById(R.id.radioShowRamadanInRamadan);
        ramadanNeverRadio = (RadioButton) findViewById(R.id.radioShowRamadanNever);
        // Each button is checked only for its matching value 0, 1 or 2; any other value leaves all
        // three unchecked.
        ramadanAlwaysRadio.setChecked((helper.highLatMethod == 0));
        ramadanInRamadanRadio.setChecked((helper.highLatMethod == 1));
        ramadanNeverRadio.setChecked((helper.highLatMethod == 2));
        ramadanAlwaysRadio.setOnClickListener(new SelectFirstMethodListener(this));
        ramadanInRamadanRadio.setOnClickListener(new SelectSecondMethodListener(this));
        ramadanNeverRadio.setOnClickListener(new SelectThirdMethodListener(this));

        View btnSave = this.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new SaveSettingsListener(this));

        View btnReview = this.findViewById(R.id.btnReview);
        btnReview.setOnClickListener(new RateAppListener(this));

        // Binds the row views before refreshPrayerTimes, which reads prayerRows[0..4].
        bindPrayerRow((LinearLayout) findViewById(R.id.rowFajr), 0);
        bindPrayerRow((LinearLayout) findViewById(R.id.rowDhuhr), 1);
        bindPrayerRow((LinearLayout) findViewById(R.id.rowAsr), 2);
        bindPrayerRow((LinearLayout) findViewById(R.id.rowMagrib), 3);
        bindPrayerRow((LinearLayout) findViewById(R.id.rowIsha), 4);

        methodSpinner = (Spinner) findViewById(R.id.method);
        ArrayAdapter methodAdapter = new ArrayAdapter<>(this.getApplicationContext(), R.layout.spinner_item, CalculationMethod.NAMES);
        methodSpinner.setAdapter(methodAdapter);
        // The stored method number is used directly as the spinner position, so it must index into
        // CalculationMethod.NAMES.
        methodSpinner.setSelection(helper.calcMethod);
        methodSpinner.setOnItemSelectedListener(new MethodSelectListener(this));

        // choose from a list of countries
        countrySpinner = (Spinner) findViewById(R.id.country);
        citySpinner = (Spinner) findViewById(R.id.cityName);
        try {
            // The asset has one country per line. If it cannot be read, the catch skips the rest
            // of the spinner setup.
            this.countryNames = helper.readAsset("country/countries.txt", this).split("\n");
            if (helper.country != null && !helper.country.isEmpty()) {
                // A stored country missing from the asset is appended as the last entry, so the
                // loop below can still select it.
                if (!Arrays.asList(this.countryNames).contains(helper.country)) {
                    this.countryNames = Arrays.copyOf(this.countryNames, this.countryNames.length + 1);
                    this.countryNames[this.countryNames.length - 1] = helper.country;
                }
            } else {
                // With no stored country, the default location is saved into helper.country and
                // matched below.
                helper.country = helper.getDefaultLocation(this);
            }

            // select sample default country
            countryIndex = 17;
            for (int i = 0; i < this.countryNames.length; i++) {
                if (this.countryNames[i].equalsIgnoreCase(helper.country)) {
                    countryIndex = i;
                    break;
                }
            }
            cityIndex = defaultIndex;
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this.getApplicationContext(), R.layout.spinner_item, countryNames);
            countrySpinner.setAdapter(countryAdapter);

            // One placeholder entry fills the city spinner until a country is chosen.
            String[] citiesArr = {"Select country first"};
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this.getApplicationContext(), R.layout.spinner_item, citiesArr);
            citySpinner.setAdapter(arrayAdapter);

            countrySpinner.setOnItemSelectedListener(new CitySelectListener(this));
            citySpinner.setOnItemSelectedListener(new TimeSelectListener(this));
            // Selected after both listeners are attached, so the country listener is already
            // registered when this selection is reported.
            countrySpinner.setSelection(countryIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button pin = (Button) findViewById(R.id.pinWidget);
        // The pin button works only on API 26 and later; on older versions it is removed from the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pin.setOnClickListener(new AddWidgetListener(this));
        } else {
            pin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper helper = AppHelper.instance;
        // The helper is only fetched here; the lifecycle hooks below that call getClass do nothing
        // else with it.
        helper.getClass();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppHelper helper = AppHelper.instance;
        helper.getClass();
    }

    /**
     * Triggers when settings activity is resumed or started again.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppHelper helper = AppHelper.instance;
        helper.hideSystemUi(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppHelper helper = AppHelper.instance;
        helper.getClass();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppHelper helper = AppHelper.instance;
        helper.getClass();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AppHelper helper = AppHelper.instance;
            // The system UI is hidden again each time the window regains focus, as well as in
            // onResume.
            helper.hideSystemUi(this);
        }
    }

    /**
     * Moves a prayer's fixed time (when enabled) or its offset in minutes
     * one step down or up, wrapping the time around midnight.
     *
     * @return  the new time or offset text, or an empty string in case an
     *          exception was thrown.
     */
    public final String adjustPrayerTime(boolean decrease, int prayerIndex) {
        String time = "";
        try {
            // An enabled entry moves its fixed clock time; a disabled one moves only its signed
            // offset.
            if (prayerTimes[prayerIndex].enabled) {
                time = prayerTimes[prayerIndex].time;
                boolean isPM = time.contains("PM");
                time = time.replace(" AM", "");
                time = time.replace(" PM", "");
                String[] timeArr = time.split(":");
                int hours = Integer.parseInt(timeArr[0]);
                int minutes = Integer.parseInt(timeArr[1]);
                // Hours 1 to 11 with PM gain 12; a "12" hour stays 12 whether AM or PM.
                int hours24 = (isPM && hours >= 1 && hours <= 11)
                        ? (hours + 12) : hours;
                // Minutes since midnight: "01:00 PM" gives 13 * 60 = 780, and a decrease makes
                // 779.
                int time24 = hours24 * 60 + minutes;
                if (decrease) {
                    time24--;
                } else {
                    time24++;
                }
                // Wraps at both ends: below 0 becomes 1439, and above 1439 becomes 0. So "11:59
                // PM" plus one minute gives 0 hours, 0 minutes, AM.
                if (time24 < 0) {
                    time24 = 24 * 60 - 1;
                }
                if (time24 > 24 * 60 - 1) {
                    time24 = 0;
                }
                hours24 = time24 / 60;
                minutes = time24 - hours24 * 60;
                isPM = (hours24 >= 12);
                hours = hours24;
                // Only hours above 12 are reduced, so 779 becomes 12 hours 59 minutes, "12:59 PM",
                // and midnight keeps hour 0.
                if (hours24 > 12) {
                    hours = hours24 - 12;
                }
                AppHelper helper = AppHelper.instance;
                time = helper.padNumber(hours) + ":"
                        + helper.padNumber(minutes)
                        + (isPM ? " PM" : " AM");
                // The new text is written back into the entry and also returned to the caller.
                prayerTimes[prayerIndex].time = time;
            } else {
                if (decrease) {
                    prayerTimes[prayerIndex].offsetMinutes--;
                } else {
                    prayerTimes[prayerIndex].offsetMinutes++;
                }
                AppHelper helper = AppHelper.instance;
                time = helper.padNumber(prayerTimes[prayerIndex].offsetMinutes);
                // A negative offset has a space put after its minus sign; otherwise "+ " is added.
                // For example, -3 gives padNumber(-3) with "- ", and both forms end with " mins".
                if (prayerTimes[prayerIndex].offsetMinutes < 0) {
                    time = time.replace("-", "- ");
                } else {
                    time = "+ " + time;
                }
                time = time + " mins";
                prayerTimes[prayerIndex].offsetText = time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public final void bindPrayerRow(LinearLayout view, int index) {
        prayerRows[index] = new PrayerTimeRowViews();
        prayerRows[index].titleText = (TextView) view.findViewById(R.id.textPrayerName);
        prayerRows[index].subtitleText = (TextView) view.findViewById(R.id.textDefaultPrayerTime);
        prayerRows[index].timeText = (TextView) view.findViewById(R.id.textCustomPrayerTime);
        prayerRows[index].checkboxIcon = (ImageView) view.findViewById(R.id.btnFixedTime);
        prayerRows[index].decreaseIcon = (ImageView) view.findViewById(R.id.btnDecreaseTime);
        prayerRows[index].increaseIcon = (ImageView) view.findViewById(R.id.btnIncreaseTime);
        prayerRows[index].silentIcon = (ImageView) view.findViewById(R.id.btnDaltaraSound);
    }

    /**
     * Calculates today's prayer times for the selected city and method and
     * fills the five prayer rows, giving each row's buttons their own ids
     * and listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void refreshPrayerTimes() {
        try {
            String[] names = { "Fajr", "Dhuhr", "Asr", "Magrib", "Isha" };
            // Positions in the calculated list shown as each row's default time; entries 1 and 4
            // are not shown.
            int[] timeIndexes = {0, 2, 3, 5, 6};
            // Reads the Asr choice from the radio button at refresh time, not from the stored
            // setting.
            int asrMethod = hanafiRadio.isChecked()
                    ? CalculationMethod.HANAFI : 0;
            int calcMethod = methodSpinner.getSelectedItemPosition();
            double lat = cityCoordinates[cityIndex][0];
            double lng = cityCoordinates[cityIndex][1];
            // The third coordinate is cast to long, which drops any fraction: 5.5 becomes 5.
            long timezone = (long) cityCoordinates[cityIndex][2];
            Calendar calendar = Calendar.getInstance();
            // Seven zero offsets are passed, so the calculation applies no per-time shift.
            int[] dstOffsets = {0, 0, 0, 0, 0, 0, 0};
            ArrayList<String> times = PrayerTimeCalculator.calculate(calendar,
                    dstOffsets, calcMethod, asrMethod, lat, lng, timezone);
            prayerTimes = PrayerTimeCalculator.loadEntries(this, times);
            for (int i = 0; i < prayerRows.length; i++) {
                prayerRows[i].titleText.setText(names[i]);
                prayerRows[i].subtitleText.setText(times.get(timeIndexes[i]));
                // Each row's four buttons get ids from fixed bases plus the row index: row 2's
                // checkbox gets 64563, its decrease button 5456, its increase button 65467 and its
                // silent button 9655.
                int id = 64561 + i;
                prayerRows[i].checkboxIcon.setId(id);
                prayerRows[i].checkboxIcon.setOnClickListener(new ToggleTimeEnabledListener(this));
                // The icon mirrors the entry's enabled flag, which also decides below whether the
                // fixed time or the offset text is shown.
                int icon = prayerTimes[i].enabled
                        ? R.drawable.ic_checkbox_checked
                        : R.drawable.ic_checkbox_unchecked;
                prayerRows[i].checkboxIcon.setImageResource(icon);

                // fixed time when enabled, otherwise the offset
                String customTime = prayerTimes[i].enabled
                        ? prayerTimes[i].time : prayerTimes[i].offsetText;

                prayerRows[i].timeText.setText(customTime);
                prayerRows[i].decreaseIcon.setId(i + 5454);
                prayerRows[i].decreaseIcon.setOnTouchListener(new RepeatTouchListener(400, 100, new IncreaseTimeListener(this)));
                prayerRows[i].increaseIcon.setId(65465 + i);
                prayerRows[i].increaseIcon.setOnTouchListener(new RepeatTouchListener(400, 100, new DecreaseTimeListener(this)));
                prayerRows[i].silentIcon.setId(i + 9653);
                prayerRows[i].silentIcon.setOnClickListener(new ToggleSilentListener(this));
                // The silent icon is chosen from the entry's silent flag.
                icon = prayerTimes[i].silent
                        ? android.R.drawable.ic_lock_silent_mode
                        : android.R.drawable.ic_lock_silent_mode_off;
                prayerRows[i].silentIcon.setImageResource(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each wheel shows five items, loops around and starts at the given position. Both of this
     * activity's wheel listeners are added to it.
     */
    public final void setupWheel(WheelView wheel, String[] values, int defaultIndex) {
        a adapter = new b_2<>(this.getApplicationContext(), values);
        adapter.c = 24;
        adapter.b = getResources().getColor(R.color.labels_color);
        wheel.setViewAdapter(adapter);
        wheel.setVisibleItems(5);
        wheel.setCurrentItem(defaultIndex);
        wheel.setCyclic(true);
        wheel.q.add(wheelChangeListener);
        wheel.r.add(wheelScrollListener);
    }

    public final void updateTimezoneLabel() {
        // Positions index straight into wheelValues, e.g. hour 22 and minute 1 show "Timezone: -
        // 05:30".
        int hourInd = wheels[0].getCurrentItem();
        int minuteInd = wheels[1].getCurrentItem();
        // update timezone text
        String tz = "Timezone: "
                + wheelValues[0][hourInd] + ":" + wheelValues[1][minuteInd];
        timeZoneText.setText(tz);
    }

    public final void setupTimezoneWheels(long timezoneOffset) {
        // Integer division truncates toward zero, so -19800000 ms gives hour -5 and minutes -330 -
        // (-300) = -30.
        int hour = (int) (timezoneOffset / (1000 * 60 * 60));
        int minutes = (int) (timezoneOffset / (1000 * 60)) - (hour * 60);

        // Labels 0-14 are "+ 00".."+ 14", 15-26 are "- 12".."- 01", and 27 is "- 00", which is
        // used for negative offsets under one hour.
        wheelValues[0] = new String[28];
        // Indexes 0 to 9 get a leading zero: 5 becomes "+ 05".
        for (int i = 0; i < 15; i++) {
            wheelValues[0][i] = "+ " + i;
            if (i < 10) {
                wheelValues[0][i] = "+ 0" + i;
            }
        }
        // j runs 12 down to 1 while i runs 15 to 26, so index 15 is "- 12" and index 26 is "- 01".
        for (int i = 15, j = 12; i < 27; i++, j--) {
            wheelValues[0][i] = "- " + j;
            if (j < 10) {
                wheelValues[0][i] = "- 0" + j;
            }

            // A negative hour is turned into the index of its "- hh" label; for example -5 maps to
            // index 22.
            if (hour == -j) {
                hour = i;
            }
        }
        wheelValues[0][27] = "- 00";
        // A negative remainder is shown as a positive "30". If the hour was 0, as with -1800000
        // ms, hour is set to 27, the "- 00" label.
        if (minutes < 0) {
            minutes = -minutes;
            if (hour == 0) {
                hour = 27;
            }
        }

        wheelValues[1] = new String[2];
        wheelValues[1][0] = "00";
        wheelValues[1][1] = "30";

        // Hour now holds a label index. For a positive offset it is the hour itself, so 5 selects
        // "+ 05".
        setupWheel(wheels[0], wheelValues[0], hour);
        // Any nonzero minute remainder selects "30", so 45 minutes also shows as ":30".
        setupWheel(wheels[1], wheelValues[1], minutes != 0 ? 1 : 0);
    }
}
