/*
 * Plays sura audio files from the app's files directory through the single player kept in
 * PlayerHolder, and lists every sura with its size, duration and download state. onCreate builds
 * that list, wires the seek bar and buttons, and if the shared player is already playing, copies
 * its title, times and position into the screen. playSura stops and resets the shared player,
 * loads and starts a path, fills the time labels and posts progressUpdater, which reposts itself
 * each second until onDestroy removes it. A failure in playSura rebuilds the player and retries
 * while retryCount is below 2.
 */
package com.alrorex.quran;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrorex.islamiccalendar.R;

import app.calendar.core.AppHelper;
import player.ui.CloseClickListener;
import player.ui.JumpBackListener;
import player.ui.JumpForwardListener;
import player.ui.PlayClickListener;
import player.ui.PlayPauseClickListener;
import player.ui.PlayerHolder;
import player.ui.SuraAdapter;
import player.ui.SuraItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MediaActivity extends Activity {

    /**
     * Both are in milliseconds, kept as doubles and cast to int for the seek bar and to long for
     * the time text.
     */
    public double currentPosition = 0;
    public double duration = 0;
    public final Handler handler = new Handler();
    public String suraTitle;
    public String suraPath;
    /**
     * Counts rebuild-and-retry passes in playSura; a pass that reaches the end sets it back to 0.
     */
    public int retryCount = 0;
    public SuraAdapter suraAdapter;
    public SeekBar seekBar;
    public TextView playTitleText;
    public TextView startTimeText;
    public TextView endTimeText;

    public ImageView buttonForward;
    public ImageView buttonPause;
    public ImageView buttonBack;
    public ImageView buttonRewind;

    /**
     * Stop and reset sit in their own try, and loading in another, so a failure in either is
     * swallowed and the labels below still read the player. When the holder has no player, every
     * call on it fails, and the exception from getCurrentPosition reaches the outer catch, which
     * rebuilds the player.
     */
    public void playSura(String title, String path) {
        suraTitle = title;
        suraPath = path;
        playTitleText.setText(title);
        try {
            PlayerHolder holder = PlayerHolder.instance;
            holder.currentTitle = title;
            holder.currentPath = path;
            try { //prepare
                if(holder.mediaPlayer != null && holder.mediaPlayer.isPlaying()){
                    holder.mediaPlayer.stop();
                }
                holder.mediaPlayer.reset();
            } catch (Exception e){
                //ignore
            }
            // If setDataSource, prepare or start fails here, nothing is reported; the labels then
            // show whatever position and duration the player returns.
            try {
                holder.mediaPlayer.setDataSource(path);
                holder.mediaPlayer.prepare(); // might take long! (for buffering, etc)
                holder.mediaPlayer.start();
            } catch (Exception e) {
                //ignore
            }

            currentPosition = holder.mediaPlayer.getCurrentPosition();
            duration = holder.mediaPlayer.getDuration();
            seekBar.setMax((int)duration);
            // Minutes come first, then the seconds left over, for example 125000 ms gives 2
            // minutes and 125 - 120 = 5 seconds, so "02:05". Minutes do not wrap into hours, so
            // 3725000 ms gives "62:05".
            String endTimeString = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) duration),
                    TimeUnit.MILLISECONDS.toSeconds((long) duration)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
            );
            endTimeText.setText(endTimeString);
            startTimeText.setText(String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                    TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)))
            );

            // The adapter gets the same end-time text that the label shows.
            suraAdapter.setDuration(endTimeString);
            seekBar.setProgress((int)currentPosition);
            // An earlier post is removed first, so repeated plays keep one updater running.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 1000);
            buttonPause.setImageResource(R.drawable.pause);
            // The counter is cleared only after a full pass, so each new failure again gets up to
            // two rebuilds.
            retryCount = 0;	//reset retry count
        } catch (Exception e){
            try {  //recreate the player and retry, at most twice
                // The recursive call can fail and land back in this catch; at 2 the chain stops
                // and the failure is dropped silently.
                if(retryCount < 2){
                    retryCount++;
                    PlayerHolder holder = PlayerHolder.instance;
                    try { //prepare
                        if(holder.mediaPlayer != null && holder.mediaPlayer.isPlaying()){
                            holder.mediaPlayer.stop();
                        }
                        holder.mediaPlayer.reset();
                        holder.mediaPlayer.release();
                    } catch (Exception e2){
                        //ignore
                    }
                    // The reference is dropped only after reset and release, then initPlayer
                    // builds a new player for the recursive retry.
                    holder.mediaPlayer = null;
                    // initPlayer must run before the recursive call, since that call reads
                    // holder.mediaPlayer straight away.
                    holder.initPlayer();
                    playSura(title, path); //auto retry
                }
            } catch (Exception ex){
                //ignore
            }
        }
    }

    /**
     * Updates the start-time label and seek bar from the shared player. If any call throws, the
     * catch skips the repost, so updates stop until playSura or onCreate posts the runnable again.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                currentPosition = PlayerHolder.instance.mediaPlayer.getCurrentPosition();
                startTimeText.setText(String.format(Locale.US, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)))
                );
                seekBar.setProgress((int)currentPosition); //update

                // Reposting from inside run keeps one chain of updates going, one tick per second.
                handler.postDelayed(this, 1000);
            } catch (Exception e) {
                //ignore
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_media);
        //set the ui objects
        buttonForward = (ImageView) findViewById(R.id.buttonForward);
        buttonPause = (ImageView) findViewById(R.id.buttonPause);
        buttonBack = (ImageView) findViewById(R.id.buttonBack);
        buttonRewind = (ImageView) findViewById(R.id.buttonRewind);
        startTimeText = (TextView) findViewById(R.id.startTime);
        endTimeText = (TextView) findViewById(R.id.endTime);
        playTitleText = (TextView) findViewById(R.id.playTitle);
        seekBar =(SeekBar)findViewById(R.id.seekBar);

        //prepare mediaplayer
        PlayerHolder holder = PlayerHolder.instance;
        // The player is set up before the seek listener is built, because that listener's
        // initializer reads mediaPlayer.
        holder.initPlayer();
        //seekbar on mouse down
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last progress value seen; the initializer seeds it from the player when
            // the player is already playing.
            private int position = 0;
            {
                PlayerHolder holder = PlayerHolder.instance;
                try { //prepare
                    if(holder.mediaPlayer != null && holder.mediaPlayer.isPlaying()){
                        position = holder.mediaPlayer.getCurrentPosition();
                    }
                } catch (Exception e){
                    //ignore
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // The jump happens only when the finger lifts, to the last value stored by
                    // onProgressChanged. Because the progress updater also calls setProgress,
                    // position follows playback too, not only the user's drag.
                    PlayerHolder.instance.mediaPlayer.seekTo(position);
                } catch (Exception e2){
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic setProgress calls also overwrite
                // position.
                position = progress;
            }
        });
        findViewById(R.id.btnReturn).setOnClickListener(new CloseClickListener(this));

        // create play list
        ListView playList = (ListView) findViewById(R.id.playList);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each sura is looked up in this folder as its title plus ".mp3".
        File folder = this.getFilesDir();
        String[] titles = new String[]{
                "Al-Fatiha", "Al-Baqarah", "Al-Imran", "An-Nisa", "Al-Maidah", "Al-Anam", "Al-Araf", "Al-Anfal", "At-Tawbah",
                "Yunes", "Hud", "Youssouf", "Ar-Rad", "Ibrahim", "Al-Hijr", "An-Nahl", "Al-Isra", "Al-Kahf", "Maryam", "Ta-Ha", "Al-Anbiya", "Al-Hajj",
                "Al-Mouminoune", "An-Nour", "Al-Furqane", "Ash-Shuara", "An-Naml", "Al-Qasas", "Al-Ankabut", "Ar-Rum", "Luqman", "As-Sajda", "Al-Ahzab",
                "Saba", "Fatir", "Ya-Sin", "As-Saffat", "Sad", "Az-Zumar", "Ghafir", "Fussilat", "Ash-shoura", "Azzukhruf", "Ad-Dukhan", "Al-Jathya", "Al-Ahqaf",
                "Muhammad", "Al-Fath", "Al.Hujurat", "Qaf", "Ad-Dariyat", "At-Tur", "An-Najm", "Al-Qamar", "Ar-Rahman", "Al-WAQI", "Al-Hadid", "Al-Mujadalah",
                "Al-Hashr", "Al-Mumtahanah", "As-Saff", "Al-Jumua", "Al-Munafiqun", "At-Tagabun", "At-Talaq", "At-Tahrim", "Al-Mulk", "Al-Qalam", "Al-Haqqah",
                "Al-Ma arij", "Nuh", "Al-Jinn", "Al-Muzzammil", "Al-Muddattir", "Al-Qiyamah", "Al-Insan", "Al-Mursalate", "An-Naba", "An-Naziate", "Abasa",
                "At-Takwir", "Al-Infitar", "Al-Mutaffifine", "Al-Inshiqaq", "Al-Buraj", "At-Taroq", "Al-Ala", "Al-Gasiyah", "Al-Fajr", "Al-Balad", "Ash-Shams",
                "Al-Layl", "Ad-Duha", "As-Sarh", "At-Tin", "Al-Alaq", "Al-Qadr", "Al-Bayyinah", "Az-Zalzalah", "Al-Adiyate", "Al-Qariah", "At-Takathur", "Al-Asr",
                "Al-Humazah ", "Al-Fil", "Quraysh", "Al-Maun", "Al-Kawtar", "Al-Kafiroune", "An-Nasr", "Al-Masad", "Al-Ikhlas", "Al-Falaq", "An-Nass"};
        // Expected byte size of each complete file, matched to titles by the same index; i keeps
        // the two arrays in step.
        double[] sizes = new double[] {
                658817, 98157827, 20166870, 22593538, 22068165, 23481281, 25924461, 11208536, 19158120, 13315457, 16105752,
                15854350, 7775826, 7620136, 5782160, 13250464, 13006794, 12058235, 8443933, 10727662, 9438258, 10234679,
                9019463, 10331019, 6664054, 10482320, 8660018, 11087316, 8448740, 6785889, 4559839, 2977027, 11428371,
                7077834, 6207016, 5597840, 7975192, 6296668, 10321615, 10122666, 8025974, 7263408, 7075953, 2969713, 4077096,
                6605749, 5506934, 5468900, 3429886, 3883372, 3713262, 3059574, 3415048, 3488400, 3994131, 4121399, 5495980, 4889608,
                4326408, 3405435, 2034738, 1538646, 1684728, 2116476, 2625339, 2447082, 3149249, 2954898, 2639968, 2069247,
                2078016, 2389189, 1847935, 2366623, 1482014, 2299542, 1908961, 2044786, 1837490, 1453796, 1046919, 841703, 1770170,
                1046265, 1037906, 648159, 680968, 890784, 1347404, 727571, 571254, 721510, 427058, 275339, 355587, 644397, 292266,
                893083, 367708, 417445, 378784, 323195, 173775, 357259, 265099, 248172, 293520, 156221, 316090, 219541, 262173,
                152041, 222049, 937332
        };
        int i=0;
        ArrayList<SuraItem> items = new ArrayList<SuraItem>();

        for(String title: titles){
            title = title + ".mp3";
            File sura = new File(folder, title);
            SuraItem suraItem = new SuraItem();
            // fileId is the 1-based index padded to three digits, so index 0 gives "001" and index
            // 9 gives "010".
            suraItem.fileId = String.format(Locale.US, "%03d", i+1);
            suraItem.title = titles[i];
            // A missing file has length 0 and is skipped here; a present file smaller than its
            // expected size is deleted, so the exists check below then sees it as absent. A file
            // larger than expected is kept.
            if(sura.length() > 0 && sizes[i] > sura.length()){
                sura.delete(); //remove an old or incomplete file
            }
            if(sura.exists()){
                // Once a file exists, its real length replaces the expected size for the size
                // label.
                sizes[i] = sura.length();
                boolean problem = false;
                // A throwaway player probes each file; a duration of 0 or any exception marks it
                // as not downloaded, and the player is released on both paths.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(sura.getPath());
                    player.prepare();
                    int d = player.getDuration();
                    if(d == 0){
                        problem = true;
                    }
                    suraItem.duration = String.format(Locale.US, "Duration: %02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) d),
                            TimeUnit.MILLISECONDS.toSeconds((long) d) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) d)));
                    player.release();
                } catch (Exception e){
                    player.release();
                    problem = true;
                }
                suraItem.downloaded = !problem;
            }
            // At or above 1048576 bytes the size shows in MB with one decimal, for example 1572864
            // gives 1.5 MB; below that it shows in KB, for example 2048 gives 2.0 KB.
            if(sizes[i] >= 1024 * 1024){	//MB
                suraItem.size = Math.round(sizes[i] / 1024 / 1024 * 10)/10.0 + " MB";
            } else {	//KB
                suraItem.size = Math.round(sizes[i] / 1024 * 10)/10.0 + " KB";
            }
            items.add(suraItem);
            i++;
        }
        suraAdapter = new SuraAdapter(this, inflater, R.layout.row_sura, items, "001");
        playList.setAdapter(suraAdapter);
        //set event listeners for the button
        buttonPause.setOnClickListener(new PlayPauseClickListener(this));
        buttonBack.setOnClickListener(new PlayClickListener(this));
        buttonForward.setOnClickListener(new JumpForwardListener(this));
        buttonRewind.setOnClickListener(new JumpBackListener(this));
        //continue from the state of the player

        //check if the player is playing.
        boolean isPlaying = false;
        // A player that throws on isPlaying is counted as not playing, so the screen stays in its
        // idle state.
        try {
            if(holder.mediaPlayer != null && holder.mediaPlayer.isPlaying()){
                isPlaying = true;
            }
        } catch (Exception e){
            //ignore
        }
        try {
            // Copies the running player's state into a freshly created screen, following the same
            // display steps as playSura but without restarting playback.
            if(isPlaying){ //show play
                suraTitle = holder.currentTitle;
                suraPath = holder.currentPath;
                playTitleText.setText(holder.currentTitle);
                currentPosition = holder.mediaPlayer.getCurrentPosition();
                duration = holder.mediaPlayer.getDuration();
                seekBar.setMax((int)duration);
                String endTimeString = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) duration),
                        TimeUnit.MILLISECONDS.toSeconds((long) duration)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                );
                endTimeText.setText(endTimeString);
                startTimeText.setText(String.format(Locale.US, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)))
                );

                suraAdapter.setDuration(endTimeString);
                seekBar.setProgress((int)currentPosition);
                // No removeCallbacks is needed before this post, since the handler belongs to this
                // new activity and has nothing queued yet.
                handler.postDelayed(progressUpdater, 1000);
                buttonPause.setImageResource(R.drawable.pause);
            }
        } catch (Exception e){
            //ignore
        }
    }

    /**
     * handle the on window focus changed event. hide the system ui when the window gets the focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            AppHelper.instance.hideSystemUi(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.instance.hideSystemUi(this);
    }

    @Override
    public void onDestroy() {
        // Removing the runnable stops label updates after the views are gone; the shared player
        // itself is not stopped here, so audio can continue.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result is checked; the toast tells the user to tap the sura
        // again.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Toast.makeText(this, "Please click to download and play the sura now.", Toast.LENGTH_LONG).show();
        }
    }
}
