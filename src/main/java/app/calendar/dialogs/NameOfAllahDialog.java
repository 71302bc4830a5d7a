/*
 * Shows a full-screen list of names read from the allah.txt asset, one row per line, and it cannot
 * be cancelled by touching outside. The constructor parses the asset into DateInfo rows and then
 * gives that same list to the inner adapter. The adapter reads rows and the dialog's inflater
 * field directly, so both must be set before it draws. The Return button and the back key both
 * leave the dialog; onBackPressed hides the system UI on the owning activity again before
 * dismissing.
 */
package app.calendar.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;

public class NameOfAllahDialog extends Dialog {
	public final CalendarActivity activity;
	/**
	 * Filled once in the constructor and shared by reference with the adapter; a failed asset read
	 * leaves it empty or holding only the lines parsed before the failure.
	 */
	public final ArrayList<DateInfo> rows;
	public final LayoutInflater inflater;

	public NameOfAllahDialog(CalendarActivity ctx) {
		super(ctx, R.style.full_screen_dialog);
		this.activity = ctx;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_nameof_allah);
		// MATCH_PARENT for both width and height, so the dialog fills the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// FLAG_FULLSCREEN is passed as both flags and mask so the
		// status bar stays hidden.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		AppHelper.instance.hideSystemUi(ctx);

		// Load data
		rows = new ArrayList<DateInfo>();
		// Any exception, such as a missing asset or a line with fewer than five fields, stops
		// parsing at that line; rows already added stay and the dialog still opens.
		try {
			String content = AppHelper.instance.readAsset("allah.txt", ctx);
			String[] lines = content.split("\n");
			for (String line : lines) {
				// Each asset line is '#'-separated with at least five fields; the first five map
				// onto DateInfo fields by position.
				String[] parts = line.split("#");
				DateInfo d = new DateInfo();
				// Field order in the asset differs from DateInfo order: for a line "A#1#B#C#D",
				// serial is 1, arabicName B, englishName A, meaning C and description D.
				d.serial = parts[1];
				d.arabicName = parts[2];
				d.englishName = parts[0];
				d.meaning = parts[3];
				d.description = parts[4];
				rows.add(d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must be set before the adapter is created, because getView inflates every new row
		// through it.
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		ListView listView = (ListView) findViewById(R.id.ramadanTimingList);
		listView.setDividerHeight(0);
		NameOfAllahAdapter adapter = new NameOfAllahAdapter(this);
		listView.setAdapter(adapter);

		findViewById(R.id.btnReturn).setOnClickListener(
				new CancelClickListener(this));
	}

	/**
	 * Needed because setCancelable(false) stops the default back handling from closing the dialog;
	 * this override makes back close it anyway.
	 */
	@Override
	public void onBackPressed() {
		AppHelper.instance.hideSystemUi(activity);
		dismiss();
	}

	public class NameOfAllahAdapter extends ArrayAdapter<DateInfo> {
		public NameOfAllahAdapter(NameOfAllahDialog dialog) {
			super(dialog.getContext(), R.layout.row_ramadan_schedule, rows);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup vg) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_nameof_allah, vg,
						false);
				holder = new ViewHolder();
				holder.rowContainer = (LinearLayout) convertView
						.findViewById(R.id.rowContainer);
				holder.serialText = (TextView) convertView
						.findViewById(R.id.serialNo);
				holder.nameArabicText = (TextView) convertView
						.findViewById(R.id.nameArabic);
				holder.nameEnglishText = (TextView) convertView
						.findViewById(R.id.nameEnglish);
				holder.meaningText = (TextView) convertView
						.findViewById(R.id.meaning);
				holder.descriptionText = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A binding error is caught for that row only, so the other rows still draw.
			if (rows.size() > 0) {
				try {
					DateInfo row = rows.get(position);
					holder.serialText.setText(row.serial);
					holder.nameArabicText.setText(row.arabicName);
					holder.nameEnglishText.setText(row.englishName);
					holder.meaningText.setText(row.meaning);
					holder.descriptionText.setText(row.description);
					// The colour is set on every bind because a recycled view keeps the shade of
					// the row it last showed; even positions (0, 2, …) get #f7f8e8 and odd ones
					// get #fbfbf8.
					if (position % 2 == 1) {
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
			public TextView serialText, nameArabicText, nameEnglishText, meaningText,
					descriptionText;
		}
	}
}
