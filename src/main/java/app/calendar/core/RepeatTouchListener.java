/*
 * Turns a held touch into repeated clicks. ACTION_DOWN clicks once and schedules the repeater
 * after initialDelay. The repeater then clicks every repeatInterval until ACTION_UP or
 * ACTION_CANCEL, or until the view becomes disabled. The view field links onTouch and the
 * repeater, and the handler binds to the looper of the constructing thread.
 */
package app.calendar.core;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    public final Handler handler = new Handler();

    public final int initialDelay;
    public final int repeatInterval;
    public final View.OnClickListener listener;
    public View view;

    public final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (view.isEnabled()) {
                // Rescheduled before the click, so the interval is counted from the start of each
                // run.
                handler.postDelayed(this, repeatInterval);
                listener.onClick(view);
            } else {
                // A disabled view stops the chain and clears the pressed state.
                handler.removeCallbacks(repeater);
                view.setPressed(false);
                view = null;
            }
        }
    };

    public RepeatTouchListener(int initialDelay, int repeatInterval, View.OnClickListener listener) {
        if (initialDelay < 0 || repeatInterval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any chain still pending from an earlier press, so only one repeater runs.
                handler.removeCallbacks(repeater);
                handler.postDelayed(repeater, initialDelay);
                view = v;
                view.setPressed(true);
                listener.onClick(v);
                // Consuming the down event is what makes the later up or cancel events arrive
                // here.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeater);
                v.setPressed(false);
                view = null;
                return true;
        }
        // Moves and other actions are not consumed and leave the repetition running.
        return false;
    }
}
