/*
 * Validates the edit dialog's fields, then either adds a new event or rewrites an existing one, in
 * both the key-value cache and EventRepository. Errors are collected as text in para; if there are
 * any, one error dialog lists them and nothing is stored. A stored entry uses the key
 * "EVENT|<date>|<title>" and a value made of the repeat, reminder and notification parts joined by
 * "|". In both cases the dialog is then dismissed, and its callback, if any, receives
 * "UpdateEvent".
 */
package app.calendar.events;

import android.os.Handler;
import android.view.View;

import app.calendar.core.AppHelper;
import app.storage.KeyValueStore;
import app.util.StringUtils;

public final class SaveEventListener implements View.OnClickListener {
    public final EventEditDialog dialog;

    @Override
    public final void onClick(View view) {
        String title = dialog.eventNameField.getText().toString();
        // para gathers every error message. It starts empty only when the title is 4 to 32
        // characters long.
        String para = title.length() >= 4 && title.length() <= 32 ? "" : "Username is 4 to 32 characters.\n";
        // The radios are checked in this order and the first checked one wins. "NEVER" stays when
        // no radio is checked or when a day count fails.
        String repeatOption = "NEVER";
        if(dialog.neverRadio.isChecked()) {
            repeatOption = "NEVER";
        } else if(dialog.everyYearRadio.isChecked()) {
            repeatOption = "YEAR";
        } else if(dialog.everyMonthRadio.isChecked()) {
            repeatOption = "MONTH";
        } else if(dialog.everyWeekRadio.isChecked()) {
            repeatOption = "WEEK";
        } else if(dialog.everyDaysRadio.isChecked()) {
            // Day counts must parse as integers of at least 1. "5" gives "EVERY:5", while an empty
            // field, "0" or "abc" adds a message and leaves the repeat value unchanged.
            if (dialog.everyDaysInput.getText().toString().isEmpty())
                para += " Please insert the value of repeat days.\n";
            else {
                try {
                    int days = Integer.parseInt(dialog.everyDaysInput.getText().toString());
                    if (days < 1) {
                        para += " Repeat days should be at least 1.\n";
                    } else {
                        repeatOption = "EVERY:" + days;
                    }
                } catch (Exception ex) {
                    para += " Invalid value for repeat days.\n";
                }
            }
        } else if(dialog.afterDaysRadio.isChecked()) {
            if(dialog.afterDaysInput.getText().toString().isEmpty()) {
                para += " Please insert the value of after days.\n";
            } else {
                try {
                    int days = Integer.parseInt(dialog.afterDaysInput.getText().toString());
                    if (days < 1) {
                        para += " After days should be at least 1.\n";
                    } else {
                        repeatOption = "AFTER:" + days;
                    }
                } catch (Exception ex) {
                    para += " Invalid value for after days.\n";
                }
            }
        }

        // The reminder part of the value, "NONE" or e.g. "REMINDER:3".
        String reminder = "NONE";
        if (dialog.reminderCheckBox.isChecked()) {
            if (dialog.reminderDaysInput.getText().toString().isEmpty()) {
                para += " Please insert the value of reminder days.\n";
            } else {
                try {
                    int days = Integer.parseInt(dialog.reminderDaysInput.getText().toString());
                    if (days < 1) {
                        para += " Reminder days should be at least 1.\n";
                    } else {
                        reminder = "REMINDER:" + days;
                    }
                } catch (Exception ex) {
                    para += " Invalid value for reminder days.\n";
                }
            }
        }

        String notification;
        if (dialog.notificationCheckBox.isChecked()) {
            notification = "NOTIFICATION";
        } else {
            notification = "NONE";
        }

        // Any collected error blocks saving, but the dialog still closes and the callback still
        // runs below.
        if (para.length() > 0) {
            AppHelper.instance.showSingleChoice(dialog.context, "Error info", para, "Back", null);
        } else {
            // The key uses the new title, so renaming an event produces a different key from the
            // old one.
            String eventKey = StringUtils.appendAll(StringUtils.newBuilder("EVENT|"), dialog.event.date, "|", title);
            // Example value: "EVERY:5|REMINDER:3|NOTIFICATION".
            String value = repeatOption + "|" + reminder + "|" + notification;
            // An empty title on the dialog's event marks a new entry, which is added to the
            // repository with hasExtra set to false.
            if (dialog.event.title.isEmpty()) {
                AppHelper.instance.updateCache(0, eventKey, value);
                KeyValueStore.instance.saveAsync(dialog.context);
                EventRepository.instance.addEvent(dialog.event.id, dialog.event.date, title, repeatOption, reminder, notification, false);
            } else {
                // The old key is built from the stored title. It is passed to updateCache with 1
                // and the new key with 0; the two keys are the same when the title is unchanged.
                String key = StringUtils.newBuilder("EVENT|").append(dialog.event.date).append("|").append(dialog.event.title).toString();
                // Events with hasExtra keep that marker as a fourth field, for example
                // "YEAR|NONE|NONE|TRUE".
                if (dialog.event.hasExtra) {
                    value = StringUtils.concat(value, "|TRUE");
                }

                AppHelper.instance.updateCache(1, key, value);
                AppHelper.instance.updateCache(0, eventKey, value);
                KeyValueStore.instance.saveAsync(dialog.context);
                EventRepository repository = EventRepository.instance;
                EventRecord event = dialog.event;
                int id = event.id;
                String date = event.date;
                String oldTitle = event.title;
                boolean hasExtra = event.hasExtra;
                // Overwrite the stored record that still carries the old title
                for (int i = 0; i < repository.events.size(); i++) {
                    EventRecord record = repository.events.get(i);
                    // Matches on id and old title and stops at the first hit. If no record
                    // matches, the repository is left as it is.
                    if (record.id == id && record.title.equals(oldTitle)) {
                        record.id = id;
                        record.date = date;
                        record.title = title;
                        record.repeat = repeatOption;
                        record.reminder = reminder;
                        record.notification = notification;
                        record.hasExtra = hasExtra;
                        break;
                    }
                }
            }

            (new Handler()).post(new WidgetUpdateRunnable(dialog));
        }

        // Runs whether or not validation passed.
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onChoice("UpdateEvent");
        }

    }

    public SaveEventListener(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
