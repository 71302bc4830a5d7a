package com.alrorex.islamiccalendar;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.calendar.core.AdManager;
import app.calendar.core.AppHelper;
import app.calendar.core.UpdateChecker;
import app.calendar.dialogs.HijriCalendar;
import app.calendar.events.EventRepository;
import app.daltara.DaltaraManager;
import app.storage.KeyValueStore;
import com.sun.net.httpserver.HttpServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app keeps its state in process-wide singletons, which outlive a test in
 * Robolectric's shared sandbox, so each test starts from freshly constructed ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected HttpServer appServer;

    @Before
    public void resetApp() throws Exception {
        // The store is replaced outright rather than reset field by field like the singletons
        // below.
        KeyValueStore.instance = new KeyValueStore();
        for (Object singleton : new Object[]{AppHelper.instance, HijriCalendar.instance, AdManager.instance,
                UpdateChecker.instance, EventRepository.instance, DaltaraManager.instance}) {
            // Needs a no-argument constructor. The fresh object supplies each field's starting
            // value.
            Object fresh = singleton.getClass().getDeclaredConstructor().newInstance();
            for (Field field : singleton.getClass().getDeclaredFields()) {
                // Static fields are shared across instances and left as they are.
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                // Final fields can't be set, so their collections and maps are emptied in place.
                // Other final values keep what they hold.
                if (Modifier.isFinal(field.getModifiers())) {
                    Object value = field.get(singleton);
                    if (value instanceof java.util.Collection) ((java.util.Collection<?>) value).clear();
                    if (value instanceof java.util.Map) ((java.util.Map<?, ?>) value).clear();
                } else {
                    // Copies into the existing instance, so references already held to the
                    // singleton see the reset state.
                    field.set(singleton, field.get(fresh));
                }
            }
        }
        BillingClient.itemBought = false;
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so its port is freed for the next test.
        if (appServer != null) appServer.stop(0);
    }

    /** Starts the stand-in server on a free port over the given data folder and points the app at it. */
    protected void startServer(File dataDir) throws Exception {
        // Port 0 picks a free port; the actual port is read back to build the URL.
        appServer = server.AppServer.start(0, dataDir);
        AppHelper.instance.apiUrl = "http://127.0.0.1:" + server.AppServer.port(appServer) + "/index.php";
    }

    /** Lets background work (store writes, server calls) finish and runs what it posts to the main thread. */
    protected static void settle() {
        // Fifteen rounds of 40 ms, about 600 ms in all. The main looper is idled after each round,
        // so work posted from background threads runs too.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
