// Stands in for the support library's notification builder (shrunk name c.i.b.e); android.app.Notification.Builder
// does the work.
package c.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class e {
    public final Notification p = new Notification();
    public PendingIntent g;
    public String l;  // category
    public int h_3;   // priority
    public String n;  // channel id
    private final Notification.Builder builder;

    public e(Context context, String channelId) {
        builder = new Notification.Builder(context, channelId);
        n = channelId;
    }

    public e e(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public e d(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public e c(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification notification = builder.setChannelId(n).setSmallIcon(p.icon).setContentIntent(g)
                .setCategory(l).setPriority(h_3).setSound(p.sound, p.audioAttributes).setDefaults(p.defaults)
                .build();
        notification.flags |= p.flags;
        return notification;
    }
}
