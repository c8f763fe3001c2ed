/*
 * Lists the device's music files, lets the user preview a chosen time range of one, and cuts that
 * range into a new mp3 file with FFmpeg. The song list and its range seek bar drive a preview
 * player and the cut, which both read the seek bar's millisecond values. A waveform editor drives
 * a second player and its own selection. That editor keeps its start and end markers, scroll
 * offset and fling speed in waveform pixels, and every scroll, drag, key move and playback tick
 * funnels into updateMarkers. onCreate must bind every view before any of these callbacks runs,
 * because they dereference the views without null checks.
 */
package com.gardavia.photoslide.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.audio.soundfile.SoundFile;
import com.google.android.gms.ads.AdView;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FileUtils;
import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.model.SongInfo;
import com.gardavia.photoslide.util.AdsUtils;
import com.gardavia.photoslide.util.AudioMetadata;
import com.gardavia.photoslide.util.AudioUtils;
import com.gardavia.photoslide.util.WaveformLoadListener;
import com.gardavia.photoslide.view.MarkerListener;
import com.gardavia.photoslide.view.MarkerView;
import com.gardavia.photoslide.view.RangeSeekBar;
import com.gardavia.photoslide.view.WaveformScrollListener;
import com.gardavia.photoslide.view.WaveformView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import video.photo.montage.music.sowar.R;

/**
 * Acts as its own listener for search text, button clicks, waveform scroll and load events and
 * marker gestures, so all of them share one set of fields.
 */
public class ActEditSong extends AppCompatActivity implements
        SearchView.OnQueryTextListener,
        View.OnClickListener,
        WaveformLoadListener,
        MarkerListener,
        WaveformScrollListener {


    public static boolean sTrimming;
    /**
     * Absolute path of the last cut's output file, set by cutSong before FFmpeg starts.
     */
    String outputPath = null;
    ProgressDialog progressDialog;
    SongAdapter songAdapter;
    ArrayList<SongInfo> songList;
    boolean isPlaying;
    TextView songNameText;
    private ImageView nextIcon, previousIcon;
    ImageView playIcon;
    int songIndex;
    /**
     * Length of the cut in whole seconds; the millisecond remainder is dropped.
     */
    int clipSeconds;
    File sourceFile;
    private boolean touchDragging;
    long startTimeMillis;
    /**
     * Playback window in milliseconds, fixed when startPlayback begins; updateMarkers pauses once
     * the player reaches playEndPosition.
     */
    int playStartPosition;
    int playEndPosition;
    /**
     * Milliseconds added to the player's own position to get the position in the song; zero when
     * the player holds the whole file.
     */
    int playStartOffset;
    boolean rangeChanged;
    ImageButton zoomOutButton;
    ImageButton zoomInButton;
    TextView startText;
    private boolean markerMoving;
    TextView endText;
    /**
     * Selection start and end in waveform pixels, always kept within 0 to maxPosition by
     * clampPosition.
     */
    int startPosition;
    int endPosition;
    /**
     * Set to -1 in onCreate.
     */
    int selectedStartOffset;
    int selectedEndOffset;
    private boolean useFileSubset;
    MarkerView endMarker;
    MarkerView startMarker;
    private String tempPath;
    private Uri tempUri;
    /**
     * Pixel offsets, scaled by screen density in onCreate, that shift the markers' drawn positions
     * away from the pixels they mark.
     */
    private int startMarkerOffset;
    private int endMarkerOffset;
    private SoundFile soundFile;
    private boolean outputReady = false;
    /**
     * Current horizontal scroll of the waveform in pixels; updateMarkers moves it toward
     * targetOffset or along a fling.
     */
    int scrollOffset;
    private int scrollStartOffset;
    RecyclerView songRecycler;
    private Toolbar toolbar;
    private float density;
    /**
     * Remaining fling speed; updateMarkers scrolls by a thirtieth of it each call and shrinks it
     * by 80 toward zero.
     */
    private int flingVelocity;
    WaveformView waveformView;
    private ImageButton playButton;
    private int markerTopPadding;
    private int startMarkerTop;
    /**
     * Largest waveform pixel, refreshed from the waveform in showSoundFile; zero until a sound
     * file is shown.
     */
    int maxPosition;
    /**
     * Scroll position the view eases toward; setScrollOffset writes it and updateMarkers closes
     * the gap.
     */
    int targetOffset;
    MediaPlayer mediaPlayer;
    private ImageButton rewindButton;
    boolean taskCompleted;
    private SearchView searchView;
    boolean startMarkerVisible;
    private TextView addMusicText;
    private AdsUtils adsUtils;
    private AdView adView;
    private int endTouchStart;
    private int startTouchStart;
    private float touchX;
    private long touchDownTime;
    private int markerWidth;
    SongInfo currentSong;
    RangeSeekBar rangeSeekBar;
    private FFmpeg ffmpegRunner;
    boolean endMarkerVisible;
    private ImageButton ffwdButton;
    Handler uiHandler;
    boolean isLooping = false;
    private View.OnClickListener ffwdListener = new FfwdClickListener(this);
    /**
     * Path of the song being edited; selectSong overwrites it before loadSelectedSong reads it.
     */
    String currentPath = "record";
    private View.OnClickListener markStartListener = new MarkStartClickListener(this);
    private View.OnClickListener markEndListener = new MarkEndClickListener(this);
    private View.OnClickListener playListener = new PlayClickListener(this);
    private View.OnClickListener rewindListener = new RewindClickListener(this);
    /**
     * Player for the list preview; kept apart from mediaPlayer, which serves the waveform editor.
     */
    MediaPlayer previewPlayer = null;
    private TextWatcher timeTextWatcher = new TimeTextWatcher(this);
    Runnable initRunnable = new InitRunnable(this);
    private View.OnClickListener zoomInListener = new ZoomInClickListener(this);
    private View.OnClickListener zoomOutListener = new ZoomOutClickListener(this);
    String label = "";
    /**
     * When true, cutSong re-encodes even mp3 sources instead of copying the audio stream.
     */
    boolean forceReencode = false;
    boolean previewPlaying = false;
    /**
     * Set by onPause when it paused the preview, so the next play tap reloads the song through
     * selectSong(songIndex, true) instead of resuming.
     */
    private boolean pausedByUser = false;

    // Reads all music files known to the media store.
    static ArrayList<SongInfo> querySongs(ActEditSong activity) {
        ArrayList<SongInfo> list = new ArrayList<>();
        Cursor cursor = activity.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null, "title ASC");
        int idColumn = cursor.getColumnIndex("_id");
        int titleColumn = cursor.getColumnIndex("title");
        int nameColumn = cursor.getColumnIndex("_display_name");
        int dataColumn = cursor.getColumnIndex("_data");
        int durationColumn = cursor.getColumnIndex("duration");
        // Rows with an empty file path are skipped, so the list can be shorter than the cursor;
        // the query's sort keeps the list ordered by title.
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(path)) {
                SongInfo song = new SongInfo();
                song.id = cursor.getLong(idColumn);
                song.title = cursor.getString(titleColumn);
                song.path = path;
                song.duration = cursor.getLong(durationColumn);
                song.displayName = cursor.getString(nameColumn);
                list.add(song);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * The activity is passed in several listener and context roles to the adapter; the list is
     * laid out vertically with default item animations.
     */
    static void setupSongList(ActEditSong activity) {
        activity.songAdapter = new SongAdapter(activity, activity, activity.songList, activity);
        activity.songRecycler.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));
        activity.songRecycler.setItemAnimator(new DefaultItemAnimator());
        activity.songRecycler.setAdapter(activity.songAdapter);
    }

    /**
     * Resets the range seek bar to the whole song in milliseconds, shows the song's title from its
     * metadata, and then loads the editor. Integer.parseInt(String.valueOf(...)) throws
     * NumberFormatException if the duration does not fit in an int.
     */
    static void loadSelectedSong(ActEditSong activity) {
        activity.sourceFile = new File(activity.currentPath);
        AudioMetadata metadata = new AudioMetadata(activity, activity.currentPath);
        activity.rangeSeekBar.setRangeValues(0,
                Integer.parseInt(String.valueOf(AudioUtils.getDuration(activity.currentPath))));
        activity.rangeSeekBar.setSelectedMinValue(0);
        activity.rangeSeekBar.setSelectedMaxValue(
                Integer.parseInt(String.valueOf(AudioUtils.getDuration(activity.currentPath))));
        activity.startTimeMillis = System.currentTimeMillis();
        activity.rangeChanged = true;
        activity.songNameText.setText(metadata.title);
        // The editor gets the song too: its waveform, its player and a selection of all of it.
        try {
            activity.soundFile = SoundFile.create(activity.currentPath);
            // Pausing first resets isPlaying and the play button, so updateMarkers does not read a
            // player that is about to be released.
            activity.pausePlayback();
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.release();
            }
            activity.mediaPlayer = new MediaPlayer();
            activity.mediaPlayer.setDataSource(activity.currentPath);
            activity.mediaPlayer.prepare();
        } catch (Exception e) {
            // On failure the waveform, markers and selection keep their previous state, because
            // the method returns before they are touched.
            activity.showError(e, R.string.play_error);
            return;
        }
        // showSoundFile must run before endPosition is set, because it refreshes maxPosition for
        // the new file; the selection then spans pixels 0 to maxPosition.
        activity.showSoundFile();
        activity.startPosition = 0;
        activity.endPosition = activity.maxPosition;
        activity.updateMarkers();
    }

    /**
     * Sets only the flag, not the marker's alpha, and always returns true.
     */
    static boolean setStartMarkerVisible(ActEditSong activity) {
        activity.startMarkerVisible = true;
        return true;
    }

    static boolean setEndMarkerVisible(ActEditSong activity) {
        activity.endMarkerVisible = true;
        return true;
    }

    /**
     * Drops the reference without releasing the player and always returns null.
     */
    static MediaPlayer clearPreviewPlayer(ActEditSong activity) {
        activity.previewPlayer = null;
        return null;
    }

    static void startCut(ActEditSong activity, String fileName) {
        activity.cutSong(fileName);
    }

    // Registers the file with the media store, updating the entry if it already exists.
    static boolean addToMediaStore(Context context, String path, String title) {
        // Returns false only when the file does not exist; otherwise the row for that exact path
        // is updated, or a new row is inserted and a scan broadcast is sent with the new row's
        // Uri, and true is returned.
        boolean added;
        if (!new File(path).exists()) {
            added = false;
        } else {
            ContentValues values = new ContentValues();
            values.put("mime_type", "audio/*");
            values.put("title", title);
            values.put("artist", "Artist");
            values.put("album", "Album");
            values.put("is_music", true);
            values.put("_data", path);
            // The duration comes from the FFmpeg library's FileUtils, not from the media store.
            values.put("duration", FileUtils.getDuration(path));
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                    new String[]{path}, null);
            if (cursor != null && cursor.getCount() > 0) {
                contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data = ?",
                        new String[]{path});
                cursor.close();
                added = true;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)));
                added = true;
            }
        }
        return added;
    }

    /**
     * Short-circuits: false if the parent directory or the source file is missing, otherwise the
     * result of renameTo.
     */
    static boolean renameFile(File from, File to) {
        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }

    static String formatPosition(ActEditSong activity, int position) {
        return activity.formatTime(position);
    }

    static boolean markTaskCompleted(ActEditSong activity) {
        activity.taskCompleted = true;
        return true;
    }

    /**
     * Enables each zoom button only while the waveform reports that it can zoom further in that
     * direction.
     */
    static void updateZoomButtons(ActEditSong activity) {
        activity.zoomInButton.setEnabled(activity.waveformView.canZoomIn());
        activity.zoomOutButton.setEnabled(activity.waveformView.canZoomOut());
    }

    private boolean hasSongs() {
        return songList != null && songList.size() > 0;
    }

    /**
     * Cuts the seek bar's range from the song at songIndex into FileUtils.outputDir as fileName
     * plus "1" with an mp3 extension, so "temp" becomes temp1.mp3. Any existing file of that name
     * is deleted first. Times are truncated to whole seconds: min 12,700 and max 45,300 give start
     * 12 and length (45,300 − 12,700) / 1000 = 32 seconds.
     */
    private void cutSong(final String fileName) {

        String outName = fileName + "1";

        FileUtils.outputDir.mkdirs();
        File file = new File(FileUtils.outputDir, String.format("%s.mp3", outName));
        if (file.exists()) {
            FileUtils.delete(file);
        }
        outputPath = file.getAbsolutePath();
        int startPos = rangeSeekBar.getSelectedMinValue();
        int endPos = rangeSeekBar.getSelectedMaxValue();
        int startSeconds = startPos / 1000;
        clipSeconds = (endPos - startPos) / 1000;
        // Reads the path from songList at songIndex, not currentPath.
        String sourcePath = songList.get(this.songIndex).path;
        // A range shorter than 1000 ms gives clipSeconds 0 and only shows the failure toast.
        if (clipSeconds > 0) {
            String[] cmd;
            // The check is a case-insensitive substring match anywhere in the path. Matching
            // sources take the stream-copy command, which keeps only audio streams ("-map 0:a")
            // and copies them without re-encoding; other sources go to the plain command.
            if (sourcePath.toLowerCase().contains(".mp3") && !forceReencode) {
                cmd = new String[]{
                        "-i",
                        sourcePath,
                        "-ss",
                        startSeconds + "",
                        "-t",
                        String.valueOf(clipSeconds),
                        "-map",
                        "0:a",
                        "-c",
                        "copy",
                        outputPath};
            } else {
                cmd = new String[]{
                        "-i",
                        sourcePath,
                        "-ss",
                        startSeconds + "",
                        "-t",
                        String.valueOf(clipSeconds),
                        outputPath};
            }
            // The spinner cannot be cancelled by the user; CutCallback receives the result of the
            // FFmpeg run.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(" ");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            try {
                ffmpegRunner.execute(cmd, new CutCallback(this));
            } catch (Exception exception) {
                progressDialog.dismiss();
                Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.seach_view, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Filters the list on every keystroke; changes before the adapter exists are ignored.
     * Returning false leaves the default search handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (songAdapter != null)
            SongAdapter.filter(songAdapter, newText);
        return false;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Binds every view and listener, then starts loading songs. Views are looked up before any
     * code that uses them; updateMarkers in particular dereferences both markers, so it runs only
     * after they are bound.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        tempPath = null;
        tempUri = null;
        mediaPlayer = null;
        isPlaying = false;
        soundFile = null;
        markerMoving = false;
        uiHandler = new Handler();
        setContentView(R.layout.mus_add_act);
        adView = (AdView) findViewById(R.id.adView);
        adsUtils = new AdsUtils(this);
        adsUtils.loadBanner(adView);
        songRecycler = (RecyclerView) findViewById(R.id.rvMusicList);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Marker offsets and padding are density-independent sizes turned into pixels: at density
        // 2.0 they become 92, 96, 20 and 20 pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        startMarkerOffset = (int) (46 * density);
        endMarkerOffset = (int) (48 * density);
        startMarkerTop = (int) (10 * density);
        markerTopPadding = (int) (10 * density);
        startText = (TextView) findViewById(R.id.starttext);
        startText.addTextChangedListener(timeTextWatcher);
        endText = (TextView) findViewById(R.id.endtext);
        endText.addTextChangedListener(timeTextWatcher);
        playButton = (ImageButton) findViewById(R.id.play);
        playButton.setOnClickListener(playListener);
        addMusicText = (TextView) findViewById(R.id.tv_add_music);
        addMusicText.setOnClickListener(this);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekbar);
        ffmpegRunner = FFmpeg.getInstance(getApplicationContext());
        playIcon = (ImageView) findViewById(R.id.iv_play);
        playIcon.setOnClickListener(this);
        songNameText = (TextView) findViewById(R.id.tv_name_song);
        nextIcon = (ImageView) findViewById(R.id.iv_next);
        nextIcon.setOnClickListener(this);
        previousIcon = (ImageView) findViewById(R.id.iv_previous);
        previousIcon.setOnClickListener(this);
        rewindButton = (ImageButton) findViewById(R.id.rew);
        rewindButton.setOnClickListener(rewindListener);
        ffwdButton = (ImageButton) findViewById(R.id.ffwd);
        ffwdButton.setOnClickListener(ffwdListener);
        zoomInButton = (ImageButton) findViewById(R.id.zoom_in);
        zoomInButton.setOnClickListener(zoomInListener);
        zoomOutButton = (ImageButton) findViewById(R.id.zoom_out);
        zoomOutButton.setOnClickListener(zoomOutListener);
        findViewById(R.id.mark_start).setOnClickListener(markStartListener);
        findViewById(R.id.mark_end).setOnClickListener(markEndListener);
        updatePlayButton();
        waveformView = (WaveformView) findViewById(R.id.waveform);
        waveformView.setListener(this);
        maxPosition = 0;
        selectedEndOffset = -1;
        selectedStartOffset = -1;
        if (soundFile != null) {
            showSoundFile();
        }
        startMarker = (MarkerView) findViewById(R.id.startmarker);
        startMarker.setListener(this);
        // Both markers start fully opaque and flagged visible; updateMarkers hides them with alpha
        // 0 when they scroll off the left edge.
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;
        endMarker = (MarkerView) findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;
        updateMarkers();
        // The toolbar must be set as the action bar before getSupportActionBar is called below.
        setSupportActionBar(toolbar);
        LoadSongsTask loadSongsTask = new LoadSongsTask(this);
        loadSongsTask.execute();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().show();
        // Runs initRunnable 100 ms after onCreate returns.
        uiHandler.postDelayed(initRunnable, 100);
        MyApplication.screenId = 6;
    }

    // Hands the loaded sound file to the waveform.
    private void showSoundFile() {
        waveformView.setSoundFile(soundFile);
        waveformView.cachedHeights = null;
        waveformView.density = density;
        waveformView.textPaint.setTextSize((int) (density * 12));
        waveformView.invalidate();
        maxPosition = waveformView.getMaxPosition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // Stops and releases the editor player and releases the preview player, then deletes the
        // temporary file and its media store row. A failure there shows an error dialog and does
        // not throw.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (previewPlayer != null) {
            previewPlayer.release();
            previewPlayer = null;
        }
        // tempPath is null from onCreate, so this block runs only once tempPath has been set.
        if (tempPath != null) {
            try {
                File f = new File(tempPath);
                if (!f.delete()) {
                    showError(new Exception(), R.string.delete_tmp_error);
                }
                getContentResolver().delete(tempUri, null, null);
            } catch (Exception ex) {
                showError(ex, R.string.delete_tmp_error);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {


            case KeyEvent.KEYCODE_SPACE: {

                startPlayback(startPosition);
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public final void onWaveformReady() {
        markerWidth = waveformView.getMeasuredWidth();
        if (targetOffset != scrollOffset && !markerMoving) {
            updateMarkers();
        } else if (isPlaying) {
            updateMarkers();
        } else if (flingVelocity != 0) {
            updateMarkers();
        }

    }

    @Override
    public final void onScrollStart(float x) {
        touchDragging = true;
        touchX = x;
        scrollStartOffset = scrollOffset;
        flingVelocity = 0;
        touchDownTime = System.currentTimeMillis();
    }

    @Override
    public final void onScrollMove(float x) {
        int offset = (int) (scrollStartOffset + (touchX - x));
        scrollOffset = clampPosition(offset);
        updateMarkers();
    }

    @Override
    public final void onScrollEnd() {
        touchDragging = false;
        targetOffset = scrollOffset;
        long clockTime = System.currentTimeMillis();


        // A touch shorter than 300 ms counts as a tap. While playing, a tap inside the playback
        // window seeks there and a tap outside pauses; while stopped, it starts playback from the
        // tapped pixel.
        if (clockTime - touchDownTime < 300) {
            if (isPlaying) {
                int position = waveformView.pixelsToMillisecs((int) (touchX + scrollOffset));
                if (position >= playStartPosition &&
                        position < playEndPosition) {
                    // Subtracts playStartOffset because the player's position is relative to what
                    // it was loaded with.
                    mediaPlayer.seekTo(position - playStartOffset);
                } else {
                    pausePlayback();
                }
            } else {
                startPlayback((int) (touchX + scrollOffset));
            }
        }
    }

    @Override
    public final void onFling(float x) {
        touchDragging = false;
        targetOffset = scrollOffset;
        flingVelocity = (int) (-x);
        updateMarkers();
    }

    @Override
    public final void onMarkerTouchStart(float x) {
        touchDragging = true;
        touchX = x;
        startTouchStart = startPosition;
        endTouchStart = endPosition;
    }

    @Override
    public final void onMarkerDrag(MarkerView marker, float x) {
        float delta = x - touchX;
        if (marker == startMarker) {
            startPosition = clampPosition((int) (startTouchStart + delta));
            endPosition = clampPosition((int) (endTouchStart + delta));
        } else {
            endPosition = clampPosition((int) (endTouchStart + delta));
            if (endPosition < startPosition) {
                endPosition = startPosition;
            }
        }
        updateMarkers();
    }

    @Override
    public final void onMarkerTouchEnd(MarkerView marker) {
        touchDragging = false;
        if (marker == startMarker) {
            moveStartMarker();
        } else {
            moveEndMarker();
        }
    }

    @Override
    public final void onMarkerMoveLeft(MarkerView marker, int velocity) {
        markerMoving = true;
        if (marker == startMarker) {
            int previousStart = startPosition;
            startPosition = clampPosition(startPosition - velocity);
            endPosition = clampPosition(endPosition - (previousStart - startPosition));
            moveStartMarker();
        }
        if (marker == endMarker) {
            if (endPosition == startPosition) {
                startPosition = clampPosition(startPosition - velocity);
                endPosition = startPosition;
            } else {
                endPosition = clampPosition(endPosition - velocity);
            }
            moveEndMarker();
        }
        updateMarkers();
    }

    @Override
    public final void onMarkerMoveRight(MarkerView marker, int velocity) {
        markerMoving = true;
        if (marker == startMarker) {
            int previousStart = startPosition;


            startPosition += velocity;
            if (startPosition > maxPosition) {
                startPosition = maxPosition;
            }

            endPosition += (startPosition - previousStart);
            if (endPosition > maxPosition) {
                endPosition = maxPosition;
            }
            moveStartMarker();
        }
        if (marker == endMarker) {
            endPosition += velocity;
            if (endPosition > maxPosition) {
                endPosition = maxPosition;
            }
            moveEndMarker();
        }
        updateMarkers();
    }

    @Override
    public final void onScrollSettled() {
        markerMoving = false;
        updateMarkers();
    }

    @Override
    public final void onMarkerFocusDone(MarkerView marker) {
        markerMoving = false;
        if (marker == startMarker) {
            setScrollOffset(startPosition - markerWidth / 2);
        } else {
            setScrollOffset(endPosition - markerWidth / 2);

        }
        uiHandler.postDelayed(new ScrollSettledRunnable(this), 100);

    }


    /**
     * Advances the view by one step and lays out both markers. It is synchronized with the
     * playback methods, so playback state cannot change mid-update.
     */
    final synchronized void updateMarkers() {
        int endMarkerX = 0;
        // While playing, converts the player position to song milliseconds, moves the playback
        // cursor, keeps it centred, and pauses once playEndPosition is reached.
        if (isPlaying) {
            int now = mediaPlayer.getCurrentPosition() + playStartOffset;
            int pixels = waveformView.millisecsToPixels(now);
            waveformView.setPlayback(pixels);
            setScrollOffset(pixels - (markerWidth / 2));
            if (now >= playEndPosition) {
                pausePlayback();
            }
        }
        if (!touchDragging) {
            // A fling scrolls by a thirtieth of its speed and decays by 80 per call: 500 gives a
            // step of 16 and leaves 420, which gives 14, and so on until the speed is within ±80
            // and drops to 0. Hitting either end stops it at once.
            if (flingVelocity != 0) {
                int flingV = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                scrollOffset += flingV;
                if (scrollOffset + (markerWidth / 2) > maxPosition) {
                    scrollOffset = maxPosition - markerWidth / 2;
                    flingVelocity = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    flingVelocity = 0;
                }
                targetOffset = scrollOffset;
            } else {
                // Eases toward targetOffset: a gap over 10 pixels closes by a tenth, so 55 gives 5
                // and −55 gives −5 because division truncates, and a smaller gap closes by one
                // pixel per call.
                int diff = targetOffset - scrollOffset;
                if (diff > 10) {
                    diff = diff / 10;
                } else if (diff > 0) {
                    diff = 1;
                } else if (diff < -10) {
                    diff = diff / 10;
                } else if (diff < 0) {
                    diff = -1;
                } else {
                    diff = 0;
                }
                scrollOffset += diff;
            }
        }

        waveformView.setParameters(startPosition, endPosition, scrollOffset);
        waveformView.invalidate();
        // Content descriptions carry each marker's time for accessibility, refreshed on every
        // update.
        startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " +
                formatTime(startPosition));
        endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " +
                formatTime(endPosition));
        // A marker whose right edge has scrolled past the left edge is made transparent and pinned
        // at x 0. When it comes back, ShowStartMarkerRunnable is posted instead of showing it
        // here.
        int startMarkerX = startPosition - scrollOffset - startMarkerOffset;
        if (startMarkerX + startMarker.getWidth() < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0);
                startMarkerVisible = false;
            }
            startMarkerX = 0;
        } else {
            if (!startMarkerVisible) {
                uiHandler.postDelayed(new ShowStartMarkerRunnable(this), 0);
            }
        }
        // The end marker's right edge sits endMarkerOffset pixels past the end pixel.
        endMarkerX = endPosition - scrollOffset - endMarker.getWidth() + endMarkerOffset;
        if (endMarkerX + endMarker.getWidth() < 0) {
            if (endMarkerVisible) {
                endMarker.setAlpha(0);
                endMarkerVisible = false;
            }
            endMarkerX = 0;
        } else {
            if (!endMarkerVisible) {
                uiHandler.postDelayed(new ShowEndMarkerRunnable(this), 0);
            }
        }

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                startMarkerX,
                startMarkerTop);
        startMarker.setLayoutParams(params);

        params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                endMarkerX,
                waveformView.getMeasuredHeight() - endMarker.getHeight() - markerTopPadding);
        endMarker.setLayoutParams(params);
    }

    private void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.pause);
            playButton.setContentDescription(getResources().getText(R.string.st_stop));
        } else {
            playButton.setImageResource(R.drawable.play);
            playButton.setContentDescription(getResources().getText(R.string.st_play));
        }
    }

    /**
     * Keeps a waveform pixel within 0..maxPosition.
     */
    private int clampPosition(int waveformPos) {
        if (waveformPos < 0) {
            waveformPos = 0;
        } else if (waveformPos > maxPosition) {
            waveformPos = maxPosition;
        }
        return waveformPos;
    }

    private void moveStartMarker() {
        scrollToAndUpdate(startPosition - markerWidth / 2);
    }

    private void moveEndMarker() {
        scrollToAndUpdate(endPosition - markerWidth / 2);
    }

    /**
     * Sets the scroll target and redraws at once; the view then reaches the target over later
     * updates.
     */
    private void scrollToAndUpdate(int offset) {
        setScrollOffset(offset);
        updateMarkers();
    }

    /**
     * Only sets the target, and is ignored while a finger is dragging. The upper clamp runs first,
     * so when maxPosition is under half the view width the target ends at 0: maxPosition 300 and
     * width 800 give −100, then 0.
     */
    private void setScrollOffset(int offset) {
        if (touchDragging) {
            return;
        }
        targetOffset = offset;
        if (targetOffset + (markerWidth / 2) > maxPosition) {
            targetOffset = maxPosition - markerWidth / 2;
        }
        if (targetOffset < 0) {
            targetOffset = 0;
        }
    }

    /**
     * Formats a waveform pixel as seconds with two decimals, rounding to the nearest hundredth.
     * 2.05 s gives "2.05", and 3.996 s rounds up to 100 hundredths, which carries into "4.00".
     * Returns "" until the waveform is initialized.
     */
    private String formatTime(int pixels) {
        if (waveformView != null && waveformView.initialized) {

            double time = waveformView.pixelsToSeconds(pixels);

            int hundredths = (int) ((time - (int) time) * 100 + 0.5);
            int seconds = (int) time;
            if (hundredths >= 100) {
                seconds++;
                hundredths -= 100;
                if (hundredths < 10) {
                    hundredths *= 10;
                }
            }
            if (hundredths < 10) {
                return seconds + ".0" + hundredths;
            } else {
                return seconds + "." + hundredths;
            }
        } else {
            return "";
        }
    }

    /**
     * Passes −1 as the playback cursor; startPlayback treats a start pixel of −1 as no position.
     */
    final synchronized void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        waveformView.setPlayback(-1);
        isPlaying = false;
        updatePlayButton();
    }

    /**
     * Toggles: a call while playing only pauses. The end of playback depends on where it starts.
     * Before the selection, it plays up to the selection start; after it, to the end of the file;
     * inside it, to the selection end.
     */
    final synchronized void startPlayback(int startPixel) {
        if (isPlaying) {
            pausePlayback();
            return;
        }
        if (mediaPlayer == null || startPixel == -1) {
            return;
        }
        try {
            playStartPosition = waveformView.pixelsToMillisecs(startPixel);
            if (startPixel < startPosition) {
                playEndPosition = waveformView.pixelsToMillisecs(startPosition);
            } else if (startPixel > endPosition) {
                playEndPosition = waveformView.pixelsToMillisecs(maxPosition);
            } else {
                playEndPosition = waveformView.pixelsToMillisecs(endPosition);
            }

            playStartOffset = 0;

            int startFrame = waveformView.secondsToFrames(playStartPosition * 0.001);
            int endFrame = waveformView.secondsToFrames(playEndPosition * 0.001);
            int startByte = soundFile.getFrameOffset(startFrame);
            int endByte = soundFile.getFrameOffset(endFrame);


            if (useFileSubset && startByte >= 0 && endByte >= 0) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream subsetInputStream = new FileInputStream(
                            sourceFile.getAbsolutePath());
                    mediaPlayer.setDataSource(subsetInputStream.getFD(), startByte,
                            endByte - startByte);
                    mediaPlayer.prepare();
                    playStartOffset = playStartPosition;
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(sourceFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    playStartOffset = 0;
                }
            }

            // Replaces the completion listener on every start.
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            isPlaying = true;

            // With an offset of 0 the player holds the whole file, so it must seek to the start
            // position in milliseconds.
            if (playStartOffset == 0) {
                mediaPlayer.seekTo(playStartPosition);
            }
            mediaPlayer.start();
            updateMarkers();
            updatePlayButton();
        } catch (Exception e) {
            showError(e, R.string.play_error);
            return;
        }
    }

    /**
     * Logs the message and the full stack trace, marks the result as cancelled, and shows a dialog
     * that closes only through its OK button, handled by DialogOkListener.
     */
    private void showError(Exception e, int resourceId) {
        CharSequence message = getResources().getText(resourceId);
        Log.e("", "Error: " + message);
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        PrintWriter writer = new PrintWriter(ostream, true);
        e.printStackTrace(writer);
        Log.e("", ostream.toString());

        CharSequence title = getResources().getText(R.string.alert_title_failure);
        setResult(RESULT_CANCELED, new Intent());
        new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, new DialogOkListener(this))
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        if (isLooping) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ActMain.exitRequested finishes this screen on resume, so an app-wide exit closes it too.
        if (ActMain.exitRequested) {
            finish();
        } else {
            if (adView != null) {
                adView.resume();
            }
            MyApplication.screenId = 6;
        }

    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Pausing the preview in the background also sets pausedByUser, so the next play tap
        // reloads the song through selectSong(songIndex, true).
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            previewPlayer.pause();
            previewPlaying = false;
            playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            pausedByUser = true;
        }
    }

    /**
     * Plays the song at songIndex. An index past the end is clamped to the last song; an empty
     * list throws, so callers check hasSongs first. With updateSeekBar true it resets the range
     * and editor, drops any old preview, and starts a new preview player. With false it toggles
     * the existing preview. Each call posts PreviewProgressRunnable after one second.
     */
    public final void selectSong(int songIndex, final boolean updateSeekBar) {
        this.songIndex = songIndex;
        if (this.songIndex > songList.size() - 1) {
            this.songIndex = songList.size() - 1;
        }
        currentSong = songList.get(this.songIndex);
        currentPath = currentSong.path;
        songNameText.setText(currentSong.title);
        if (updateSeekBar) {
            pausedByUser = false;
            // Resets the seek bar to the whole song and attaches a new change listener before the
            // editor loads.
            rangeSeekBar.setRangeValues(0, Integer.parseInt(String.valueOf(currentSong.duration)));
            rangeSeekBar.setSelectedMinValue(0);
            rangeSeekBar.setSelectedMaxValue(Integer.parseInt(String.valueOf(currentSong.duration)));
            rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this, this));
            loadSelectedSong(this);

            if (previewPlayer != null) {
                previewPlaying = false;
                playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                previewPlayer.stop();
                previewPlayer.reset();
                previewPlayer.release();
                previewPlayer = null;
            }

        }

        if (!updateSeekBar) {
            if (!previewPlaying) {
                if (previewPlayer == null) {
                    // Compares whole seconds, so min 1,200 and max 1,900 give 1 and 1 and only
                    // show the toast, while 1,500 and 2,400 give 1 and 2 and play.
                    int min = rangeSeekBar.getSelectedMinValue();
                    int max = rangeSeekBar.getSelectedMaxValue();
                    int startSeconds = min / 1000;
                    int endSeconds = max / 1000;
                    if (endSeconds - startSeconds > 0) {
                        try {
                            playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                            previewPlayer = new MediaPlayer();
                            previewPlayer.setDataSource(currentSong.path);
                            previewPlayer.prepare();
                            previewPlayer.setOnPreparedListener(new PreviewPreparedListener(this, this));
                            previewPlayer.seekTo(rangeSeekBar.getSelectedMinValue());
                            previewPlaying = true;
                        } catch (IOException e) {
                            previewPlayer.release();
                            previewPlayer = null;
                            playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                            showError(e, R.string.play_error);
                        }
                    } else {
                        Toast.makeText(this, "max > min, can't play", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An existing player resumes and jumps back to the selection start, not to
                    // where it paused.
                    previewPlaying = true;
                    playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                    previewPlayer.start();
                    previewPlayer.seekTo(rangeSeekBar.getSelectedMinValue());
                }
            } else {
                previewPlaying = false;
                playIcon.clearAnimation();
                if (previewPlayer != null) {
                    previewPlayer.pause();
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.setImageResource(R.drawable.ic_media_play_dark);
                }
            }
        } else {

            // Runs after every reload; the new player gets SelectPreparedListener, and an
            // IOException leaves previewPlayer null.
            try {
                previewPlayer = new MediaPlayer();
                previewPlayer.setDataSource(currentSong.path);
                previewPlayer.prepare();
                previewPlayer.setOnPreparedListener(new SelectPreparedListener(this, this));
                playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                previewPlaying = true;
            } catch (IOException e) {
                previewPlayer.release();
                previewPlayer = null;
            }
        }

        // Creates a handler only if none exists; onCreate normally sets one.
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        uiHandler.postDelayed(new PreviewProgressRunnable(this, this), 1000);
    }

    /**
     * Static accessors that give other classes in this package the seek bar and preview player.
     */
    static RangeSeekBar getRangeSeekBar(ActEditSong activity) {
        return activity.rangeSeekBar;
    }

    static MediaPlayer getPreviewPlayer(ActEditSong activity) {
        return activity.previewPlayer;
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // After a background pause, the play button reloads the song instead of toggling the
            // old preview.
            case R.id.iv_play:
                if (hasSongs()) {
                    if (pausedByUser) {
                        selectSong(songIndex, true);
                    } else {
                        selectSong(songIndex, false);
                    }
                }
                break;
            case R.id.iv_next:
                Log.e("devtag", "tsssssssssss");
                // Next and previous stop at the list ends but still reload the current song there.
                if (hasSongs()) {
                    if (songIndex < songList.size() - 1) {
                        songIndex = songIndex + 1;
                    }
                    selectSong(songIndex, true);
                }
                break;

            case R.id.iv_previous:
                if (hasSongs()) {
                    if (songIndex > 0) {
                        songIndex = songIndex - 1;
                    }
                    selectSong(songIndex, true);
                }
                break;
            case R.id.tv_add_music:
                // With no songs the screen closes. Paths containing ".flac" are refused; otherwise
                // the editor player is paused and the range is cut to temp1.mp3.
                if (!hasSongs()) {
                    finish();
                } else {
                    if (!songList.get(songIndex).path.contains(".flac")) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        cutSong("temp");
                    } else {
                        Toast.makeText(getApplicationContext(), "not_support_this_file", Toast.LENGTH_LONG).show();
                    }

                }
                break;
        }

    }


}
