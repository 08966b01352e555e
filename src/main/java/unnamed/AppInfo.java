package unnamed;

import java.io.File;
import java.util.ArrayList;

public class AppInfo {
    /**
     * The app's folder under /mnt/sdcard/ that PhotoEditorActivity saves into and MyWorkActivity
     * lists.
     */
    public static String Edit_Folder_name = "PhotoFrame";
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();

    /**
     * Adds the path of every .jpg, .jpeg and .png file under folder to IMAGEALLARY. A folder that
     * does not exist adds nothing.
     */
    public static void listAllImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                listAllImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                IMAGEALLARY.add(file.getAbsolutePath());
            }
        }
    }
}
