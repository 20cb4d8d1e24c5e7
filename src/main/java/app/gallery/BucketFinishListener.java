/*
 * Closes the bucket screen on click by finishing the BucketActivity passed in at construction.
 */
package app.gallery;

import android.view.View;

import com.mirito.MyVideoInputGallery.BucketActivity;

public class BucketFinishListener implements View.OnClickListener {
    public final BucketActivity activity;

    public BucketFinishListener(BucketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
