/*
 * Lets the user crop the shared image in HomeActivity.bitmap before editing it. onCreate loads a
 * banner ad, shows that bitmap in a crop view set to 1:1, and looks up the seven aspect-ratio
 * option rows and their labels. onClick maps a tapped row to a ratio on the crop view and calls
 * selectOption to highlight that row. The Next button requests an interstitial, writes the cropped
 * result back into HomeActivity.bitmap, opens PhotoEditorActivity and finishes. onDestroy releases
 * the banner.
 */
package com.fenvavik.photoframe.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenvavik.photoframe.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import unnamed.AppContextHolder;

public class CuttingActivity extends AppCompatActivity {
    RelativeLayout backButton;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * The seven option rows below use the same view ids that onClick and selectOption switch on,
     * and each row is paired with one size label from the next group.
     */
    LinearLayout originalLayout;
    LinearLayout squareLayout;
    LinearLayout ratio169Layout;
    LinearLayout ratio56Layout;
    LinearLayout ratio45Layout;
    LinearLayout ratio43Layout;
    LinearLayout customLayout;
    TextView originalSizeText;
    TextView squareSizeText;
    TextView customSizeText;
    TextView size45Text;
    TextView size56Text;
    TextView size169Text;
    TextView size43Text;
    /**
     * Shows HomeActivity.bitmap and produces the cropped copy when Next is pressed.
     */
    CropImageView cropImageView;
    RelativeLayout nextButton;

    /**
     * Sets every row to transparent and every label to the crop_op_text colour. It then gives only
     * the row matching id the crop_op_bg background and a white label, so exactly one option looks
     * selected. An id outside the seven leaves all rows cleared.
     */
    private void selectOption(int id) {
        originalLayout.setBackgroundColor(Color.TRANSPARENT);
        squareLayout.setBackgroundColor(Color.TRANSPARENT);
        ratio45Layout.setBackgroundColor(Color.TRANSPARENT);
        ratio56Layout.setBackgroundColor(Color.TRANSPARENT);
        ratio43Layout.setBackgroundColor(Color.TRANSPARENT);
        ratio169Layout.setBackgroundColor(Color.TRANSPARENT);
        customLayout.setBackgroundColor(Color.TRANSPARENT);
        originalSizeText.setTextColor(getResources().getColor(R.color.crop_op_text));
        squareSizeText.setTextColor(getResources().getColor(R.color.crop_op_text));
        customSizeText.setTextColor(getResources().getColor(R.color.crop_op_text));
        size45Text.setTextColor(getResources().getColor(R.color.crop_op_text));
        size56Text.setTextColor(getResources().getColor(R.color.crop_op_text));
        size169Text.setTextColor(getResources().getColor(R.color.crop_op_text));
        size43Text.setTextColor(getResources().getColor(R.color.crop_op_text));
        switch (id) {
            case R.id.btnCropOriginal:
                originalLayout.setBackgroundColor(getResources().getColor(R.color.crop_op_bg));
                originalSizeText.setTextColor(Color.WHITE);
                return;
            case R.id.btnCropSquare:
                squareLayout.setBackgroundColor(getResources().getColor(R.color.crop_op_bg));
                squareSizeText.setTextColor(Color.WHITE);
                return;
            case R.id.btnCrop4_5:
                ratio45Layout.setBackgroundColor(getResources().getColor(R.color.crop_op_bg));
                size45Text.setTextColor(Color.WHITE);
                return;
            case R.id.btnCrop5_6:
                ratio56Layout.setBackgroundColor(getResources().getColor(R.color.crop_op_bg));
                size56Text.setTextColor(Color.WHITE);
                return;
            case R.id.btnCrop16_9:
                ratio169Layout.setBackgroundColor(getResources().getColor(R.color.crop_op_bg));
                size169Text.setTextColor(Color.WHITE);
                return;
            case R.id.btnCrop4_3:
                ratio43Layout.setBackgroundColor(getResources().getColor(R.color.crop_op_bg));
                size43Text.setTextColor(Color.WHITE);
                return;
            case R.id.btnCropCustom:
                customLayout.setBackgroundColor(getResources().getColor(R.color.crop_op_bg));
                customSizeText.setTextColor(Color.WHITE);
                return;
            default:
                return;
        }
    }

    /**
     * Creates a new interstitial on each call and shows it as soon as it finishes loading. Loading
     * is asynchronous, so this returns before any ad appears. Next finishes this screen at once,
     * so the ad releases itself when it is dismissed or fails, not in onDestroy.
     */
    public void interstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                ad.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                ad.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // The listener is attached before loadAd is called, so the load's callbacks reach it.
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network. A network that is still connecting
        // already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Handles taps on the seven option rows. Each fixed ratio turns on fixed aspect mode, sets the
     * width and height parts, and then highlights the row. For example, 16, 9 gives a frame 16
     * units wide for every 9 high. Any other view id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCropOriginal:
                cropImageView.setFixedAspectRatio(true);
                // Uses the bitmap's own dimensions as the ratio, so a 1200 by 800 image gives a
                // 3:2 frame. This reads the same shared bitmap shown in the view, which must be
                // non-null here.
                cropImageView.setAspectRatio(HomeActivity.bitmap.getWidth(), HomeActivity.bitmap.getHeight());
                selectOption(R.id.btnCropOriginal);
                return;
            case R.id.btnCropSquare:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                selectOption(R.id.btnCropSquare);
                return;
            case R.id.btnCrop4_5:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 5);
                selectOption(R.id.btnCrop4_5);
                return;
            case R.id.btnCrop5_6:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 6);
                selectOption(R.id.btnCrop5_6);
                return;
            case R.id.btnCrop16_9:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(16, 9);
                selectOption(R.id.btnCrop16_9);
                return;
            case R.id.btnCrop4_3:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 3);
                selectOption(R.id.btnCrop4_3);
                return;
            case R.id.btnCropCustom:
                // Turns on free-form cropping, so the frame can be resized to any shape. No ratio
                // is set, and the last one chosen has no effect while fixed mode is off.
                cropImageView.setFixedAspectRatio(false);
                selectOption(R.id.btnCropCustom);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutting);

        // The Audience Network SDK is initialized before the banner is built and loaded.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.bannerAd)).addView(adView);
        // Loading runs in the background, so onCreate continues without waiting for an ad.
        adView.loadAd();
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // The frame starts square, but selectOption is not called here, so no row is highlighted
        // until the user taps one.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        new AppContextHolder(getApplicationContext());
        // The crop view shows the static bitmap held on HomeActivity, and the crop below is taken
        // from this image.
        cropImageView.setImageBitmap(HomeActivity.bitmap);
        this.nextButton = (RelativeLayout) findViewById(R.id.next_main);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // interstitial() only starts an asynchronous load, so the crop and navigation
                // below run right away.
                CuttingActivity.this.interstitial();
                // The crop replaces the shared bitmap, so that static field holds the cropped
                // image when PhotoEditorActivity starts.
                HomeActivity.bitmap = cropImageView.getCroppedImage();
                startActivity(new Intent(CuttingActivity.this, PhotoEditorActivity.class));
                // Finishing removes this screen from the back stack, so going back from the editor
                // does not return to the crop screen.
                finish();
            }
        });
        this.backButton = (RelativeLayout) findViewById(R.id.back_main);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts like the system back button and leaves the shared bitmap uncropped.
                onBackPressed();
            }
        });
        // The labels and rows that selectOption uses are looked up last, still inside onCreate, so
        // they are assigned before any tap can reach onClick.
        originalSizeText = (TextView) findViewById(R.id.org_size);
        squareSizeText = (TextView) findViewById(R.id.square_size);
        customSizeText = (TextView) findViewById(R.id.custom_size);
        size45Text = (TextView) findViewById(R.id.size_4_5);
        size56Text = (TextView) findViewById(R.id.size_5_6);
        size169Text = (TextView) findViewById(R.id.size_16_9);
        size43Text = (TextView) findViewById(R.id.size4_3);
        originalLayout = (LinearLayout) findViewById(R.id.btnCropOriginal);
        squareLayout = (LinearLayout) findViewById(R.id.btnCropSquare);
        ratio45Layout = (LinearLayout) findViewById(R.id.btnCrop4_5);
        ratio56Layout = (LinearLayout) findViewById(R.id.btnCrop5_6);
        ratio43Layout = (LinearLayout) findViewById(R.id.btnCrop4_3);
        customLayout = (LinearLayout) findViewById(R.id.btnCropCustom);
        ratio169Layout = (LinearLayout) findViewById(R.id.btnCrop16_9);
    }

    /**
     * Releases the banner created in onCreate before the base class tears the activity down. The
     * null check covers a destroy that happens before adView was assigned.
     */
    protected void onDestroy() {
        // The interstitial releases itself; see interstitial().
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    protected void onResume() {
        super.onResume();
    }
}
