package unnamed;

import android.content.Context;

/**
 * Keeps the application context where the app can reach it.
 */
public class AppContextHolder {
    public static Context context;

    public AppContextHolder(Context context) {
        AppContextHolder.context = context;
    }
}
