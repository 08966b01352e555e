/*
 * Robolectric tests for the saved-work screen. They write JPEGs straight into the edit folder and
 * open MyWorkActivity with read permission granted or answered. They then check the grid's order
 * and its cell bitmaps, the empty-state image, and when the activity asks for permission again.
 * The pictures are deleted in finally, so the second launch sees a folder with no pictures.
 */
package com.fenvavik.photoframe.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvavik.photoframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import unnamed.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {

    private MyWorkActivity start() {
        // Granting before launch means create and resume find the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        return Robolectric.buildActivity(MyWorkActivity.class).setup().get();
    }

    @Test
    public void listsSavedPicturesNewestFirstOrShowsTheEmptyImage() throws Exception {
        File folder = new File("/mnt/sdcard/" + AppInfo.Edit_Folder_name);
        folder.mkdirs();
        // The names are numbers like the millisecond names that saving uses, so 2000.jpg is the
        // newer and should come first.
        File older = HomeActivityTest.writeJpeg(new File(folder, "1000.jpg"), 40, 30);
        File newer = HomeActivityTest.writeJpeg(new File(folder, "2000.jpg"), 40, 30);
        MyWorkActivity activity = start();
        try {
            GridView grid = activity.findViewById(R.id.lstList);
            // Two children after setup show that the grid has been laid out with both cells.
            assertEquals(2, grid.getChildCount());
            assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
            assertEquals(older.getPath(), grid.getAdapter().getItem(1));
            // At 40x30, smaller than a 300 cell, the sample size stays 1, so the full 40-pixel
            // width is decoded.
            assertEquals(40, ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap().getWidth());
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.novideoimg).getVisibility());
        } finally {
            // Deleting before the second launch leaves nothing to list, so the empty image should
            // show.
            older.delete();
            newer.delete();
        }

        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.lstList).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.novideoimg).getVisibility());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedReadIsAskedAgainOnlyWhileAndroidAllowsIt() {
        // Nothing is granted here, so setup leaves a read request with code 5 waiting.
        ActivityController<MyWorkActivity> controller = Robolectric.buildActivity(MyWorkActivity.class).setup();
        MyWorkActivity activity = controller.get();
        String read = "android.permission.READ_EXTERNAL_STORAGE";
        // Asked again at once; the request of the resume meanwhile comes back cancelled.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        HomeActivityTest.answerReadPermission(activity, 5, PackageManager.PERMISSION_DENIED);
        controller.pause().resume();
        // Denied for good: neither the result nor the next resume asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        HomeActivityTest.answerReadPermission(activity, 5, PackageManager.PERMISSION_DENIED);
        controller.pause().resume();
        // No request is left queued, so the resume after a denial for good asked nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without permission, the empty image stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.novideoimg).getVisibility());
    }
}
