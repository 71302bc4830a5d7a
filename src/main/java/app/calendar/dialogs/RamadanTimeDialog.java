/*
 * Shows a full-screen table of prayer times for days 1 to 30, built from
 * HijriCalendar.instance.dayPrayerTimes, with today's row highlighted. The constructor builds rows
 * and records todayDay, and the inner adapter reads both fields when drawing. Below the table it
 * shows the saved city and country, read from AppHelper as SaveSettingsListener leaves them. Next
 * to that it shows either a setup prompt or the Asr and calculation method. Taps on those two
 * texts go to PrayerSettingsDialogListener and PrayerSettingsOptionListener.
 */
package app.calendar.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorex.islamiccalendar.CalendarActivity;
import com.alrorex.islamiccalendar.R;

import app.calendar.core.AppHelper;
import app.prayer.CalculationMethod;

import java.util.ArrayList;

public class RamadanTimeDialog extends Dialog {
	public final CalendarActivity activity;
	public final ArrayList<RamadanDayRow> rows;
	public final LayoutInflater inflater;
	/**
	 * Day number of today's row, or -1 when no loaded day matches; with -1 no row is highlighted.
	 */
	public int todayDay = -1;

	public RamadanTimeDialog(CalendarActivity ctx) {
		super(ctx, R.style.full_screen_dialog);
		this.activity = ctx;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ramadan_time);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		AppHelper.instance.hideSystemUi(ctx);

		// Load data
		rows = new ArrayList<RamadanDayRow>();
		// Runs for days 1 to 30. A null or shorter dayPrayerTimes leaves dayTimes null, and the
		// exception from reading it ends the loop, so the table stops at the first day without
		// data; a table of 12 entries gives days 1 to 12.
		for (int i = 1; i < 31; i++) {
			try {
				HijriCalendar calendar = HijriCalendar.instance;
				Object[][] timings = calendar.dayPrayerTimes;
				Object[] dayTimes = timings != null && timings.length >= i ? timings[i - 1] : null;
				RamadanDayRow row = new RamadanDayRow();
				row.day = i;
				// Element 4 of each day's array is not read; maghrib comes from index 5 and isha
				// from index 6.
				row.imsak = dayTimes[0].toString().toUpperCase();
				row.fajr = dayTimes[1].toString().toUpperCase();
				row.dhuhr = dayTimes[2].toString().toUpperCase();
				row.asr = dayTimes[3].toString().toUpperCase();
				row.maghrib = dayTimes[5].toString().toUpperCase();
				row.isha = dayTimes[6].toString().toUpperCase();
				rows.add(row);
				// Checked only after the row is added, so todayDay can only name a row that is in
				// the list.
				if (calendar.isToday(i)) {
					todayDay = i;
				}
			} catch (Exception e) {
				break;
			}
		}

		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		ListView listView = (ListView) findViewById(R.id.ramadanTimingList);
		listView.setDividerHeight(0);
		RamadanScheduleAdapter adapter = new RamadanScheduleAdapter(this);
		listView.setAdapter(adapter);

		AppHelper helper = AppHelper.instance;
		// Both texts are replaced only when country and city are both non-empty; otherwise the
		// layout's own texts remain.
		if (!TextUtils.isEmpty(helper.country) && !TextUtils.isEmpty(helper.city)) {
			try {
				// Shows city first, then country; SaveSettingsListener stores the
				// city label and the country in them.
				String location = helper.city + ", "
						+ helper.country;
				String method = "Complete setup for precise prayer time";
				// SaveSettingsListener sets adjustment to 1, so once settings are saved the method
				// line replaces the setup prompt.
				if (helper.adjustment > 0) {
					method = "Asr juristic - "
							+ (helper.asrMethod == CalculationMethod.HANAFI ? "Hanafi"
									: "Sahfii") + ", Calculation method - "
							+ CalculationMethod.NAMES[helper.calcMethod];
				}
				TextView locationView = ((TextView) findViewById(R.id.locationInfo));
				locationView.setText(location);
				TextView methodView = ((TextView) findViewById(R.id.methodInfo));
				methodView.setText(method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		findViewById(R.id.locationInfo).setOnClickListener(
				new PrayerSettingsDialogListener(this));
		findViewById(R.id.methodInfo).setOnClickListener(
				new PrayerSettingsOptionListener(this));
		findViewById(R.id.btnReturn).setOnClickListener(
				new CloseClickListener(this));
	}

	/**
	 * Overridden so back still closes the dialog even though setCancelable(false) blocks the
	 * default handling.
	 */
	@Override
	public void onBackPressed() {
		AppHelper.instance.hideSystemUi(activity);
		dismiss();
	}

	public class RamadanScheduleAdapter extends ArrayAdapter<RamadanDayRow> {
		public RamadanScheduleAdapter(RamadanTimeDialog dialog) {
			super(dialog.getContext(), R.layout.row_ramadan_schedule, rows);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup vg) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_ramadan_schedule,
						vg, false);
				holder = new ViewHolder();
				holder.rowContainer = (LinearLayout) convertView
						.findViewById(R.id.rowContainer);
				holder.col0Text = (TextView) convertView.findViewById(R.id.col0);
				holder.col1Text = (TextView) convertView.findViewById(R.id.col1);
				holder.col2Text = (TextView) convertView.findViewById(R.id.col2);
				holder.col3Text = (TextView) convertView.findViewById(R.id.col3);
				holder.col4Text = (TextView) convertView.findViewById(R.id.col4);
				holder.col5Text = (TextView) convertView.findViewById(R.id.col5);
				holder.col6Text = (TextView) convertView.findViewById(R.id.col6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (rows.size() > 0) {
				try {
					RamadanDayRow row = rows.get(position);
					// The day number is converted to text first, because setText(int) would treat
					// the number as a resource id.
					String dayString = row.day + "";
					holder.col0Text.setText(dayString);
					holder.col1Text.setText(row.imsak);
					holder.col2Text.setText(row.fajr);
					holder.col3Text.setText(row.dhuhr);
					holder.col4Text.setText(row.asr);
					holder.col5Text.setText(row.maghrib);
					holder.col6Text.setText(row.isha);
					// Today's colour takes priority over the alternating shades; every branch sets
					// a colour, so a recycled view never keeps another row's highlight.
					if (row.day == todayDay) {
						holder.rowContainer.setBackgroundColor(Color
								.parseColor("#F0D878"));
					} else if (position % 2 == 1) {
						holder.rowContainer.setBackgroundColor(Color
								.parseColor("#fbfbf8"));
					} else {
						holder.rowContainer.setBackgroundColor(Color
								.parseColor("#f7f8e8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public LinearLayout rowContainer;
			public TextView col0Text, col1Text, col2Text, col3Text, col4Text,
					col5Text, col6Text;
		}
	}
}
