/*
 * Shows the settings screen: a toolbar with a back arrow, a list of four switch rows whose checked
 * state comes from SettingsPrefs, and one native ad. The ad network is chosen by the first entry
 * of Splace_Activity.adConfigs: AdMob fills a template card and Facebook fills a native banner
 * container. onCreate stores the preferences in the static prefs field and fills the titles and
 * descriptions arrays before it attaches the adapter. This order matters because getCount and
 * getView read all three. Row taps go to SettingItemClickListener.
 */
package com.mirito.popupplayer.setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.settings.FinishClickListener;
import app.settings.SettingItemClickListener;
import app.settings.SettingsPrefs;

import app.ads.config.AdConfig;

import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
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

public class SettingActivity extends AppCompatActivity {
	/**
	 * Parallel to descriptions: getView reads both at the same position, so each needs at least
	 * getCount() entries.
	 */
	public String[] titles;
	public ListView listView;
	public String[] descriptions;
	/**
	 * Static and set in onCreate; the adapter reads it on every getCount and getView call.
	 */
	public static SettingsPrefs prefs;
	public Toolbar toolbar;
	public SettingListAdapter adapter = null;
	public LinearLayout adView;
	public com.facebook.ads.NativeAdLayout adContainer;
	/**
	 * The banner currently loading; onAdLoaded ignores callbacks from any other ad object.
	 */
	public com.facebook.ads.NativeBannerAd bannerAd;


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * A custom ListAdapter for populate data in ListView
	 */
	public class SettingListAdapter extends BaseAdapter {
		/**
		 * Rebound on every getView call, so it only describes the row being bound in that call.
		 */
		public ViewHolder holder = null;

		public SettingListAdapter(String[] name) {
		}

		/**
		 * Returns the fixed number of settings rows
		 */
		@Override
		public int getCount() {
			// Both branches give 4, so the list has four rows whatever the subtitle flag or API
			// level.
			return prefs.preferences.getBoolean(prefs.showInternalSubtitleInDeviceKey, false)
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? 4
					: 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Creates a view for a particular position in the ListView
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With no view to recycle, a row is inflated and its ViewHolder is stored as its tag
			// for later reuse.
			if (convertView == null) {

				try {
					LayoutInflater inflater = (LayoutInflater) SettingActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.state_info, null);
					holder = new ViewHolder();
					holder.checkBox = convertView
							.findViewById(R.id.checkBox1);
					holder.title = convertView
							.findViewById(R.id.code);
					holder.description = convertView
							.findViewById(R.id.mode);
					convertView.setTag(holder);
				} catch (Exception e) {
				}

			} else {
				// A recycled row brings its own holder.
				holder = (ViewHolder) convertView.getTag();
			}
			// With four rows and four-entry arrays, positions 0 to 3 always stay in range.
			holder.title.setText(titles[position]);
			holder.description.setText(descriptions[position]);

			// The switch carries its row position as a tag.
			holder.checkBox.setTag(position);
			// Each row sets checked both ways, so a recycled switch never keeps the state of the
			// row it showed before.
			if (position== 0)
			{
				if (prefs.isMultipleViewEnabled())
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			}
			else if (position == 1) {
				if (prefs.isBackgroundPlayingPopupEnabled())
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			}
			else if (position == 2) {
				if (prefs.isSubtitleEnabled())
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			}
			else if (position == 3) {
				if (prefs.isLimitPopupEnabled())
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			}
			return convertView;
		}

		public class ViewHolder {
			public SwitchCompat checkBox;
			public TextView title;
			public TextView description;
		}

	}

	/**
	 * Clears the ad's earlier view registration, then inflates the banner layout into the
	 * container. Each call adds another layout to the container. It puts the ad options view at
	 * index 0 of its slot, fills the texts, and registers the layout with the icon view, with only
	 * the title and button taking clicks.
	 */
	public final void showNativeBannerAd(NativeBannerAd ad) {
		ad.unregisterView();
		adContainer =  findViewById(R.id.native_banner_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, adContainer, false);
		adContainer.addView(adView);
		//Add the AdOptionsView
		RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
		com.facebook.ads.AdOptionsView adOptionsView = new AdOptionsView(this, ad, adContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		// Setting the Text.
		TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView =  adView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

		nativeAdCallToAction.setText(ad.getAdCallToAction());
		// INVISIBLE keeps the button's space in the layout when the ad has no call to action.
		nativeAdCallToAction.setVisibility(
				ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(ad.getAdvertiserName());
		nativeAdSocialContext.setText(ad.getAdSocialContext());
		sponsoredLabel.setText(ad.getSponsoredTranslation());

		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		ad.registerViewForInteraction(
				adView,
				nativeAdIconView,
				clickableViews);

	}

	/**
	 * Loads an AdMob native ad into the small template card, only when AdConfig.admobEnabled is
	 * set. Every exception is swallowed, so a failed load just leaves the card hidden.
	 */
	public void loadAdmobNativeAd()
	{
		try
		{
			if (AdConfig.admobEnabled)
			{
				// The SDK is started with the app id before the loader is built.
				MobileAds.initialize(this, AdConfig.admobAppId);
				String adUnitId = AdConfig.admobNativeId;
				AdLoader adLoader = null;
				AdLoader.Builder nativeAdBuilder = new AdLoader.Builder(this, adUnitId);
				UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
						// The card stays hidden until an ad actually arrives.
						findViewById(R.id.card_admobsmallnative).setVisibility(View.VISIBLE);
						NativeTemplateStyle styles = new NativeTemplateStyle();
						TemplateView template =  findViewById(R.id.admobsmallnative);
						template.setStyles(styles);
						template.setNativeAd(nativeAd);
					}
				};
				nativeAdBuilder.forUnifiedNativeAd(listener);
				adLoader = nativeAdBuilder.build();
				// The outer catch absorbs an exception from the load, so a failed request leaves
				// the card hidden.
				adLoader.loadAd(new AdRequest.Builder().build());
			}
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Uses the native banner id of the first ad config. onCreate calls this only when that list is
	 * non-empty.
	 */
	public void loadFacebookBannerAd() {
		bannerAd = new com.facebook.ads.NativeBannerAd(
				this, Splace_Activity.adConfigs.get(0).fbNativeBannerId);
		com.facebook.ads.NativeAdListener nativeAdListener = new com.facebook.ads.NativeAdListener() {
			@Override
			public void onMediaDownloaded(com.facebook.ads.Ad ad) {
				// Native ad finished downloading all assets.
			}

			@Override
			public void onError(com.facebook.ads.Ad ad, AdError adError) {
				// Native ad failed to load.
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				// Native ad is loaded and ready to be displayed.
				if (bannerAd == null || bannerAd != ad) {
					return;
				}
				// Inflate Native Banner Ad into Container
				showNativeBannerAd(bannerAd);
			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
				// Native ad clicked.
			}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {
				// Native ad impression.
			}
		};


		// The listener is attached before loadAd so the load result reaches it.
		bannerAd.setAdListener(nativeAdListener);

		// Request an ad
		bannerAd.loadAd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must be set before the adapter reads prefs.
		prefs = SettingsPrefs.getInstance(SettingActivity.this);
		setContentView(R.layout.settings);
		// Only the first config entry chooses the network. An adNetwork other than "admob" or "fb"
		// shows no ad.
		if (Splace_Activity.adConfigs != null && Splace_Activity.adConfigs.size() > 0) {
			// Case-sensitive match, so "AdMob" would show no ad.
			if (Splace_Activity.adConfigs.get(0).adNetwork.equals("admob")) {
				loadAdmobNativeAd();
			} else if (Splace_Activity.adConfigs.get(0).adNetwork.equals("fb")) {
				loadFacebookBannerAd();
			}
		}

		toolbar = findViewById(R.id.htab_toolbar);
		SettingActivity.this.setSupportActionBar(toolbar);
		// setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
		// here.
		SettingActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SettingActivity.this.getSupportActionBar().setTitle("Settings");

		toolbar.setNavigationOnClickListener(new FinishClickListener(SettingActivity.this));
		int sdkVersion = Build.VERSION.SDK_INT;
		// True only when the test video activity found a timed-text track and the API level is 18
		// or higher. Both branches assign the same four titles and descriptions.
		if (prefs.preferences.getBoolean(prefs.showInternalSubtitleInDeviceKey, false) && sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			titles = new String[]{"Multiple Video Players", "Play in Background", "Show External Subtitle",
					"Popup inside Screen"};
			descriptions = new String[]{"you can play upto 3 video Popup Players",
					"Minimize popup to play in Background",
					".srt file with name and location same as of video will be loaded",
					"Limit the popup to screen width and height"};
		} else {

			titles = new String[]{"Multiple Video Players", "Play in Background",
					"Show External Subtitle",
					"Popup inside Screen"};
			descriptions = new String[]{"you can play upto 3 video Popup Players",
					"Minimize popup to play in Background",
					".srt file with name and location same as of video will be loaded",
					"Limit the popup to screen width and height"};
		}
		// Created after both arrays are filled, because getView reads them by position.
		adapter = new SettingListAdapter(titles);
		listView = findViewById(R.id.listView1);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SettingItemClickListener(SettingActivity.this));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
