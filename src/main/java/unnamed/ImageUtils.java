package unnamed;

import android.graphics.BitmapFactory;

public class ImageUtils {
    /**
     * The largest power of two that, applied to the original size still held in options, keeps
     * the decoded picture at least reqWidth x reqHeight; 1 when it is already no larger.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
