package com.meltazo.floatingvideo.popup;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the cues of a SubRip (.srt) file in step with a MediaPlayer: while a player and a source
 * are set, it reads the player's position every UPDATE_INTERVAL ms and shows the cue that covers
 * it, or nothing between cues.
 */
public class SubtitleTextView extends TextView implements Runnable {

    static final int UPDATE_INTERVAL = 100;
    // "00:00:01,500 --> 00:00:04,000"; some files write the milliseconds after a dot.
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    private final List<Cue> cues = new ArrayList<>();
    private MediaPlayer player;

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Follows this player from now on; null stops following and leaves the text as it is.
     */
    public void setPlayer(MediaPlayer player) {
        this.player = player;
        removeCallbacks(this);
        if (player != null) {
            post(this);
        }
    }

    /**
     * Reads the SubRip file at path; null, or a file that can't be read, clears the cues and the
     * text. Only "application/x-subrip" is understood.
     */
    public void setSubSource(String path, String mime) {
        cues.clear();
        setText("");
        if (path == null || !"application/x-subrip".equals(mime)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line.replace("\uFEFF", "")).append('\n');
            }
            for (String block : text.toString().split("\n\\s*\n")) {
                Matcher m = TIMING.matcher(block);
                if (m.find()) {
                    cues.add(new Cue(millis(m, 1), millis(m, 5), block.substring(m.end()).trim()));
                }
            }
        } catch (IOException e) {
            cues.clear();
        }
    }

    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    @Override
    public void run() {
        if (player == null) {
            return;
        }
        int position;
        try {
            position = player.getCurrentPosition();
        } catch (IllegalStateException e) {
            // The player was released: nothing more to follow.
            player = null;
            return;
        }
        String shown = "";
        for (Cue cue : cues) {
            if (position >= cue.start && position < cue.end) {
                shown = cue.text;
                break;
            }
        }
        if (!shown.contentEquals(getText())) {
            setText(shown);
        }
        postDelayed(this, UPDATE_INTERVAL);
    }

    private static class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }
}
