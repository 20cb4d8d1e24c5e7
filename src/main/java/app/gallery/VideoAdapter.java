/*
 * Backs the gallery RecyclerView with a VideoActivity's full VideoSelection list, showing each
 * entry's title, formatted duration and thumbnail. Tapping a row parses that entry's duration and,
 * when it is long enough, hands the whole list and the row's position to PopupLauncher, which
 * picks the player window. The list is held by reference, so changes to it show only after a
 * notify call redraws the rows.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.mirito.MyVideoInputGallery.VideoActivity;
import com.mirito.popupplayer.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<VideoSelection> videoSelections;
    public int highlightViewType = 2;
    public int normalViewType = 1;
    public VideoActivity activity;
    public boolean fullScreen;

    public VideoAdapter(VideoActivity galleryActivity, ArrayList<VideoSelection> arrayList, boolean isFullScreen) {
        videoSelections = arrayList;
        activity = galleryActivity;
        fullScreen = isFullScreen;
    }

    @Override
    public int getItemViewType(int i) {
        // Entries with skipped set use highlightViewType (2) and all others use normalViewType
        // (1); both inflate the same layout.
        return videoSelections.get(i).skipped ? highlightViewType : normalViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_item_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        // Rows map one to one onto videoSelections, so the adapter position is also the index
        // passed to PopupLauncher.
        videoHolder.titleView.setText(videoSelections.get(position).video.title);
        try {
            videoHolder.durationView.setText(formatDuration(Long.parseLong(videoSelections.get(position).video.duration)));
        } catch (Exception e) {
            videoHolder.durationView.setText("");
        }
        Glide.with(activity).load("file://" + videoSelections.get(position).video.path)
                .placeholder(R.drawable.gallery)
                .error(R.drawable.gallery)
                .override(270, 180)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .into(videoHolder.thumbnailView);
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long duration = 0;
                try {
                    // position is captured when the row is bound, and each rebind replaces the
                    // listener, so it follows the row only as far as the list was redrawn after
                    // any change.
                    duration = Long.parseLong(videoSelections.get(position).video.duration.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Durations of 100 or less, and any unparseable value left at 0, get a toast
                // instead of a popup.
                if (duration > 100) {
                    PopupLauncher.launchPopup(videoSelections, position, activity, fullScreen);
                } else {
                    Toast.makeText(activity, "Please select another video", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return videoSelections.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView thumbnailView;
        public TextView durationView;

        public VideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            thumbnailView = view.findViewById(R.id.image);
            durationView = view.findViewById(R.id.duration);
        }
    }

    /**
     * For example, 125000 ms is 125 s, 0 h, 2 min and 5 s, printed as "02:05"; 7200000 gives
     * "2:00:00"; under a minute, 9000 gives "0:09".
     */
    public String formatDuration(long mills) {
        int seconds = (int) (mills / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds / 60) - (hours * 60);
        seconds -= (hours * 3600) + (minutes * 60);
        if (hours == 0 && minutes != 0) {
            return String.format("%02d:%02d", minutes, seconds);
        }
        // Reached only with hours set, since the case of zero hours and some minutes returned
        // above.
        if (minutes != 0 || hours != 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
