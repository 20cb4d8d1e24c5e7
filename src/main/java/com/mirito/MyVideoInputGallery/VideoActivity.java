/*
 * Lists the videos of one media-store bucket, named by the "bucketName" intent extra, newest
 * first, with an optional native ad. onCreate first picks an ad path from the adNetwork of the
 * first entry in Splace_Activity.adConfigs. With "admob" it loads a native ad into a template
 * card. With "fb" it loads a native banner and, once that ad loads, inflates it into the banner
 * container. Any other value, or a null or empty config list, shows no ad. It then reads the
 * bucket name and fullscreen flag, titles the toolbar with the bucket name and fills
 * videoSelections before handing the list to the adapter. The search icon gets a listener built
 * from this activity.
 */
package com.mirito.MyVideoInputGallery;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.VideoSelection;
import app.gallery.SearchOpenListener;
import app.gallery.VideoAdapter;
import app.gallery.VideoItem;
import app.gallery.VideoBackListener;
import app.ads.config.AdConfig;

import app.settings.SettingsPrefs;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mirito.popupplayer.R;
import com.mirito.popupplayer.localad.Splace_Activity;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends AppCompatActivity {

    public LinearLayout adView;
    public NativeAdLayout adContainer;

    public NativeBannerAd nativeBannerAd;
    public String bucketName;
    public VideoAdapter adapter;
    public ImageView searchImage;
    public RecyclerView recyclerView;

    public ArrayList<VideoSelection> videoSelections = new ArrayList<>();
    /**
     * loadBucketVideos reads columns by array position (1 path, 0 name, 2 duration, 3 size), so
     * reordering this array changes which value lands in each VideoItem field.
     */
    public final String[] projection = new String[]{"_display_name", "_data", "duration", "_size"};
    public boolean fullScreen;
    public Toolbar toolbar;

    // Fills the native banner layout with the loaded ad
    public final void populateNativeAd(NativeBannerAd nativeBannerAd) {
        // Clears any earlier view registration on this ad before it is bound to the newly inflated
        // layout.
        nativeBannerAd.unregisterView();
        adContainer = findViewById(R.id.native_banner_ad_container);
        adView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.native_banner_ad_layout, adContainer, false);
        // The layout was inflated with attachToRoot false, so it is attached to the container
        // here.
        adContainer.addView(adView);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        // The choices container is emptied before the options view is inserted at index 0, so it
        // holds only this one options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button still keeps its space in the layout when the
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable; the icon view
        // is passed separately for the ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }

    /**
     * Runs only when AdConfig.admobEnabled is set. On load the ad card is made visible and the
     * ad is bound to the template view. Any exception is swallowed, so an ad failure never stops
     * onCreate.
     */
    public void loadAdmobAd() {
        try {
            if (AdConfig.admobEnabled) {
                MobileAds.initialize(this, AdConfig.admobAppId);
                String adUnitId = AdConfig.admobNativeId;
                AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, adUnitId);
                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // The ad card stays in whatever visibility the layout gives it until an ad
                        // actually arrives; only then is it shown.
                        VideoActivity.this.findViewById(R.id.card_admobsmallnative).setVisibility(View.VISIBLE);
                        NativeTemplateStyle style = new NativeTemplateStyle();
                        TemplateView templateView = VideoActivity.this.findViewById(R.id.admobsmallnative);
                        templateView.setStyles(style);
                        templateView.setNativeAd(nativeAd);
                    }
                };
                // The listener must be registered before build(); loadAd then starts an
                // asynchronous request, and the listener runs later when an ad is delivered.
                loaderBuilder.forUnifiedNativeAd(listener);
                AdLoader adLoader = loaderBuilder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
        }
    }

    public void loadFacebookAd() {
        // The banner is held in a field so that onAdLoaded can compare the loaded ad against this
        // exact instance.
        VideoActivity.this.nativeBannerAd = new NativeBannerAd(VideoActivity.this, Splace_Activity.adConfigs.get(0).fbNativeBannerId);
        VideoActivity.this.nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                // Only the instance held in the field is shown, so a callback for a replaced or
                // different ad is ignored.
                if (nativeBannerAd != null) {
                    if (nativeBannerAd == ad) {
                        populateNativeAd(nativeBannerAd);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

        });

        // Request an ad
        VideoActivity.this.nativeBannerAd.loadAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsPrefs.getInstance(VideoActivity.this);
        setContentView(R.layout.activity_video);

        // The null check and then the size check both have to pass before get(0) is reached.
        if (Splace_Activity.adConfigs != null) {
            if (Splace_Activity.adConfigs.size() > 0) {
                if (Splace_Activity.adConfigs.get(0).adNetwork.equals("admob")) {
                    loadAdmobAd();
                } else if (Splace_Activity.adConfigs.get(0).adNetwork.equals("fb")) {
                    loadFacebookAd();
                }

            }
        }

        this.bucketName = getIntent().getStringExtra("bucketName");
        // Defaults to false when the extra is absent.
        this.fullScreen = getIntent().getBooleanExtra("fullscreenmode", false);
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bucketName);
        toolbar.setNavigationOnClickListener(new VideoBackListener(this));
        // Must run before the adapter is created, since the adapter receives videoSelections
        // already filled.
        loadBucketVideos(this.bucketName);

        recyclerView = findViewById(R.id.rv_video);
        adapter = new VideoAdapter(this, videoSelections, fullScreen);
        searchImage = findViewById(R.id.img_search);

        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        searchImage.setOnClickListener(new SearchOpenListener(this));
    }

    public void loadBucketVideos(String bucket) {
        // clear() empties the list in place rather than replacing it, so every holder of this list
        // sees the same object.
        videoSelections.clear();
        // Rows are filtered by bucket display name and sorted ascending by date_added, so the last
        // row is the newest.
        Cursor query = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_display_name =?", new String[]{bucket}, "date_added");
        // Walk from the newest entry back to the oldest
        if (query.moveToLast()) {
            // Stepping backwards reverses the sort. For example, videos added at times 10, 20 and
            // 30 end up in the list as 30, 20, 10.
            do {
                String path = query.getString(query.getColumnIndex(projection[1]));
                String name = query.getString(query.getColumnIndex(projection[0]));
                String duration = query.getString(query.getColumnIndex(projection[2]));
                String size = query.getString(query.getColumnIndex(projection[3]));

                // Date added is not in the projection, so an empty string is passed for that
                // field.
                VideoItem videoItem = new VideoItem(path, duration, name, size, "");
                videoSelections.add(new VideoSelection(videoItem, false));

            } while (query.moveToPrevious());
        }
        query.close();
    }
}
