/*
 * Shows video folders as a list whose rows open VideoActivity for the tapped folder, putting an
 * interstitial ad before that navigation. The first entry of Splace_Activity.adConfigs picks the
 * network. Creating a view builds and loads an AdMob or Facebook interstitial. A click then either
 * shows a loaded ad, leaving navigation to AdmobClosedListener or FacebookDismissListener through
 * selectedPosition, or opens the folder at once. Both listeners reach back into this adapter's
 * public fields.
 */
package app.gallery;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ads.config.AdConfig;
import app.ads.config.AdSetting;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.mirito.MyVideoInputGallery.BucketActivity;
import com.mirito.MyVideoInputGallery.VideoActivity;
import com.mirito.popupplayer.R;
import com.mirito.popupplayer.localad.Splace_Activity;

import java.util.ArrayList;

public class BucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built in onCreateViewHolder only when the first ad setting names admob; stays null
     * otherwise.
     */
    public com.google.android.gms.ads.InterstitialAd admobAd;
    public BucketActivity activity;
    public ArrayList<BucketItem> buckets;
    /**
     * Returned by getItemViewType for featured rows, but onCreateViewHolder ignores the type, so
     * both kinds use one layout.
     */
    public int featuredViewType = 2;
    /**
     * Created only when the first ad setting names fb.
     */
    public InterstitialAd fbAd;
    public int normalViewType = 1;
    /**
     * Index of the last tapped row; the ad close listeners read it to know which bucket to open.
     */
    public int selectedPosition;

    public BucketAdapter(BucketActivity activity, ArrayList<BucketItem> buckets) {
        this.buckets = buckets;
        this.activity = activity;
    }

    /**
     * Holds the title and thumbnail views of one item_bucket_list row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public ItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            image = view.findViewById(R.id.image);
        }
    }

    @Override
    public int getItemCount() {
        return this.buckets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Ad setup runs on every holder creation, so each new holder replaces the interstitial
        // object and starts another load.
        ArrayList<AdSetting> arrayList = Splace_Activity.adConfigs;
        if (arrayList != null && arrayList.size() > 0) {
            // Only the first config entry is checked; a network name other than admob or fb leaves
            // both ad fields untouched.
            if (Splace_Activity.adConfigs.get(0).adNetwork.equals("admob")) {
                // Setup errors are swallowed, so admobAd may be non-null but never loaded, which
                // the click handler treats as no ad.
                try {
                    this.admobAd = new com.google.android.gms.ads.InterstitialAd(this.activity);
                    this.admobAd.setAdUnitId(AdConfig.admobInterstitialId);
                    this.admobAd.setAdListener(new AdmobClosedListener(this));
                    loadAdmobAd();
                } catch (Exception ignored) {
                }
            } else if (Splace_Activity.adConfigs.get(0).adNetwork.equals("fb")) {
                // The constructor sits outside the try, so only listener setup and load errors are
                // swallowed here.
                this.fbAd = new InterstitialAd(this.activity, Splace_Activity.adConfigs.get(0).fbInterstitialId);
                try {
                    this.fbAd.setAdListener(new FacebookDismissListener(this));
                    this.fbAd.loadAd();
                } catch (Exception ignored) {
                }
            }
        }
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        return new BucketAdapter.ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bucket_list, viewGroup, false));
    }

    /**
     * Called after admobAd is built here and again from AdmobClosedListener after each close.
     */
    public final void loadAdmobAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest request = builder.build();
        this.admobAd.loadAd(request);
    }

    @Override
    public int getItemViewType(int i) {
        // Featured buckets map to 2, all others to 1.
        return this.buckets.get(i).featured ? this.featuredViewType : this.normalViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns ItemViewHolder.
        ItemViewHolder holder = (BucketAdapter.ItemViewHolder) viewHolder;
        holder.title.setText(this.buckets.get(i).name);
        Glide.with(this.activity).load("file://" + this.buckets.get(i).path)
                .placeholder(R.drawable.gallery)
                .error(R.drawable.gallery)
                .override(270, 180)
                .centerCrop()
                .into(holder.image);
        // Each rebind sets a new listener, so a click uses the position bound most recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final  void onClick(View view) {
                // Recorded before any ad shows so the close listeners can open this same bucket.
                selectedPosition = i;
                ArrayList<AdSetting> arrayList = Splace_Activity.adConfigs;
                // No ad settings loaded: open the folder with no ad.
                if (arrayList == null || arrayList.size() <= 0) {
                    Intent intent = new Intent(activity, VideoActivity.class);
                    intent.putExtra("bucketName", buckets.get(i).name);
                    intent.putExtra("fullscreenmode", BucketAdapter.this.activity.fullscreenMode);
                    activity.startActivity(intent);
                } else if (Splace_Activity.adConfigs.get(0).adNetwork.equals("admob")) {
                    if (AdConfig.admobEnabled) {
                        // When this check passes, the ad is shown and the folder opens only after
                        // it closes. Otherwise (no ad object, none loaded, or ads disabled), the
                        // folder opens directly.
                        if (admobAd != null && admobAd.isLoaded()) {
                            // Navigation waits for AdmobClosedListener.onAdClosed.
                            BucketAdapter.this.admobAd.show();
                            return;
                        }
                        Intent intent2 = new Intent(BucketAdapter.this.activity, VideoActivity.class);
                        intent2.putExtra("bucketName", BucketAdapter.this.buckets.get(i).name);
                        intent2.putExtra("fullscreenmode", BucketAdapter.this.activity.fullscreenMode);
                        BucketAdapter.this.activity.startActivity(intent2);
                        return;
                    }
                    // AdMob is the network but admobEnabled is false, so the folder opens with no
                    // ad.
                    Intent intent3 = new Intent(BucketAdapter.this.activity, VideoActivity.class);
                    intent3.putExtra("bucketName", buckets.get(i).name);
                    intent3.putExtra("fullscreenmode", BucketAdapter.this.activity.fullscreenMode);
                    activity.startActivity(intent3);
                } else {
                    // fb, or any other network. fbAd is null unless the first setting was fb when
                    // views were created. An ad that is absent or not loaded falls through to a
                    // direct open.
                    if (BucketAdapter.this.fbAd != null && BucketAdapter.this.fbAd.isAdLoaded()) {
                        // Navigation waits for FacebookDismissListener.onInterstitialDismissed.
                        BucketAdapter.this.fbAd.show();
                        return;
                    }
                    Intent intent4 = new Intent(BucketAdapter.this.activity, VideoActivity.class);
                    intent4.putExtra("bucketName", buckets.get(i).name);
                    intent4.putExtra("fullscreenmode", BucketAdapter.this.activity.fullscreenMode);
                    activity.startActivity(intent4);
                }
            }
        });
    }
}
