// Stands in for the wheel picker's scroll listener (shrunk name d.b.a.f): b() scrolling started, a() ended.
package d.b.a;

import com.androidqa.wheel.WheelView;

public interface f {
    void a(WheelView wheel);

    void b(WheelView wheel);
}
