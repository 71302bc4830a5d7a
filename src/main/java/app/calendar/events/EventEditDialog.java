/*
 * Builds the event editor from its layout, hands each control a listener object that holds this
 * dialog, and then loads the event's saved values into the controls. The six repeat options are
 * kept exclusive by hand: the inline monthly listener shows the pattern of clearing all six with
 * clearRadioSelection before checking its own. The ChoiceListener passed in is kept as callback so
 * the caller can receive the editor's result.
 */
package app.calendar.events;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.calendar.core.ChoiceListener;
import com.alrorex.islamiccalendar.R;

/**
 * Adds or edits one event: its name, how it repeats, a reminder and a notification. An event with
 * an empty title is a new one.
 */
public class EventEditDialog extends Dialog implements AdapterView.OnItemSelectedListener {
    public final Context context;
    public final EventRecord event;
    public final ChoiceListener callback;
    public final EditText eventNameField, everyDaysInput, afterDaysInput, reminderDaysInput;
    public final Spinner eventSpinner;
    public final RadioButton neverRadio, everyYearRadio, everyMonthRadio, everyWeekRadio, everyDaysRadio, afterDaysRadio;
    public final CheckBox reminderCheckBox, notificationCheckBox;

    public EventEditDialog(Context context, EventRecord event, ChoiceListener callback) {
        super(context, R.style.w90);
        this.context = context;
        this.event = event;
        this.callback = callback;
        // Window features must be requested before setContentView, because Android rejects them
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_event_edit);
        ((TextView) findViewById(R.id.eventEditTitle)).setText((event.title.isEmpty() ? "Add Event on " : "Edit Event on ") + EventRepository.instance.formatDate(event.date));
        // Each lookup needs the layout set just above. The controls are final fields so the
        // listener objects can reach them through the dialog.
        eventNameField = (EditText) findViewById(R.id.eventNameField);
        eventSpinner = (Spinner) findViewById(R.id.eventSpinner);
        neverRadio = (RadioButton) findViewById(R.id.neverRadio);
        everyYearRadio = (RadioButton) findViewById(R.id.everyYearRadio);
        everyMonthRadio = (RadioButton) findViewById(R.id.everyMonthRadio);
        everyWeekRadio = (RadioButton) findViewById(R.id.everyWeekRadio);
        everyDaysRadio = (RadioButton) findViewById(R.id.everyDaysRadio);
        everyDaysInput = (EditText) findViewById(R.id.everyDaysInput);
        afterDaysRadio = (RadioButton) findViewById(R.id.afterDaysRadio);
        afterDaysInput = (EditText) findViewById(R.id.afterDaysInput);
        reminderCheckBox = (CheckBox) findViewById(R.id.reminderCheckBox);
        reminderDaysInput = (EditText) findViewById(R.id.reminderDaysInput);
        notificationCheckBox = (CheckBox) findViewById(R.id.notificationCheckBox);

        // Item 0 is a prompt; choosing another item puts its name in the name field.
        eventSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Choose an event", "Birthday", "Wedding Anniversary", "Aqiqah", "Umrah", "Hajj", "Meeting"}));
        // If the spinner reports its initial prompt item, onItemSelected ignores position 0, so
        // the name loaded below is kept.
        eventSpinner.setOnItemSelectedListener(this);
        findViewById(R.id.eventListButton).setOnClickListener(new ForwardClickListener(this));

        // Each listener receives this dialog, which gives it access to the fields and to
        // clearRadioSelection.
        neverRadio.setOnClickListener(new SelectNeverOptionListener(this));
        everyYearRadio.setOnClickListener(new SelectEveryYearOptionListener(this));
        everyMonthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRadioSelection();
                everyMonthRadio.setChecked(true);
            }
        });
        everyWeekRadio.setOnClickListener(new SelectEveryWeekOptionListener(this));
        everyDaysRadio.setOnClickListener(new SelectEveryDaysOptionListener(this));
        everyDaysInput.setOnClickListener(new SelectAltOptionListener(this));
        afterDaysRadio.setOnClickListener(new SelectAfterDaysOptionListener(this));
        afterDaysInput.setOnClickListener(new SelectAfterDaysOptionListener(this));
        findViewById(R.id.reminderLabel).setOnClickListener(new ToggleCheckBoxListener(this));
        findViewById(R.id.btnSaveEvent).setOnClickListener(new SaveEventListener(this));

        // Values are as saved: repeat NEVER, YEAR, MONTH, WEEK, EVERY:n or AFTER:n; reminder
        // NONE or REMINDER:n; notification NOTIFICATION or NONE.
        eventNameField.setText(event.title);
        String repeat = event.repeat;
        // Only exact YEAR, MONTH and WEEK values and the EVERY: and AFTER: prefixes are
        // recognised. Anything else, including the empty repeat of a new event, checks Never.
        if (repeat.equals("YEAR")) everyYearRadio.setChecked(true);
        else if (repeat.equals("MONTH")) everyMonthRadio.setChecked(true);
        else if (repeat.equals("WEEK")) everyWeekRadio.setChecked(true);
        else if (repeat.startsWith("EVERY:")) {
            everyDaysRadio.setChecked(true);
            // Both prefixes are six characters long, so substring(6) leaves only the count; for
            // example, EVERY:3 puts 3 in the field.
            everyDaysInput.setText(repeat.substring(6));
        } else if (repeat.startsWith("AFTER:")) {
            afterDaysRadio.setChecked(true);
            afterDaysInput.setText(repeat.substring(6));
        } else neverRadio.setChecked(true);
        // REMINDER: is nine characters, so REMINDER:5 fills the field with 5. Any other value
        // leaves the box unchecked and the field empty.
        if (event.reminder.startsWith("REMINDER:")) {
            reminderCheckBox.setChecked(true);
            reminderDaysInput.setText(event.reminder.substring(9));
        }
        // Only the exact text NOTIFICATION checks the box; NONE, empty text or anything else
        // leaves it off.
        notificationCheckBox.setChecked(event.notification.equals("NOTIFICATION"));
    }

    /**
     * Unchecks all six repeat options, so that only the option checked right after this call stays
     * on.
     */
    public void clearRadioSelection() {
        for (RadioButton radio : new RadioButton[]{neverRadio, everyYearRadio, everyMonthRadio, everyWeekRadio, everyDaysRadio, afterDaysRadio}) {
            radio.setChecked(false);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt and never replaces the name. Any other choice overwrites
        // whatever was typed.
        if (position > 0) eventNameField.setText((String) parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
