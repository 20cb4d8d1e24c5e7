/*
 * Leaves the search screen on click by finishing the SearchVideoActivity passed in at
 * construction.
 */
package app.gallery;

import android.view.View;

import com.mirito.MyVideoInputGallery.SearchVideoActivity;

public class SearchBackListener implements View.OnClickListener {
    public final SearchVideoActivity activity;
    public SearchBackListener(SearchVideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
