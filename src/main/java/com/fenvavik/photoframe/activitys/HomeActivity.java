/*
 * Runs the app's home screen: a navigation drawer, three animated buttons, a native ad, and a
 * rating dialog shown on back press. The start button's animation leads to a permission check and
 * a gallery pick. The picked URI comes back in onActivityResult, and ImageCompressTask then
 * decodes, shrinks and EXIF-rotates the image off the main thread before starting CuttingActivity.
 * The image is handed over through the static bitmap field, and imageUri keeps the last picked
 * URI. Storage permission requests use codes 1, 2 and 5, and onRequestPermissionsResult acts only
 * on 2 (pick) and 5 (share).
 */
package com.fenvavik.photoframe.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.fenvavik.photoframe.R;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageUtils;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in onPostExecute just before CuttingActivity starts and overwritten on every pick. Being
     * static, it can be read from other classes without an intent extra.
     */
    public static Bitmap bitmap;
    /**
     * Last URI returned by the gallery picker, set in onActivityResult.
     */
    public static Uri imageUri;
    private ImageView btnStart, btnCreation, btnMore;
    /**
     * Each button gets its own animation object, loaded separately in onCreate, because
     * setupButtons gives each one a different end listener and one shared object would keep only
     * the last listener set.
     */
    public Animation mbtnStartAnimation, mbtnMyworkAnimation, mMoreAnim;
    /**
     * Latest star value from the rating dialog. It is a field, so it carries over between openings
     * of the dialog.
     */
    float rating = 0;
    DrawerLayout drawerLayout;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private LinearLayout adContainer;
    private String logTag = "HomeActivity";

    /**
     * Shows a full-screen rating dialog with no title. Touches outside it are ignored, but the
     * back key still cancels it. Its positive button is the way out of this activity, because
     * onBackPressed always lands here.
     */
    public void dialogRateFeedback() {
        final Dialog dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.app_rating_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        TextView button_positive = (TextView) dialog.findViewById(R.id.dialog_rating_button_positive);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar);
        ratingBar.setFocusable(false);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating2, boolean fromUser) {
                // Fires on every change, including changes made by code, because fromUser is not
                // checked. A value of 2.0 or less counts as low, so 2.5 goes to the store.
                HomeActivity.this.rating = rating2;
                // Low ratings open the feedback form, higher ones the store page
                if (HomeActivity.this.rating <= 2.0f) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?usp=sf_link"));
                    HomeActivity.this.startActivity(intent);
                    // Returns before dismiss, so the dialog is still open when the user comes back
                    // from the form.
                    return;
                }
                try {
                    HomeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName())));
                } catch (ActivityNotFoundException unused) {
                    HomeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName())));
                }
                // Dismissed only on the store path, after the store page has been started.
                dialog.dismiss();
            }
        });
        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so its window is not left attached to a finishing
                // activity.
                dialog.dismiss();
                HomeActivity.this.finish();
                HomeActivity.super.finish();
            }
        });
    }

    /**
     * Uses the market scheme, which only a store app handles. When none is installed,
     * startActivity throws and a toast is shown instead.
     */
    public void gotoStore() {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false when there is no active network. A connection that is still being set up
     * counts as online, just like a finished one.
     */
    public boolean isOnline() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Below API 23 storage permission is granted at install time, so this reports true. Otherwise
     * a missing grant starts an asynchronous request with code 1 and returns false at once. The
     * answer arrives later in onRequestPermissionsResult, which takes no action for code 1.
     */
    @SuppressLint({"WrongConstant"})
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Log.v("activity", "Permission is granted");
            return true;
        }
        Log.v("activity", "Permission is revoked");
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        return false;
    }

    /**
     * Same steps as the write check, but for read access, and also under code 1.
     */
    @SuppressLint({"WrongConstant"})
    public boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Log.v("activity", "Permission is granted");
            return true;
        }
        Log.v("activity", "Permission is revoked");
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the request code pickImage uses. RESULT_OK is required because a cancelled
        // pick returns no data. Decoding runs in ImageCompressTask so large photos are not read on
        // the main thread.
        if (resultCode == RESULT_OK && requestCode == 1) {
            imageUri = data.getData();
            new ImageCompressTask(true).execute(imageUri.toString());
        }
    }

    /**
     * Always opens the rating dialog instead of the default back handling, so leaving the screen
     * happens through the dialog's button.
     */
    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.isDrawerOpen(GravityCompat.START);
        }
        dialogRateFeedback();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The drawer toggle needs the toolbar already set as the action bar. syncState then shows
        // the icon that matches the drawer's current open or closed state.
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The ad SDK is initialised before the NativeAd is created, and the listener is set before
        // loadAd, so the load callbacks reach this listener.
        AudienceNetworkAds.initialize(this);
        // This container is made visible only in onAdLoaded. A failed load just logs, leaving the
        // container as the layout declares it.
        this.adContainer = (LinearLayout) findViewById(R.id.lin);
        this.nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native_id));
        this.nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.d(HomeActivity.this.logTag, "Native ad clicked!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                HomeActivity.this.adContainer.setVisibility(View.VISIBLE);
                HomeActivity.this.populateNativeAd(HomeActivity.this.nativeAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(HomeActivity.this.logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(HomeActivity.this.logTag, "Native ad impression logged!");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(HomeActivity.this.logTag, "Native ad finished downloading all assets.");
            }
        });
        this.nativeAd.loadAd();
        // Loaded before setupButtons, which attaches listeners to these fields and would otherwise
        // dereference null.
        this.mbtnStartAnimation = AnimationUtils.loadAnimation(this, R.anim.cenew);
        this.mbtnMyworkAnimation = AnimationUtils.loadAnimation(this, R.anim.cenew);
        this.mMoreAnim = AnimationUtils.loadAnimation(this, R.anim.cenew);
        setupButtons();
        // Both checks can start a request with code 1 straight away. Their return values are not
        // used here.
        isWriteStoragePermissionGranted();
        isReadStoragePermissionGranted();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every item closes the drawer afterwards, and returning true shows the tapped item as
        // selected.
        switch (menuItem.getItemId()) {
            case R.id.home:
                if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    this.drawerLayout.isDrawerOpen(GravityCompat.START);
                    break;
                }
                break;
            case R.id.more:
                openMoreApps();
                break;
            case R.id.rate:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case R.id.share:
                // On API 23 and above, sharing needs read access. A missing grant is requested
                // with code 5, and shareApp runs from onRequestPermissionsResult once it is
                // granted.
                if (Build.VERSION.SDK_INT < 23 || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    shareApp();
                } else {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
                }
                break;
            default:
                break;
        }
        this.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request comes back with no results. A denied one is asked again only while
        // Android would still show the dialog, so "don't ask again" ends it.
        if (grantResults.length == 0) {
            return;
        }
        // Code 2 comes from the start button's pick flow and code 5 from the share item. Any other
        // code, including 1 from onCreate, gets no action.
        if (requestCode != 2) {
            if (requestCode == 5) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareApp();
                } else if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
                }
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
        }
    }

    /**
     * A click only plays that button's animation. The real action runs in the animation's end
     * listener, so it starts once the animation finishes. Start picks an image, creation opens
     * MyWorkActivity, and more opens the more_app string as a URI.
     */
    private void setupButtons() {
        this.btnStart = (ImageView) findViewById(R.id.btnstart);
        this.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.btnStart.startAnimation(HomeActivity.this.mbtnStartAnimation);
            }
        });
        this.btnCreation = (ImageView) findViewById(R.id.btncreation);
        this.btnCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.btnCreation.startAnimation(HomeActivity.this.mbtnMyworkAnimation);
            }
        });
        this.btnMore = (ImageView) findViewById(R.id.btnmore);
        this.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.btnMore.startAnimation(HomeActivity.this.mMoreAnim);
            }
        });
        this.mbtnStartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The same permission gate as share, but with code 2, so the result handler
                // continues with pickImage.
                if (Build.VERSION.SDK_INT < 23) {
                    HomeActivity.this.pickImage();
                } else if (HomeActivity.this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    HomeActivity.this.pickImage();
                } else {
                    HomeActivity.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                }
            }
        });
        this.mbtnMyworkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, MyWorkActivity.class));
            }
        });
        this.mMoreAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HomeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(HomeActivity.this.getString(R.string.more_app))));
            }
        });
    }

    /**
     * Opens the same target as the more button; this one is used by the drawer item.
     */
    private void openMoreApps() {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.more_app))));
    }

    /**
     * Request code 1 links the result to onActivityResult. The picker lists images from shared
     * external storage.
     */
    private void pickImage() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    /**
     * Sends the store link as plain text to whichever app the user picks to receive it.
     */
    private void shareApp() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Called from onAdLoaded. unregisterView first drops any earlier view binding on this ad. The
     * fb_native layout is then inflated without being attached, added to the container, filled
     * from the ad's fields, and registered so the SDK can track clicks and impressions.
     */
    private void populateNativeAd(NativeAd ad) {
        ad.unregisterView();
        this.nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        this.nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native, this.nativeAdContainer, false);
        this.nativeAdContainer.addView(this.nativeAdView);
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        // The ad-choices container is cleared before the view is added at index 0, so only one
        // such view sits there.
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, this.nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView iconView = (AdIconView) this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView titleView = (TextView) this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView mediaView = (MediaView) this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView socialContextView = (TextView) this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView bodyView = (TextView) this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button callToAction = (Button) this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        titleView.setText(ad.getAdvertiserName());
        bodyView.setText(ad.getAdBodyText());
        socialContextView.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        callToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Only the title and the call-to-action button are listed as clickable. The media and icon
        // views are passed to the SDK as separate arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleView);
        clickableViews.add(callToAction);
        ad.registerViewForInteraction(this.nativeAdView, mediaView, iconView, clickableViews);
    }

    /**
     * Runs compressImage on a worker thread. Back on the main thread, it publishes the bitmap and
     * opens CuttingActivity.
     */
    class ImageCompressTask extends AsyncTask<String, Void, Bitmap> {
        public ImageCompressTask(boolean z) {
        }

        @Override
        protected Bitmap doInBackground(String... uris) {
            // Only the first URI is used; onActivityResult passes exactly one.
            return compressImage(uris[0]);
        }

        /**
         * Produces a bitmap no larger than 1440x2048, turned upright according to EXIF. The first
         * decode reads only the header, so it returns null and just fills outWidth and outHeight.
         * A sample size then cuts memory use for the real decode, and the sampled bitmap is
         * stretched onto a canvas of the exact target size.
         */
        public Bitmap compressImage(String uri) {
            String resolveFilePath = resolveFilePath(uri);
            Log.e("FILE_PATH", resolveFilePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(resolveFilePath, options);
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            float ratio = (float) actualWidth / actualHeight;
            float heightF = actualHeight;
            // Fit the image into 1440x2048 while keeping its aspect ratio
            if (heightF > 2048.0f || actualWidth > 1440.0f) {
                // Worked example: a 3000x4000 photo has ratio 0.75, which is above 1440/2048 =
                // 0.703125, so its width becomes 1440 and its height 4000*(1440/3000) = 1920. A
                // 1000x3000 photo has ratio 0.333, so its height becomes 2048 and its width
                // (int)(1000*2048/3000) = 682.
                if (ratio < 0.703125f) {
                    actualWidth = (int) (actualWidth * (2048.0f / heightF));
                    actualHeight = 2048;
                } else {
                    if (ratio > 0.703125f) {
                        actualHeight = (int) (heightF * (1440.0f / actualWidth));
                    } else {
                        // An image with exactly the 1440:2048 shape lands here and becomes
                        // 1440x2048.
                        actualHeight = 2048;
                    }
                    actualWidth = 1440;
                }
            }
            // The target size goes to ImageUtils.calculateInSampleSize, and its result becomes the
            // decoder's downsampling factor.
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Gives the decoder a 16 KB scratch buffer.
            options.inTempStorage = new byte[16384];
            try {
                // On OutOfMemoryError the stack trace is printed, and bitmap keeps the null
                // returned by the bounds-only decode.
                bitmap = BitmapFactory.decodeFile(resolveFilePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            Bitmap createBitmap;
            try {
                // ARGB_8888 takes 4 bytes per pixel, so 1440x1920 needs about 11 MB. On
                // OutOfMemoryError, createBitmap is null.
                createBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                createBitmap = null;
            }
            float widthF = actualWidth;
            // After the real decode, options.outWidth and outHeight hold the sampled bitmap's
            // size, so ratioX and ratioY stretch it to exactly the target size.
            float ratioX = widthF / options.outWidth;
            float scaledHeightF = actualHeight;
            float ratioY = scaledHeightF / options.outHeight;
            float middleX = widthF / 2.0f;
            float middleY = scaledHeightF / 2.0f;
            Matrix scaleMatrix = new Matrix();
            // Scaling pivots on the canvas centre, and the bitmap is drawn centred on that point.
            // Example: a 1500x2000 sampled bitmap going into 1440x1920 gives ratios of 0.96 and is
            // drawn at (-30, -40). Its left edge maps to 720 + (-30 - 720) * 0.96 = 0 and its
            // right edge, 1470, maps to 1440.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(createBitmap);
            canvas.setMatrix(scaleMatrix);
            // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths the scaled pixels.
            canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            try {
                // A missing tag reads as ORIENTATION_UNDEFINED. Like any value other than the three
                // rotations, it leaves the matrix unrotated.
                int attributeInt = new ExifInterface(resolveFilePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + attributeInt);
                Matrix rotateMatrix = new Matrix();
                if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotateMatrix.postRotate(90.0f);
                    Log.d("EXIF", "Exif: " + attributeInt);
                } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotateMatrix.postRotate(180.0f);
                    Log.d("EXIF", "Exif: " + attributeInt);
                } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotateMatrix.postRotate(270.0f);
                    Log.d("EXIF", "Exif: " + attributeInt);
                }
                // Rotating through createBitmap swaps width and height for 90 and 270 degrees, so
                // a 1440x1920 canvas comes back as 1920x1440.
                int width = createBitmap.getWidth();
                int height = createBitmap.getHeight();
                return Bitmap.createBitmap(createBitmap, 0, 0, width, height, rotateMatrix, true);
            } catch (IOException e3) {
                // If the EXIF header cannot be read, the scaled but unrotated canvas is returned.
                e3.printStackTrace();
                return createBitmap;
            }
        }

        /**
         * Turns a content URI into a file path by reading the MediaStore _data column from the
         * first row. When the resolver returns no cursor, the URI's own path is used. The result
         * feeds both decodeFile and ExifInterface.
         */
        private String resolveFilePath(String uri) {
            Uri parse = Uri.parse(uri);
            Cursor query = HomeActivity.this.getContentResolver().query(parse, null, null, null, null);
            if (query == null) {
                return parse.getPath();
            }
            query.moveToFirst();
            String path = query.getString(query.getColumnIndex("_data"));
            query.close();
            return path;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Published through the static field before CuttingActivity starts; only a boolean
            // travels in the intent.
            HomeActivity.bitmap = bitmap;
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this.getApplicationContext());
            Intent intent = new Intent(HomeActivity.this, CuttingActivity.class);
            // The hair extra copies the isHair preference, which reads false if it was never set.
            // Both paths start the same activity.
            if (defaultSharedPreferences.getBoolean("isHair", false)) {
                intent.putExtra("hair", true);
                HomeActivity.this.startActivity(intent);
                return;
            }
            intent.putExtra("hair", false);
            HomeActivity.this.startActivity(intent);
        }
    }
}
