/*
 * Robolectric tests for the home screen. start() launches whatever the manifest names as launcher
 * and cancels every request still pending from onCreate, so each test begins with an empty queue
 * of started intents. The tests then drive the drawer, the buttons, the back press and the
 * read-permission flow, and read each reaction from the next started intent, the latest dialog or
 * HomeActivity.bitmap. writeJpeg and answerReadPermission are static so MyWorkActivityTest can
 * reuse them.
 */
package com.fenvavik.photoframe.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.Menu;
import android.widget.RatingBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fenvavik.photoframe.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * This is the store page expected from rate and share. The rating dialog's link is checked
     * separately, with http.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.fenvavik.photoframe";

    /**
     * Launches the manifest's launcher activity.
     */
    private HomeActivity start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenvavik.photoframe");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails unless the manifest's launcher is HomeActivity, so this also checks the
        // manifest.
        HomeActivity activity = (HomeActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // The user dismisses the storage permission request of onCreate.
        Intent request;
        // Permission requests arrive as started intents. Each call pops one, so the loop answers
        // every pending request until none is left.
        while ((request = nextStarted(activity)) != null) {
            shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        }
        return activity;
    }

    private static Intent nextStarted(Activity activity) {
        // Pops the oldest started intent, so each intent is seen once, and returns null when none
        // is queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Files made here are deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only the size of the picture matters to callers. The file is returned so the call can sit
     * inside an expression.
     */
    static File writeJpeg(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The user answers the permission request that the activity has just made with this code.
     */
    static void answerReadPermission(Activity activity, int requestCode, int result) {
        // A request made with another code fails here before it is answered.
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        Intent request = nextStarted(activity);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Granting in the shadow as well keeps later permission checks in line with the answer
        // that is sent.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        }
        // The names and results extras carry the same arrays that the platform's permission screen
        // returns, and the framework turns them into onRequestPermissionsResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.READ_EXTERNAL_STORAGE"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void startShowsToolbarDrawerAndAsksForStorage() throws Exception {
        HomeActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Exactly four items are expected, no more.
        assertEquals(4, menu.size());
        assertNotNull(menu.findItem(R.id.home));
        assertNotNull(menu.findItem(R.id.more));
        assertNotNull(menu.findItem(R.id.rate));
        assertNotNull(menu.findItem(R.id.share));
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void drawerItemsOpenPagesShareAndClose() throws Exception {
        HomeActivity activity = start();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // 8388611 is Gravity.START. Passing false opens the drawer without animation, so it is
        // open at once.
        drawer.openDrawer(8388611, false);
        activity.onNavigationItemSelected(menu.findItem(R.id.home));
        // The drawer slides shut as it is drawn; computeScroll stands in for the frames.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(activity.getMainLooper()).idle();
        // Home only closes the drawer and starts nothing.
        assertFalse(drawer.isDrawerOpen(8388611));
        assertEquals(null, nextStarted(activity));

        activity.onNavigationItemSelected(menu.findItem(R.id.more));
        // More opens the address held in the more_app string.
        assertEquals(activity.getString(R.string.more_app), nextStarted(activity).getDataString());

        activity.onNavigationItemSelected(menu.findItem(R.id.rate));
        assertEquals(STORE, nextStarted(activity).getDataString());

        // Share waits for read permission (code 5), then sends the store link as text.
        activity.onNavigationItemSelected(menu.findItem(R.id.share));
        answerReadPermission(activity, 5, PackageManager.PERMISSION_GRANTED);
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreButtonOpensMoreAppsWhenItsAnimationEnds() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.btnmore).performClick();
        assertEquals(null, nextStarted(activity));
        // The click alone starts nothing. Idling the looper for a second runs the button's
        // animation to its end, and the intent is started then.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.more_app), intent.getDataString());
    }

    @Test
    public void backShowsRatingDialog() throws Exception {
        HomeActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RatingBar ratingBar = dialog.findViewById(R.id.dialog_rating_rating_bar);

        // Two stars open the feedback form and keep the dialog.
        ratingBar.setRating(2);
        // Below the threshold, the rating opens a feedback form.
        assertTrue(nextStarted(activity).getDataString().contains("docs.google.com/forms"));
        assertTrue(dialog.isShowing());

        // Four stars open the store page and close the dialog.
        ratingBar.setRating(4);
        assertEquals("http://play.google.com/store/apps/details?id=com.fenvavik.photoframe", nextStarted(activity).getDataString());
        // At four stars, the dialog closes itself after opening the store.
        assertFalse(dialog.isShowing());

        // Its button closes the app.
        activity.onBackPressed();
        // A second back press shows the dialog again, and its positive button finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rating_button_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAsksForReadPermissionThenPicksFitsTurnsAndOpensCutting() throws Exception {
        HomeActivity activity = start();
        // A cancelled request and one denied for good end there.
        activity.findViewById(R.id.btnstart).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.btnstart).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answerReadPermission(activity, 2, PackageManager.PERMISSION_DENIED);
        // A denial with no rationale allowed leaves no new request and no pick.
        assertEquals(null, nextStarted(activity));

        // Denied while Android still lets it ask, it asks again with code 2; granted, the pick
        // goes on from the permission result.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", true);
        activity.findViewById(R.id.btnstart).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answerReadPermission(activity, 2, PackageManager.PERMISSION_DENIED);
        // This second answer is for the request the activity repeated with code 2 after the first
        // denial.
        answerReadPermission(activity, 2, PackageManager.PERMISSION_GRANTED);
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is made for a result, with request code 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // The photo is portrait at 3000x4000, and orientation 6 is the EXIF value for a 90-degree
        // clockwise turn. Fitted into 1440x2048 it becomes 1440x1920, since 0.75 is wider than
        // 1440/2048, and turned it becomes 1920x1440.
        File photo = writeJpeg(tmp.newFile("photo.jpg"), 3000, 4000);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cutting = null;
        // The picked photo is handled asynchronously, so the loop sleeps and runs posted work on
        // the main looper until the cutting intent appears, for up to 200 x 100 ms = 20 s.
        for (int i = 0; i < 200 && cutting == null; i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idle();
            cutting = nextStarted(activity);
        }
        assertEquals(CuttingActivity.class.getName(), cutting.getComponent().getClassName());
        assertEquals(1920, HomeActivity.bitmap.getWidth());
        assertEquals(1440, HomeActivity.bitmap.getHeight());
    }

    @Test
    public void compressImageFitsInto1440x2048() throws Exception {
        HomeActivity.ImageCompressTask task = start().new ImageCompressTask(true);
        // width, height in; width, height out: taller, wider, exactly that ratio, already small
        int[][] cases = {{1000, 3000, 682, 2048}, {4000, 3000, 1440, 1080}, {2880, 4096, 1440, 2048}, {100, 200, 100, 200}};
        for (int[] c : cases) {
            File file = writeJpeg(tmp.newFile(), c[0], c[1]);
            Bitmap bitmap = task.compressImage(Uri.fromFile(file).toString());
            assertEquals(c[2], bitmap.getWidth());
            assertEquals(c[3], bitmap.getHeight());
        }
    }
}
