/*
 * Robolectric tests for the crop screen. Each builds CuttingActivity over a prepared
 * HomeActivity.bitmap and clicks its buttons. Each then reads the result back from that same
 * static field, from the intent it started, and from its finishing flag.
 */
package com.fenvavik.photoframe.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.fenvavik.photoframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CuttingActivityTest {

    private CuttingActivity start() {
        // A red picture with a green band where its centred 16:9 window lies.
        HomeActivity.bitmap = Bitmap.createBitmap(1920, 1440, Bitmap.Config.ARGB_8888);
        HomeActivity.bitmap.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // The band covers rows 180 to 1259. A 1920-wide 16:9 window is 1080 high, and (1440 -
        // 1080) / 2 = 180 puts its top there.
        new Canvas(HomeActivity.bitmap).drawRect(0, 180, 1920, 1260, green);
        // setup() runs create, start and resume, so the views exist before any click.
        return Robolectric.buildActivity(CuttingActivity.class).setup().get();
    }

    @Test
    public void nextPutsTheChosenRatioCutFromTheCentreAndOpensTheEditor() {
        CuttingActivity activity = start();
        activity.findViewById(R.id.btnCrop16_9).performClick();
        // The chosen ratio shows the crop_op_bg background and a white label, while the other
        // buttons stay transparent.
        assertEquals(activity.getResources().getColor(R.color.crop_op_bg), ((ColorDrawable) activity.findViewById(R.id.btnCrop16_9).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.size_16_9)).getCurrentTextColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.findViewById(R.id.btnCropSquare).getBackground()).getColor());

        activity.findViewById(R.id.next_main).performClick();
        // After next, the activity has replaced the static bitmap with its crop, which the editor
        // then shows.
        Bitmap crop = HomeActivity.bitmap;
        assertEquals(1920, crop.getWidth());
        assertEquals(1080, crop.getHeight());
        // Green at both corners means no red row was kept, so the cut lies exactly on the band.
        assertEquals(Color.GREEN, crop.getPixel(0, 0));
        assertEquals(Color.GREEN, crop.getPixel(1919, 1079));
        assertEquals(PhotoEditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The activity finishes after opening the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeaves() {
        CuttingActivity activity = start();
        activity.findViewById(R.id.back_main).performClick();
        // Back starts nothing and only finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
