/*
 * Starts one of the popup video player services for a tapped video and keeps, in static fields,
 * the list and position each player was last started with. launchPopup first records the tapped
 * video's path, and in full-screen mode does nothing more. Otherwise the multiple-view setting
 * from SettingsPrefs chooses between the three numbered players and the single main player. Only
 * the position goes into the intent, so the matching static list is set before the service starts.
 * A launch is skipped when the path matches what a player reports in its static currentPath.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer1;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer2;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer3;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerMain;

import app.settings.SettingsPrefs;

import java.util.ArrayList;

public class PopupLauncher {
    /**
     * List handed to VideoPlayer1 on its last launch; the caller's list is stored by reference, so
     * later changes the caller makes to it show here too.
     */
    public static ArrayList<VideoSelection>  player1Videos = new ArrayList<>();
    public static int player1Position;
    public static ArrayList<VideoSelection>  mainPlayerVideos = new ArrayList<VideoSelection>();
    public static int mainPlayerPosition;
    public static ArrayList<VideoSelection>  player3Videos = new ArrayList<VideoSelection>();
    public static int player3Position;
    public static ArrayList<VideoSelection> player2Videos = new ArrayList<VideoSelection>();
    /**
     * Raised by one on each launch of a numbered player; once it equals 3, both branches below
     * refuse new popups with the maximumCounter toast.
     */
    public static int activePlayerCount = 0; // active player count
    public static int player2Position, slotOnePosition, slotTwoPosition, slotThreePosition, slotFourPosition;
    /**
     * Set before any check, so it holds the last tapped path even in full-screen mode or when the
     * launch is refused.
     */
    public static String currentVideoPath;

    /**
     * Checked in the order 1, 2, 3, so player1Selected wins when several are set, and when none is
     * set the multiple-view branch launches nothing.
     */
    public static boolean player1Selected = true;
    public static boolean player2Selected, player3Selected;

    public static void launchPopup(ArrayList<VideoSelection> videoSelections, int position, Context context, boolean fullScreen){
        currentVideoPath = videoSelections.get(position).video.path;
        if (!fullScreen){
            // Multiple view lets up to three numbered windows play at once; without it every popup
            // goes to the single main player.
            if (SettingsPrefs.getInstance(context).isMultipleViewEnabled()){
                if (activePlayerCount == 3) {
                    Toast.makeText(context,R.string.maximumCounter,Toast.LENGTH_LONG).show();
                }
                else if (player1Selected){
                    // Player 1 compares only with its own current path, and a match ends the call
                    // with no toast.
                    if (!currentVideoPath.equals(VideoPlayer1.currentPath)) {
                        player1Position = position;
                        activePlayerCount = activePlayerCount + 1;
                        player1Videos = videoSelections;
                        Intent intent = new Intent(context, VideoPlayer1.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", position);
                        // Android 8.0 (API 26) and later require startForegroundService for a
                        // service that may start while the app is in the background, and that
                        // service must then call startForeground promptly.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            context.startForegroundService(intent);
                        }else{
                            context.startService(intent);
                        }
                    }
                }else if (player2Selected){
                    // Player 2 refuses a path already open in player 1 or player 2, so the same
                    // video is not opened in two windows.
                    if (!currentVideoPath.equals(VideoPlayer1.currentPath) && !currentVideoPath.equals(VideoPlayer2.currentPath)) {
                        player2Position = position;
                        activePlayerCount = activePlayerCount + 1;
                        player2Videos = videoSelections;
                        Intent intent = new Intent(context, VideoPlayer2.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", position);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            context.startForegroundService(intent);
                        }else{
                            context.startService(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_LONG).show();
                    }
                }else if (player3Selected){
                    // Player 3 checks all three numbered players before launching.
                    if (!currentVideoPath.equals(VideoPlayer3.currentPath) && !currentVideoPath.equals(VideoPlayer2.currentPath) && !currentVideoPath.equals(VideoPlayer1.currentPath)) {
                        activePlayerCount = activePlayerCount + 1;
                        player3Position = position;
                        player3Videos = videoSelections;
                        Intent intent = new Intent(context, VideoPlayer3.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", position);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            context.startForegroundService(intent);
                        }else{
                            context.startService(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Single-window mode still honours the three-popup limit but compares only with
                // the main player's path, and this branch leaves activePlayerCount unchanged.
                if (activePlayerCount == 3) {
                    Toast.makeText(context,R.string.maximumCounter, Toast.LENGTH_LONG).show();
                }else {
                    if (currentVideoPath.equals(VideoPlayerMain.currentVideoPath)) {
                        Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_SHORT).show();

                    }else {
                        // Stored before the service starts, since the intent carries only the
                        // position.
                        mainPlayerPosition = position;
                        mainPlayerVideos = videoSelections;
                        Intent intent = new Intent(context, VideoPlayerMain.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", position);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            context.startForegroundService(intent);
                        }else{
                            context.startService(intent);
                        }
                    }
                }
            }
        }
    }
    public static void clear() {

    }

}
