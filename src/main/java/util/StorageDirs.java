package util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders: its data folder, the folder of its native libraries, and a log folder.
 */
public final class StorageDirs {
    private final Context context;

    public StorageDirs(Context context) {
        this.context = context;
    }

    public File getDataDir() {
        return context.getFilesDir();
    }

    public File getLibDir() {
        return new File(context.getApplicationInfo().nativeLibraryDir);
    }

    /**
     * The log folder exists when this returns: callers create files in it directly.
     */
    public File getLogDir() {
        File dir = new File(getDataDir(), "log");
        dir.mkdirs();
        return dir;
    }
}
