/*
 * A single Robolectric test for saving. It notes the folder's files, places a 160x90 bitmap in
 * HomeActivity.bitmap and clicks save. It then expects exactly one new file, a JPEG of the same
 * size, which it deletes afterwards.
 */
package com.fenvavik.photoframe.activitys;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvavik.photoframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    @Test
    public void saveWritesTheBitmapIntoTheEditFolder() {
        File folder = new File("/mnt/sdcard/" + AppInfo.Edit_Folder_name);
        // Comparing names before and after means files already in the folder don't matter. A
        // missing folder counts as empty.
        Set<String> before = new HashSet<>(folder.exists() ? Arrays.asList(folder.list()) : Arrays.<String>asList());
        HomeActivity.bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        activity.findViewById(R.id.save).performClick();

        Set<String> added = new HashSet<>(Arrays.asList(folder.list()));
        added.removeAll(before);
        assertEquals(1, added.size());
        File saved = new File(folder, added.iterator().next());
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Decoding bounds only is enough to read the type and size without loading pixels.
            BitmapFactory.decodeFile(saved.getPath(), options);
            assertEquals("image/jpeg", options.outMimeType);
            assertEquals(160, options.outWidth);
            assertEquals(90, options.outHeight);
        } finally {
            saved.delete();
        }
    }
}
