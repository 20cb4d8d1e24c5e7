/*
 * Click listener that does nothing; its constructor takes a BucketActivity and discards it.
 */
package app.gallery;

import android.view.View;

import com.mirito.MyVideoInputGallery.BucketActivity;

public class BucketEmptyClickListener implements View.OnClickListener {
    public BucketEmptyClickListener(BucketActivity activity) {}

    @Override
    public void onClick(View view) {}
}
