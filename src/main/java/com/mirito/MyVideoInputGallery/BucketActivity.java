/*
 * Builds the folder list once, in onCreate. loadBuckets fills buckets from the MediaStore, and the
 * BucketAdapter is then made over that same list. Toolbar navigation, a tap on the toolbar and the
 * search icon are wired to the Bucket* listeners, each given this activity. fullscreenMode comes
 * from the launching intent's "fullscreenmode" extra and is false when the extra is absent.
 */
package com.mirito.MyVideoInputGallery;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.BucketAdapter;
import app.gallery.BucketEmptyClickListener;
import app.gallery.BucketFinishListener;
import app.gallery.BucketItem;
import app.gallery.BucketSearchListener;

import com.mirito.popupplayer.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lists the video folders of external storage, one row per MediaStore bucket, with the newest
 * video of each folder as its thumbnail. A row opens that folder's videos.
 */
public class BucketActivity extends AppCompatActivity {
    public boolean fullscreenMode;
    public ArrayList<BucketItem> buckets = new ArrayList<>();
    public BucketAdapter adapter;
    public RecyclerView recyclerView;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket);
        fullscreenMode = getIntent().getBooleanExtra("fullscreenmode", false);

        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new BucketFinishListener(this));
        toolbar.setOnClickListener(new BucketEmptyClickListener(this));
        findViewById(R.id.img_search).setOnClickListener(new BucketSearchListener(this));

        // Runs before the adapter is built, because the adapter receives buckets and nothing here
        // notifies it of later additions.
        loadBuckets();
        recyclerView = findViewById(R.id.rv_bucket);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BucketAdapter(this, buckets);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the videos newest first and keeps the first one met in each bucket.
     */
    public void loadBuckets() {
        // Projection order matters: column 0 is the bucket name and column 1 the file path, read
        // by index below. The DATE_ADDED DESC order makes the first row met for each bucket its
        // newest video.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves buckets empty, so the screen shows no rows.
        if (cursor == null) {
            return;
        }
        HashSet<String> names = new HashSet<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            // HashSet.add returns false for a name already seen, so only the first row of each
            // bucket is kept. Rows with a null bucket name are skipped. Folders are keyed by
            // display name, so two folders with the same name share one row. Example from
            // GalleryTest: Movies videos dated 300, 200 and 100 and a Camera video dated 50 give
            // rows Movies (the date-300 path) then Camera.
            if (name != null && names.add(name)) {
                buckets.add(new BucketItem(name, cursor.getString(1), false));
            }
        }
        cursor.close();
    }
}
