/*
 * Asks for a year to jump to, with bounds that depend on isHijriMode. The OK button goes to
 * YearJumpClickListener, which receives this dialog, the context and the listener; Cancel goes to
 * DismissClickListener.
 */
package app.calendar.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alrorex.islamiccalendar.R;

import app.calendar.core.ChoiceListener;

public class YearJumpDialog extends Dialog {
	/**
	 * Gregorian bounds by default. In Hijri mode the constructor replaces them with 1400 to 1472
	 * before building the hint text, so the label always shows the active range.
	 */
	public int minYear = 1980;
	public int maxYear = 2050;
	public final EditText yearInput;

	public YearJumpDialog(Context ctx, ChoiceListener listener,
			boolean isHijriMode) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_year_jump);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		String yearMode = "Hijri year";
		if (isHijriMode) {
			minYear = 1400;
			maxYear = 1472;
		} else {
			yearMode = "Gregorian year";
		}
		((TextView) findViewById(R.id.title)).setText(Html.fromHtml("Jump to a year"));
		((TextView) findViewById(R.id.textViewYearTitle)).setText(yearMode);
		String label = "Please enter a year in between " + minYear + " and " + maxYear;
		((TextView) findViewById(R.id.textViewYearRestriction))
				.setText(label);
		yearInput = (EditText) findViewById(R.id.editTextYear);
		findViewById(R.id.btnOk).setOnClickListener(
				new YearJumpClickListener(this, ctx, listener));
		findViewById(R.id.btnCancel).setOnClickListener(
				new DismissClickListener(this));
	}
}
