package app.calendar.events;

import app.daltara.DaltaraManager;

/**
 * Brings the widget up to date after an event is saved, as the alarm's scheduling does.
 */
public final class WidgetUpdateRunnable implements Runnable {
    public final EventEditDialog dialog;

    @Override
    public final void run() {
        // Runs once the save's click has returned, using the dialog's context.
        DaltaraManager.instance.scheduleAlarm(dialog.context);
    }

    public WidgetUpdateRunnable(EventEditDialog dialog) {
        this.dialog = dialog;
    }
}
