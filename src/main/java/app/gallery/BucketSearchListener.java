/*
 * Opens the video search screen on click by starting SearchVideoActivity from the BucketActivity
 * passed in at construction.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirito.MyVideoInputGallery.BucketActivity;
import com.mirito.MyVideoInputGallery.SearchVideoActivity;

public class BucketSearchListener implements View.OnClickListener {
    public final BucketActivity activity;

    public BucketSearchListener(BucketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing here finishes the bucket screen, so it stays below the search screen.
        Activity current = activity;
        current.startActivity(new Intent(current, SearchVideoActivity.class));
    }
}
