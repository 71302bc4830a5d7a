// Stands in for the wheel picker's change listener.
package app.wheel.listener;

import com.androidqa.wheel.WheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
