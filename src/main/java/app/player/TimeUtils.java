/*
 * Converts millisecond playback positions into display text and whole percentages, and turns
 * percentages back into whole-second millisecond positions.
 */
package app.player;

public class TimeUtils {


    public String formatTime(long milis) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milis / (1000 * 60 * 60));
        int minutes = (int) (milis % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milis % (1000 * 60 * 60)) % (1000 * 60) / 1000);



        // Hours appear only when nonzero and minutes are never padded: 3725000 ms gives 1:2:05,
        // and 65000 ms gives 1:05.
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    public int calculatePercent(long currentSeconds, long totalDuration)
    {
        Double percent = (double) 0;

        // Both values drop to whole seconds before dividing, so 30500 of 120000 ms becomes 30 of
        // 120, which gives 25.
        int currentSec = (int) (currentSeconds / 1000);
        int totalSec = (int) (totalDuration / 1000);

        percent = (((double)currentSec / totalSec) * 100);
        return percent.intValue();

    }

    public int percentOfDuration(int percent, int duration) {
        // Seconds are truncated twice: 50 percent of 125400 ms is 0.5 times 125, which is 62.5,
        // cut to 62, giving 62000.
        return (int) ((percent / 100.0) * (duration / 1000)) * 1000;
    }
}
