/*
 * Runs the home screen. onCreate reads the first entry of Splace_Activity.adConfigs to choose an
 * ad network and loads that network's native and interstitial ads. It then wires the toolbar and
 * the two buttons and, on API 23+, starts the storage and phone-state permission flow. The start
 * button goes through the draw-over-other-apps check to BucketActivity. The settings button shows
 * an interstitial if one is loaded, and otherwise calls openSettings. Permission answers come back
 * in onRequestPermissionsResult, or, after a trip to a system settings screen, in
 * onActivityResult, keyed by overlayRequestCode or storageRequestCode.
 */
package com.mirito.popupplayer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.ads.config.AdConfig;
import app.core.base.listeners.AdmobInterstitialListener;
import app.core.base.listeners.AdmobNativeAdListener;
import app.core.base.listeners.FbInterstitialListener;
import app.core.base.listeners.FbNativeAdListener;
import app.core.base.listeners.NavigationClickListener;
import app.settings.SettingsPrefs;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mirito.MyVideoInputGallery.BucketActivity;
import com.mirito.popupplayer.R;
import com.mirito.popupplayer.localad.Splace_Activity;
import com.mirito.popupplayer.setting.SettingActivity;
import com.mirito.popupplayer.setting.textVideoSubtitileActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Created only in onCreate's admob branch. It stays null for any other network or when there
     * are no ad configs.
     */
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Both codes are passed to startActivityForResult or requestPermissions, and the result
     * callbacks branch on them. The two values must stay distinct, or a return from app settings
     * would be treated as an overlay result.
     */
    public int overlayRequestCode = 101;
    public int storageRequestCode = 102;
    public Toolbar toolbar;
    public CardView startButton;
    public LinearLayout settingsButton;
    /**
     * Facebook native ad, created and loaded only in onCreate's fb branch. It reports to
     * FbNativeAdListener, and populateNativeAd renders an ad of this type.
     */
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    /**
     * Set by loadFbNativeBannerAd. The banner listener compares each callback's ad against this
     * field before rendering.
     */
    public NativeBannerAd nativeBannerAd;
    /**
     * adView holds whichever ad layout was inflated most recently, by populateNativeAd or
     * populateNativeBannerAd; each call overwrites it.
     */
    public LinearLayout adView,nativeAdContainer;
    /**
     * Facebook interstitial, assigned only in onCreate's fb branch. It can be non-null yet not
     * loaded, which onClick checks before showing it.
     */
    public com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by their view id.
        switch (v.getId()){
            case R.id.btn_start:
                checkOverlayPermission();
                break;

            case R.id.button_settings:

                // Only the first config entry decides the network. With no configs, no
                // interstitial is attempted and settings open at once.
                if (Splace_Activity.adConfigs != null && Splace_Activity.adConfigs.size() > 0) {

                    if (Splace_Activity.adConfigs.get(0).adNetwork.equals("admob")) {
                        // admobInterstitial is only created in onCreate's admob branch, so it
                        // may be null here.
                        if (AdConfig.admobEnabled) {
                            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            } else {
                                openSettings();
                            }
                        } else {
                            openSettings();
                        }
                    } else {
                        // fb, or any other network. Null unless onCreate took the fb branch;
                        // opening settings covers both null and not-yet-loaded.
                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                            openSettings();
                        } else {
                            interstitialAd.show();
                        }
                    }
                } else {
                    openSettings();
                }


                break;
        }
    }

    /**
     * Inflates fb_ad_unit into native_ad_container, fills it from the ad's metadata, and registers
     * it for clicks. The subviews are looked up through the activity, not inside adView, so their
     * ids must be unique in the whole screen. unregisterView comes first so that views registered
     * by an earlier call no longer respond.
     */
    public final void populateNativeAd(final NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the native ad view
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (LinearLayout) inflater.inflate(
                R.layout.fb_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        // Add the AdChoicesView
        LinearLayout adChoicesContainer = findViewById(R.id.native_ad_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, unlike GONE, keeps the button's space, so the layout does not shift when an
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }


    /**
     * Cannot be dismissed by back or outside touch, so the user must pick a button. "Cancel"
     * closes the dialog and finishes the activity. "Give Permission" opens app settings, whose
     * result returns under storageRequestCode and repeats the request.
     */
    public void showStoragePermissionDialog(Activity context, String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        if (title != null) builder.setTitle(title);

        builder.setMessage(message);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton("Give Permission", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Called after a request comes back denied. A storage rationale, checked first, takes
     * precedence over a phone-state one; either shows the explanatory dialog. When no rationale is
     * due, for example after the user chose not to be asked again, the app toasts and closes.
     */
    public final void handlePermissionDenied() {

        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            showStoragePermissionDialog(this, "Permission needed", getString(R.string.Write_storage_permission_dialog_message));
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {

            showStoragePermissionDialog(this, "Permission needed", getString(R.string.read_phone_state_permission_dialog_message));
        } else {
            Toast.makeText(MainActivity.this, "Permission needed to use App", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Acts only on API 23+, where drawing over other apps needs the user's consent. With consent
     * it opens the gallery; without it, the dialog offers the system settings screen. Below API 23
     * the start button does nothing here.
     */
    public void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showOverlayPermissionDialog(this, "Permission needed", getString(R.string.System_permission_dialog_message));
            } else {
                openBucketActivity(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this))
                    Toast.makeText(MainActivity.this, "Permission not granted", Toast.LENGTH_LONG).show();
                else
                    openBucketActivity(true);
            }
        }
        if (requestCode == storageRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestStoragePermissions();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        if (Splace_Activity.adConfigs != null && Splace_Activity.adConfigs.size() > 0) {

            // Only the exact strings "admob" and "fb" load ads; any other value loads none. A null
            // adNetwork in the first entry would throw here.
            if (Splace_Activity.adConfigs.get(0).adNetwork.equals("admob")) {
                try {
                    if (AdConfig.admobEnabled) {
                        // This path makes two native requests. This one reports to
                        // AdmobNativeAdListener, and the one in loadAdmobNativeAd fills the
                        // template view.
                        MobileAds.initialize(this, AdConfig.admobAppId);
                        String nativeAdUnitId = AdConfig.admobNativeId;
                        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdUnitId);
                        AdmobNativeAdListener nativeAdListener = new AdmobNativeAdListener(this);
                        builder.forUnifiedNativeAd(nativeAdListener);

                        // If this load throws, the outer catch skips it, but loadAdmobNativeAd and
                        // the interstitial setup still run.
                        AdLoader adLoader = builder.build();

                        adLoader.loadAd(new AdRequest.Builder().build());
                    }


                } catch (Exception e) {
                }

                loadAdmobNativeAd();


                // The interstitial is built with the application context, while its listener gets
                // the activity. Any failure is swallowed, leaving admobInterstitial null or
                // unloaded; onClick handles both.
                try {
                    admobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());

                    admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
                    admobInterstitial.setAdListener(new AdmobInterstitialListener(this));

                    loadAdmobInterstitial();

                } catch (Exception e) {
                }
            } else if (Splace_Activity.adConfigs.get(0).adNetwork.equals("fb")) {

                // The fb branch loads three ads: a native banner, a full native ad and an
                // interstitial, each with its own id from the first config entry.
                loadFbNativeBannerAd();

                nativeAd = new NativeAd(this, Splace_Activity.adConfigs.get(0).fbNativeId);
                nativeAd.setAdListener(new FbNativeAdListener(this));
                nativeAd.loadAd();


                // The field is assigned before loading starts, so a settings tap during loading
                // finds a non-null ad that is not yet loaded and opens settings instead.
                interstitialAd = new com.facebook.ads.InterstitialAd(this, Splace_Activity.adConfigs.get(0).fbInterstitialId);
                try {
                    interstitialAd.setAdListener(new FbInterstitialListener(this));
                    interstitialAd.loadAd();
                }catch (Exception e){}


            }
        }
        // Toolbar and button setup run whatever the ad configuration is, including when there is
        // none.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        settingsButton = findViewById(R.id.button_settings);
        startButton = findViewById(R.id.btn_start);

        settingsButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // Fetches the SettingsPrefs instance early with this activity as context; the return value
        // is not kept.
        SettingsPrefs.getInstance(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Runtime permission requests exist only from API 23. Below that, permissions are
            // granted at install, so nothing is asked.
            requestStoragePermissions();
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == storageRequestCode) {
            if (grantResults.length > 1) {
                boolean phoneStateAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!storageAccepted || !phoneStateAccepted) {
                    handlePermissionDenied();
                }
            } else if (grantResults.length > 0) {
                boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (!storageAccepted) {
                    handlePermissionDenied();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Until the timed-text probe has run once, it runs first and opens settings itself.
     */
    public void openSettings() {
        SettingsPrefs prefs = SettingsPrefs.getInstance(this);
        // A missing key reads as true, so on a fresh install the probe screen opens, not
        // SettingActivity.
        if (prefs.preferences.getBoolean(prefs.checkInternalSubtitleKey, true)) {
            startActivity(new Intent(MainActivity.this, textVideoSubtitileActivity.class));
        } else {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
        }

    }

    /**
     * Requests a small admob native ad. On arrival, it reveals card_admobsmallnative and hands the
     * ad to the TemplateView with a default NativeTemplateStyle. The try covers only setup and the
     * request; the callback runs later, outside it. When admob is disabled, nothing is requested
     * and the card keeps its layout visibility.
     */
    public void loadAdmobNativeAd() {
        try {
            if (AdConfig.admobEnabled) {
                MobileAds.initialize(this, AdConfig.admobAppId);
                String nativeAdUnitId = AdConfig.admobNativeId;
                AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdUnitId);

                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.

                        findViewById(R.id.card_admobsmallnative).setVisibility(View.VISIBLE);

                        NativeTemplateStyle styles = new
                                NativeTemplateStyle();


                        TemplateView template = findViewById(R.id.admobsmallnative);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                };


                builder.forUnifiedNativeAd(listener);


                AdLoader adLoader = builder.build();


                adLoader.loadAd(new AdRequest.Builder().build());


            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads adConfigs.get(0) directly, so it needs at least one config entry; onCreate calls it
     * only after checking the list is not empty. Errors, clicks and impressions are ignored, and
     * only a successful load renders anything.
     */
    public void loadFbNativeBannerAd() {


        nativeBannerAd = new NativeBannerAd(this, Splace_Activity.adConfigs.get(0).fbNativeBannerId);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops callbacks for any ad other than the one currently in the field, so a
                // banner replaced by a later call is never rendered.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                populateNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Opens the system overlay screen for this package. The result returns to onActivityResult
     * under overlayRequestCode, which opens the gallery if consent was given. If the device has no
     * such screen, the exception is only logged and the user stays on this screen.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                try {
                    String mPackage = getPackageName();
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mPackage));
                    startActivityForResult(myIntent, overlayRequestCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the app details screen, where the storage and phone permissions can be granted. The
     * result returns under storageRequestCode, which repeats the storage request.
     */
    public void openAppSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, storageRequestCode);
        }
    }

    /**
     * Requires admobInterstitial to exist with its ad unit id set, as onCreate does just before
     * calling this.
     */
    public final void loadAdmobInterstitial() {


        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest adRequest = builder.build();

        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Handles three cases: both permissions missing, only storage missing, or only phone state
     * missing. In each case, a due rationale shows the explanatory dialog instead of requesting;
     * otherwise the missing permissions are requested under storageRequestCode. When both are
     * granted, or below API 23, nothing happens.
     */
    public final void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int phoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);


            // The combined request lists storage first, which is the index order
            // onRequestPermissionsResult relies on.
            if (storagePermission != PackageManager.PERMISSION_GRANTED && phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    showStoragePermissionDialog(this, "Permission needed", getString(R.string.Write_storage_permission_dialog_message));
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {

                    showStoragePermissionDialog(this, "Permission needed", getString(R.string.read_phone_state_permission_dialog_message));
                } else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, storageRequestCode);
            } else if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showStoragePermissionDialog(this, "Permission needed", getString(R.string.Write_storage_permission_dialog_message));
                } else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);

            } else if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    showStoragePermissionDialog(this, "Permission needed", getString(R.string.read_phone_state_permission_dialog_message));
                } else
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, storageRequestCode);

            }

        }
    }

    /**
     * Renders the Facebook native banner into native_banner_ad_container. Unlike populateNativeAd,
     * subviews are looked up inside the inflated adView. Each call appends another inflated layout
     * to the container. The options container is emptied first, so it holds only one
     * AdOptionsView.
     */
    public final void populateNativeBannerAd(NativeBannerAd nativeBannerAdc) {
        nativeBannerAdc.unregisterView();

        // Add the Native Banner Ad to the native_banner_ad_container
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (LinearLayout) inflater.inflate
                (R.layout.native_banner_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // AdOptionsView is given the NativeAdLayout that hosts the ad, not the inner LinearLayout.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAdc, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAdc.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAdc.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAdc.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAdc.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAdc.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The banner form takes only an icon view, not a media view, since this layout has none.
        nativeBannerAdc.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    /**
     * The extra carries the inverse of hide. The only caller passes true, so BucketActivity
     * receives fullscreenmode false.
     */
    public final void openBucketActivity(boolean hide) {
        Intent intent = new Intent(this, BucketActivity.class);
        intent.putExtra("fullscreenmode", !hide);
        startActivity(intent);
    }
    /**
     * Cannot be dismissed by back or outside touch. Unlike the storage dialog, CANCEL only closes
     * the dialog and keeps the activity running, while SETTINGS opens the overlay permission
     * screen.
     */
    public void showOverlayPermissionDialog(Activity context, String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setMessage(message);
        builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestOverlayPermission();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
