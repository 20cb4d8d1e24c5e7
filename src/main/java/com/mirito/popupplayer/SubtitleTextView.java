/*
 * Shows SRT subtitles in time with a MediaPlayer. loadSubtitles parses a file into cues keyed by
 * start time. While the view is attached, run polls the player every 300 ms and shows the cue for
 * the current position. setPlayer and loadSubtitles can be called in either order; the text
 * updates only once both the player and the cues are set.
 */
package com.mirito.popupplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("AppCompatCustomView")
public class SubtitleTextView extends TextView implements Runnable {

    public MediaPlayer player;
    public TreeMap<Long, SubtitleCue> cues;

    /**
     * Walks the cues in ascending start order and stops at the first one that starts after ms.
     * Among the earlier cues, the last one still running wins, and end times are exclusive.
     * Example: with cues 1000–3000 and 2000–2500, ms 2200 gives the second cue and ms 2600 gives
     * the first. Returns "" when no cue covers ms.
     */
    public final String getCueText(long ms) {
        String s = "";
        Iterator<Map.Entry<Long, SubtitleCue>> it;
        it = cues.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, SubtitleCue> pair = it.next();
            if (ms < pair.getKey())
                break;
            if (ms < pair.getValue().endTime)
                s = pair.getValue().text;
        }
        return s;
    }

    public SubtitleTextView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the polling loop. run reposts itself, and onDetachedFromWindow removes the
        // pending callback to end the loop.
        postDelayed(this, 300);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // Exceptions from the player or the lookup are swallowed, so the repost below still
        // happens.
        try {
            if (player != null && cues != null) {
                String text = getCueText(player.getCurrentPosition());
                setText("" + text);
            }
        }catch (Exception e){}

        // Reposted every time, so polling continues until the view is detached.
        postDelayed(this, 300);
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Accepts only the "application/x-subrip" type; any other type throws. A read or parse failure
     * is logged and sets cues to null, after which run stops updating and the last text stays on
     * screen.
     */
    public void loadSubtitles(String filename, String type) {
        if (type.equals("application/x-subrip")) {
            TreeMap<Long, SubtitleCue> parsed = null;
            InputStream inputStream = null;
            try {
                try {
                    inputStream = new FileInputStream(filename);
                    parsed = parseSrt(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            cues = parsed;
        } else {
            throw new UnsupportedOperationException("Parser only built for SRT subs");
        }
    }

    /**
     * Expects blocks of an index line, a "start --> end" line, text lines, then a blank line or
     * end of stream. Extra blank lines before an index line are skipped. Cues are keyed by start
     * time, so a later cue with the same start replaces the earlier one. Each text line keeps a
     * trailing "\n". Checked exceptions are rethrown unwrapped.
     */
    public static TreeMap<Long, SubtitleCue> parseSrt(InputStream is) {
        try {
            LineNumberReader r = new LineNumberReader(new InputStreamReader(is, "UTF-8"));
            TreeMap<Long, SubtitleCue> sCues = new TreeMap<>();
            String line_num = r.readLine();

            while (line_num != null) {
                if (line_num.trim().equals("")) {
                    line_num = r.readLine();
                    continue;
                }
                String time_line = r.readLine();
                String content_line = "";
                while (true) {
                    String tmp = r.readLine();
                    if (tmp == null || tmp.trim().equals(""))
                        break;
                    content_line += tmp + "\n";
                }
                // A time line without "-->", or a missing one at end of stream, throws here and
                // aborts the whole parse, not just that cue.
                long startTime = parseTimestamp(time_line.split("-->")[0]);
                long endTime = parseTimestamp(time_line.split("-->")[1]);

                sCues.put(startTime, new SubtitleCue(startTime, endTime, content_line));

                line_num = r.readLine();
            }
            return sCues;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    /**
     * Expects the form "HH:MM:SS,mmm", with spaces allowed around each field. Example:
     * "01:02:03,456" gives 456 + 3000 + 120000 + 3600000 = 3723456 ms.
     */
    public static long parseTimestamp(String ts) {
        long h = Long.parseLong(ts.split(":")[0].trim());
        long m = Long.parseLong(ts.split(":")[1].trim());
        long s = Long.parseLong(ts.split(":")[2].split(",")[0].trim());
        long ms = Long.parseLong(ts.split(":")[2].split(",")[1].trim());

        long full = ms;
        full += 1000 * s;
        full += 1000 * 60 * m;
        full += 1000 * 60 * 60 * h;
        return full;
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The start time is not stored in the cue; it is the cue's key in the map.
     */
    public static class SubtitleCue {
        public long endTime;
        public String text;

        public SubtitleCue(long sTime, long eTime, String text) {
            this.endTime = eTime;
            this.text = text;
        }
    }
}
