/*
 * Shows the user's saved images from the app's edit folder in a grid, with a banner ad and an
 * interstitial on leaving. Every onResume runs setupViews. It rescans when read access is held,
 * shows either the empty image or the grid depending on the size of the shared static list
 * AppInfo.IMAGEALLARY, sorts that list, and binds a new ImageAdapter to it. A permission grant
 * triggers a rescan from onRequestPermissionsResult, and readDenied stops any further requests.
 */
package com.fenvavik.photoframe.activitys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenvavik.photoframe.R;

import java.io.File;
import java.util.Collections;

import unnamed.AppInfo;
import unnamed.ImageAdapter;

public class MyWorkActivity extends AppCompatActivity {
    private ImageView backButton;
    private ImageAdapter imageAdapter;
    private GridView imageGrid;
    private ImageView emptyView;
    private InterstitialAd interstitialAd;
    /**
     * Set when read access is denied and Android would no longer show the dialog, so that
     * onResume stops asking.
     */
    private boolean readDenied;

    AdView bannerAdView;

    /**
     * The emptiness check uses the list as checkPermissionAndScan left it. While a permission
     * request is pending no scan has run, so the list still holds its previous contents.
     */
    private void setupViews() {
        emptyView = findViewById(R.id.novideoimg);
        imageGrid =  findViewById(R.id.lstList);
        checkPermissionAndScan();
        if (AppInfo.IMAGEALLARY.size() <= 0){
            emptyView.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
        }
        else{
            emptyView.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
        }
        backButton =  findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWorkActivity.this.onBackPressed();
            }
        });
        // Sorted in natural order and then reversed, which gives descending order. This happens
        // before the adapter is built, so the grid gets the final order.
        Collections.sort(AppInfo.IMAGEALLARY);
        Collections.reverse(AppInfo.IMAGEALLARY);
        imageAdapter = new ImageAdapter(MyWorkActivity.this, AppInfo.IMAGEALLARY);
        imageGrid.setAdapter(imageAdapter);
    }

    private void scanImages() {
        // Cleared first, so entries from an earlier scan are dropped before AppInfo.listAllImages
        // runs on the folder.
        AppInfo.IMAGEALLARY.clear();
        File file = new File("/mnt/sdcard/" + AppInfo.Edit_Folder_name+"/");
        AppInfo.listAllImages(file);
    }

    private void checkPermissionAndScan() {
        // Below API 23 the grant comes at install time. Otherwise a missing grant is requested
        // with code 5, unless readDenied shows the user has refused for good.
        if (Build.VERSION.SDK_INT < 23) {
            scanImages();
        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            scanImages();
        } else if (!readDenied) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
        }
    }


    public void interstitial() {

            // Builds a new interstitial on every call and starts loading it, so each back press
            // loads its own ad.
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    MyWorkActivity.this.interstitialAd.show();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    ad.destroy();
                }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        ad.destroy();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

            });
            interstitialAd.loadAd();
    }


    /**
     * Returns false when there is no active network. A connection still being set up counts as
     * online.
     */
    public boolean isOnline() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // interstitial() only starts loading; the ad is shown from onAdLoaded and released when it
        // is dismissed or fails, since this screen is gone by then.
        interstitial();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_work);
        // The banner is created in code, added to the bannerAd container and loaded. onDestroy
        // releases it.
        bannerAdView = new AdView( this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer =  findViewById(R.id.bannerAd);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();

    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still in place.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            }
        super.onDestroy();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request comes back with no results.
        if (requestCode == 5 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanImages();
            } else if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
            } else {
                readDenied = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupViews();
    }

}
