/*
 * Loads every video from the external media store into two lists and shows them in a single-column
 * list that reacts to typed search text. onCreate sets up the toolbar and its back listener, then
 * fills both lists before the adapter is built, so the adapter receives populated data. It passes
 * the launching intent's fullscreen flag through to the adapter. Last, it attaches a text watcher
 * that gets this activity and can reach the adapter and lists through its public fields.
 */
package com.mirito.MyVideoInputGallery;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.SettingsPrefs;
import app.gallery.VideoSelection;
import app.gallery.SearchBackListener;
import app.gallery.SearchTextWatcher;
import app.gallery.SearchVideoAdapter;
import app.gallery.VideoItem;

import com.mirito.popupplayer.R;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public SearchVideoAdapter adapter;
    /**
     * Kept in step with videoSelections: loadVideos appends one VideoItem to each list in the same
     * loop pass, so index i in both refers to the same video.
     */
    public List<VideoItem> videoItems = new ArrayList<>();
    public Toolbar toolbar;

    public ArrayList<VideoSelection> videoSelections = new ArrayList<>();
    public EditText searchEdit;
    public boolean fullScreen;

    public void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void loadVideos() {
        // The projection order fixes the cursor indices: 0 path, 1 display name, 2 date added, 3
        // duration, 4 title, 5 size. With no selection and no sort order, every external video
        // comes back in the provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE}, null, null, null);

        // A null cursor leaves both lists as they were.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The constructor takes path, duration, name, size, date added, so indices 0, 3,
                // 1, 5, 2 are read in that order. Title (index 4) is never read.
                VideoItem videoItem = new VideoItem(
                        cursor.getString(0),
                        cursor.getString(3), cursor.getString(1),
                        cursor.getString(5),
                        cursor.getString(2));
                // Nothing clears the lists first, so a second call would append every video again.
                videoItems.add(videoItem);
                videoSelections.add(new VideoSelection(videoItem, false));
            }
            cursor.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsPrefs.getInstance(SearchVideoActivity.this);
        setContentView(R.layout.activity_searchvideo);

        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new SearchBackListener(this));

        hideKeyboard();

        // Must run before the adapter is created below, which takes these lists.
        loadVideos();

        recyclerView = findViewById(R.id.rv_video);
        searchEdit = findViewById(R.id.edt_search);
        // Defaults to false when the extra is absent. Read before the adapter takes it.
        this.fullScreen = getIntent().getBooleanExtra("fullscreenmode", false);
        adapter = new SearchVideoAdapter(videoItems, this, videoSelections, this.fullScreen);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }
}
