/*
 * Runs the sura player against the stub HTTP server, which is started from a temporary copy of
 * stubs/server-data. A row is downloaded into the app's files directory, played through the
 * MediaPlayer held by PlayerHolder, paused, moved in 5 s jumps, replayed and deleted. The shadow
 * MediaPlayer is told the local file's length, so play, seek and end of track can be checked
 * without real audio. Toasts and row icons are read after each step to confirm what the screen
 * shows.
 */
package com.alrorex.islamiccalendar;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorex.quran.MediaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

import player.ui.PlayerHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A copy of stubs/server-data in a temp folder. */
    static File serverData(File into) throws Exception {
        // The path is relative to the working directory of the test run.
        Path from = new File("stubs/server-data").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk visits a directory before its contents, so each parent exists before a
            // file is copied into it. The start folder maps onto `into` itself, which
            // createDirectories accepts.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = into.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(to);
                else Files.copy(path, to);
            }
        }
        return into;
    }

    private static int icon(View row) {
        // Compares drawables by the resource id they were created from.
        return shadowOf(((ImageView) row.findViewById(R.id.statusIcon)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(MediaActivity player, int id, String toast) {
        player.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsPlaysPausesJumpsAndDeletesASura() throws Exception {
        File data = serverData(temp.newFolder("server"));
        new File(data, "suras/001").mkdirs();
        // setLength makes a file of exactly 658817 bytes without writing any audio; the download
        // check later compares against this size.
        try (RandomAccessFile sura = new RandomAccessFile(new File(data, "suras/001/001.mp3"), "rw")) {
            sura.setLength(658817);
        }
        startServer(data);
        // Clears any player that an earlier test left in the shared holder.
        PlayerHolder.instance.mediaPlayer = null;
        ActivityController<MediaActivity> screen = Robolectric.buildActivity(MediaActivity.class).setup();
        MediaActivity player = screen.get();
        File local = new File(player.getFilesDir(), "Al-Fatiha.mp3");
        // The local path is registered before the download, so the shadow reports a 12 s track
        // once it is played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        ListView list = player.findViewById(R.id.playList);
        View row = list.getChildAt(0);
        assertEquals("001. Al-Fatiha", ((TextView) row.findViewById(R.id.playTitle)).getText().toString());
        assertEquals(R.drawable.download, icon(row));

        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressBarInfo).getVisibility());
        list.getChildAt(1).performClick(); // one download at a time
        assertEquals("Please wait until the download is completed", ShadowToast.getTextOfLatestToast());
        // The download runs through posted work, so settle is repeated up to ten times until the
        // first item reports it is downloaded.
        for (int i = 0; i < 10 && !player.suraAdapter.items.get(0).downloaded; i++) settle();
        assertEquals("100%", ((TextView) row.findViewById(R.id.txtProgress)).getText().toString());
        assertEquals("Download is completed", ShadowToast.getTextOfLatestToast());
        assertEquals(658817, local.length());
        row = list.getChildAt(0);
        assertEquals(R.drawable.play, icon(row));

        row.performClick();
        MediaPlayer media = PlayerHolder.instance.mediaPlayer;
        assertTrue(media.isPlaying());
        assertEquals("Al-Fatiha", ((TextView) player.findViewById(R.id.playTitle)).getText().toString());
        // 12000 ms is shown as 00:12.
        assertEquals("00:12", ((TextView) player.findViewById(R.id.endTime)).getText().toString());
        player.findViewById(R.id.buttonPause).performClick();
        assertFalse(media.isPlaying());
        assertEquals(R.drawable.start, shadowOf(player.buttonPause.getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.buttonPause).performClick();
        assertTrue(media.isPlaying());

        // At position 0 a backward jump is refused. Two forward jumps reach 10 s, and a third
        // would pass the 12 s end, so it is refused.
        tap(player, R.id.buttonRewind, "Cannot jump backward 5 seconds");
        tap(player, R.id.buttonForward, "You have Jumped forward 5 seconds");
        tap(player, R.id.buttonForward, "You have Jumped forward 5 seconds");
        tap(player, R.id.buttonForward, "Cannot jump forward 5 seconds");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10000, media.getCurrentPosition(), 100);
        tap(player, R.id.buttonRewind, "You have Jumped backward 5 seconds");
        // 10 s less 5 s.
        assertEquals(5000, player.currentPosition, 0);

        // Played again: one updater ticks each second; at the end the holder gets a usable player.
        player.buttonBack.performClick();
        int[] ticks = {0};
        player.startTimeText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { ticks[0]++; }
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {}
        });
        // EMULATE makes the shadow apply the player's state rules as a device would, so the
        // end-of-track handling below runs under those rules.
        shadowOf(media).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The watcher counts text changes; one change in a second means only one updater is
        // posting.
        assertEquals(1, ticks[0]);
        // Seeking to 11.5 s of a 12 s track lets the next second reach the end.
        media.seekTo(11500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PlayerHolder.instance.mediaPlayer.isPlaying());
        // Tapping the row again plays, which shows the holder's player can start a new track after
        // completion.
        list.getChildAt(0).performClick();
        assertTrue(PlayerHolder.instance.mediaPlayer.isPlaying());

        list.getChildAt(0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete", ((TextView) ask.findViewById(R.id.bt1)).getText().toString());
        // bt1 is the Delete action: it removes the local file, and the row goes back to the
        // download icon.
        ask.findViewById(R.id.bt1).performClick();
        assertFalse(local.exists());
        settle();
        assertEquals(R.drawable.download, icon(list.getChildAt(0)));
        screen.destroy();
        // Destroying the screen must remove the progress updater, so that it stops posting.
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }
}
