package start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovio.oltsapp.measprepare.MeasPrepareService;
import com.selnovio.oltsapp.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;

import cloudserver.CloudServer;
import externalstorage.ExternalStorageProvider;
import rserver.RServer;
import settings.SettingsProvider;
import settings.SettingsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in the Robolectric host with the stand-ins of stubs/. It starts the
 * stand-in R-Server and cloud server on 127.0.0.1 and points the settings at them, registers the
 * documents provider on target/start/storage, gives the simulated meter its input, then creates App
 * and MainActivity, prints what the screen shows and writes target/start/screen.png.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        File out = new File("target/start").getAbsoluteFile();
        File storage = new File(out, "storage/Documents");
        storage.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        System.setProperty("meter.input", new File("src/test/resources/meter/meter.json").getAbsolutePath());
        // the host runs the preparation service that MainActivity starts and binds
        MeasPrepareService service = Robolectric.buildService(MeasPrepareService.class).create().startCommand(0, 0).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeasPrepareService.class), service.onBind(new Intent()));

        SettingsProvider settings = new SettingsRepository(app);
        try (RServer rServer = new RServer(33001, new File(out, "rserver"), Collections.singletonList(settings.getDeviceInfoStore().getSerialNumber()), Collections.emptyList())) {
            CloudServer cloud = new CloudServer(0, "user", "secret", "Default");
            try {
                settings.getDeviceInfoStore().setServerAddress("127.0.0.1");
                settings.getConnectionStore().setServerUrl(cloud.getUrl());
                settings.getConnectionStore().setCredentials(new Pair<>("user", "secret"));
                ExternalStorageProvider.register(new File(out, "storage"));
                settings.getConnectionStore().setLocalPath(ExternalStorageProvider.treeUri("Documents").toString());

                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                View root = activity.getWindow().getDecorView();
                System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
                print(root);
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(out, "screen.png");
                try (OutputStream stream = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                System.out.println("Screenshot: " + png);
            } finally {
                cloud.stop();
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
