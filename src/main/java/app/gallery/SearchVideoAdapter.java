/*
 * Backs the search screen's RecyclerView, showing a filtered subset of VideoItems and sending a
 * tapped one to PopupLauncher. allVideos and displayedVideos start as the same list. The Filter
 * builds a new list of title matches, and publishResults swaps it into displayedVideos and
 * redraws. Binding maps each shown row back to its index in allVideos and uses that index in
 * videoSelections, so those two lists must share the same order. Each row shows the title, a
 * formatted duration and a Glide thumbnail loaded from the file path.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.mirito.MyVideoInputGallery.SearchVideoActivity;
import com.mirito.popupplayer.R;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public ArrayList<VideoSelection> videoSelections;
    public int highlightViewType = 2;
    public int normalViewType = 1;
    public SearchVideoActivity activity;
    public List<VideoItem> allVideos;
    public List <VideoItem> displayedVideos;
    public boolean fullScreen;

    public SearchVideoAdapter(List<VideoItem> displayedVideos, SearchVideoActivity activity, ArrayList<VideoSelection> videoSelections, boolean isFullScreen) {
        this.videoSelections = videoSelections;
        this.displayedVideos = displayedVideos;
        this.activity = activity;
        // allVideos keeps the unfiltered list that every query searches; the filter only builds
        // new lists and never edits it, so an empty query restores the full set.
        this.allVideos = displayedVideos;
        fullScreen = isFullScreen;
    }
    @Override
    public int getItemViewType(int i) {
        // Skipped entries get type 2 and all others type 1, and onCreateViewHolder inflates the
        // same layout for both.
        return this.videoSelections.get(i).skipped ? this.highlightViewType : this.normalViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_list, parent, false));
    }
    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so the shown list is only replaced, and notifyDataSetChanged run, on the main thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<VideoItem> matches;
                // An empty query returns allVideos itself, not a copy.
                if (charString.isEmpty()) {
                    matches = allVideos;

                } else {
                    ArrayList<VideoItem> filteredList = new ArrayList<>();
                    for (VideoItem row : allVideos) {

                        // case-insensitive match on the video title
                        if (row.title.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                displayedVideos = (ArrayList<VideoItem>) filterResults.values;

                // refresh the list with filtered videos
                notifyDataSetChanged();
            }
        };
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchViewHolder searchHolder = (SearchViewHolder) holder;
        searchHolder.titleView.setText(displayedVideos.get(position).title);
        try {
            // duration is text holding milliseconds; a null or non-numeric value lands in the
            // catch and leaves the field blank.
            searchHolder.durationView.setText(formatDuration(Long.parseLong(displayedVideos.get(position).duration)));
        } catch (Exception e) {
            searchHolder.durationView.setText("");
        }
        // Thumbnails are requested at 270x180 and cropped to fill; disk caching is off while the
        // memory cache stays on, and the gallery drawable shows while loading or when the file
        // cannot be decoded.
        Glide.with(this.activity).load("file://" + displayedVideos.get(position).path)
                .placeholder(R.drawable.gallery)
                .error(R.drawable.gallery)
                .override(270, 180)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .into(searchHolder.thumbnailView);
        // videoSelections follows allVideos, so the tapped row's video is looked up there.
        final int index = allVideos.indexOf(displayedVideos.get(position));
        searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A duration that cannot be parsed leaves 0 here, so it is handled like a
                // too-short video.
                long duration = 0;
                try {
                    duration = Long.parseLong(videoSelections.get(index).video.duration.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only durations above 100 go to PopupLauncher; for example "95", or an
                // unparseable value, shows the toast instead.
                if (duration > 100) {
                    PopupLauncher.launchPopup(videoSelections, index, activity, fullScreen);
                } else {
                    Toast.makeText(activity, "Please select another video", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null displayedVideos shows as an empty list.
        return displayedVideos == null ? 0 : displayedVideos.size();
    }
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView thumbnailView;
        public TextView durationView;

        public SearchViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.title);
            this.thumbnailView = view.findViewById(R.id.image);
            this.durationView = view.findViewById(R.id.duration);
        }
    }
    /**
     * Splits milliseconds into hours, minutes and seconds, dropping the part below one second.
     * Example: 3725000 gives 3725 s, 1 h, 62-60=2 min and 3725-3600-120=5 s, shown as "1:02:05";
     * 125000 gives "02:05"; 45000 passes both checks and gives "0:45".
     */
    public String formatDuration(long mills) {
        int seconds = (int) (mills / 1000);
        int hours = seconds / 3600;
        int minutes = seconds / 60 - (hours * 60);
        seconds -= (hours * 3600) + (minutes * 60);
        // Under an hour with at least one minute, the result is zero-padded mm:ss.
        if (hours == 0 && minutes != 0) {
            return String.format("%02d:%02d", minutes, seconds);
        }
        if (minutes != 0 || hours != 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

}
