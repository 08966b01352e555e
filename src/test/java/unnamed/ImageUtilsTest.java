/*
 * Checks calculateInSampleSize directly by setting outWidth and outHeight by hand, so no file is
 * decoded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void calculateInSampleSizeKeepsAtLeastTheRequestedSize() {
        // A sample of 2 gives 1500x2000, still at least 1440x1920, while 4 would give 750x1000.
        assertEquals(2, sampleSize(3000, 4000, 1440, 1920));
        // the shorter side limits it
        assertEquals(4, sampleSize(4000, 3000, 500, 500));
        assertEquals(1, sampleSize(1440, 2048, 1440, 2048));
        assertEquals(1, sampleSize(100, 200, 1440, 2048));
    }
}
