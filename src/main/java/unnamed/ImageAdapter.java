/*
 * Backs a grid with a list of file paths, where each position maps to one path. getView reuses a
 * recycled ImageView or builds a square CENTER_CROP cell. It then decodes that path twice: once
 * for the picture's size, and once for pixels at the sample size that ImageUtils picks for
 * CELL_SIZE.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * MyWorkActivity's grid: each cell shows one saved picture, decoded subsampled to the cell size.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * In pixels, this is both the cell's side and the decode target, so a picture is only
     * subsampled while it stays at least 300x300.
     */
    private static final int CELL_SIZE = 300;
    private final Context context;
    /**
     * The caller's list is held as given, so getCount and getView read it as it stands at call
     * time.
     */
    private final ArrayList<String> paths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows the list order rather than a picture.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are only ever created as ImageViews below, so a recycled view can be cast.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(CELL_SIZE, CELL_SIZE));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight, which calculateInSampleSize needs, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(position), options);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, CELL_SIZE, CELL_SIZE);
        // It must be reset, or the next decode would again return no bitmap. For a 4000x3000 file
        // the sample is 8, giving about 500x375.
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
        return imageView;
    }
}
