package com.fenvavik.photoframe.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvavik.photoframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppInfo;

/**
 * Shows the cropped photo that CuttingActivity left in HomeActivity.bitmap and saves it into the
 * edit folder that MyWorkActivity lists.
 */
public class PhotoEditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_editor);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(HomeActivity.bitmap);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Named by the current time in milliseconds, so MyWorkActivity's reversed order lists the
     * newest first.
     */
    private void save() {
        File folder = new File("/mnt/sdcard/" + AppInfo.Edit_Folder_name + "/");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            HomeActivity.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
