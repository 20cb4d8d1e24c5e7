/*
 * Filters search results as the user types: each change to the watched text sends the full current
 * text to the activity adapter's filter.
 */
package app.gallery;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirito.MyVideoInputGallery.SearchVideoActivity;

public class SearchTextWatcher implements TextWatcher {
    public final SearchVideoActivity activity;
    public SearchTextWatcher(SearchVideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void afterTextChanged(Editable editable) {}

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Requires activity.adapter to be set before the first edit; the whole text is sent, not
        // only the changed span the three ints describe.
        this.activity.adapter.getFilter().filter(charSequence.toString());
    }
}
