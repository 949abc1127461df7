package j3;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import util.FileUtils;
import util.IoUtils;
import util.StorageDirs;

/**
 * Prepares the measurement engine's data: copies the "etc" files the app ships in its assets into
 * the engine's etc folder, where OpmEngine hands them to native code.
 */
public final class OtdrMeasurer {
    private static final String ASSET_DIR = "etc";

    private final Context context;

    public OtdrMeasurer(Context context) {
        this.context = context;
    }

    /**
     * Copies the files one by one, reporting the share done (0..1) after each.
     */
    public void copyEtcFiles(MeasurerProgressListener listener) throws IOException {
        File etcDir = new File(new File(new StorageDirs(context).getDataDir(), "OpmEngine"), ASSET_DIR);
        FileUtils.ensureDirectory(etcDir);
        AssetManager assets = context.getAssets();
        String[] names = assets.list(ASSET_DIR);
        listener.onProgress(0f);
        for (int i = 0; i < names.length; i++) {
            try (InputStream in = assets.open(ASSET_DIR + "/" + names[i]);
                 OutputStream out = new FileOutputStream(new File(etcDir, names[i]))) {
                IoUtils.copy(in, out);
            }
            listener.onProgress((i + 1f) / names.length);
        }
        listener.onProgress(1f);
    }

    public interface MeasurerProgressListener {
        void onProgress(float progress);
    }
}
