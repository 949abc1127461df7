/*
 * Exercises ServerConnection's connect, report upload and report download against an RServer that
 * listens on port 33001 in a temporary folder. The server knows one serial and refuses another.
 * connect() stores a serial, builds a new ServerConnection and idles the main looper until the
 * LiveData has a state after its first one that is not ConnectionInProgress; that last state is
 * the result. Error messages are read through consumeErrorMessage on the ConnectionOut state.
 * After each test, stop disconnects the last connection and closes the server, so that the next
 * test can bind the same port.
 */
package app.lantavia.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.lantavia.connection.ServerConnection.ConnectionState;
import app.report.HtmlReporter;
import com.selnovio.oltsapp.R;
import kotlin.Pair;
import settings.SettingsProvider;
import settings.SettingsRepository;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rserver.RServer;

/** The R-Server jobs through ServerConnection, against the stand-in R-Server on port 33001. */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {

    private static final String KNOWN = "TCWB00OO210243";
    private static final String REFUSED = "TCWB00OO210999";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsProvider settings = new SettingsRepository(app);
    private RServer server;
    private ServerConnection connection;

    @Before
    public void startServer() throws Exception {
        // The server gets port 33001, its storage folder, the list of known serials and the list
        // of refused serials.
        server = new RServer(33001, folder.getRoot(), List.of(KNOWN), List.of(REFUSED));
    }

    @After
    public void stop() throws Exception {
        // connection stays null in a test that never calls connect.
        if (connection != null) {
            connection.disconnect();
        }
        // Closing the server releases port 33001 for the next test.
        server.close();
    }

    @Test
    public void otherSerialsAreTurnedAwayWithTheirMessage() throws Exception {
        // An unknown serial reaches the server as a registration request and ends in ConnectionOut
        // with the not-registered message.
        assertEquals(ConnectionState.ConnectionOut, connect("UNKNOWN42"));
        assertEquals(app.getString(R.string.rserver_connection_fail_target_not_registered),
                ConnectionState.ConnectionOut.consumeErrorMessage());
        assertEquals(List.of("UNKNOWN42"), server.registrationRequests());
        assertFalse(connection.isConnected());

        assertEquals(ConnectionState.ConnectionOut, connect(REFUSED));
        assertEquals(app.getString(R.string.rserver_connection_fail_not_authized),
                ConnectionState.ConnectionOut.consumeErrorMessage());

        // Once the server is closed, even the known serial fails, and the message is the general
        // connection failure.
        server.close();
        assertEquals(ConnectionState.ConnectionOut, connect(KNOWN));
        assertEquals(app.getString(R.string.rserver_connection_fail),
                ConnectionState.ConnectionOut.consumeErrorMessage());
        // an upload without the connection fails
        assertFalse(connection.uploadReport("Site1", page(new byte[]{1}), new Pair<>("trace1", new byte[]{2}), new byte[]{3},
                DeviceInfo.OPM_RESULT.first, "job 12", "site", "comment"));
    }

    @Test
    public void uploadedReportFilesArriveWhole() throws Exception {
        assertEquals(ConnectionState.ConnectionIn, connect(KNOWN));
        // A fixed seed gives the same random payload on every run, so any failure can be repeated.
        Random random = new Random(7);
        byte[] html = new byte[70000];
        random.nextBytes(html);
        byte[] trace = new byte[30649];
        random.nextBytes(trace);
        byte[] photo = {1, 2, 3};
        byte[] xml = PacketBuilder.build(KNOWN, "job 12", "node", "account", "site", "comment", "t1", "tech");
        // The HtmlImage and HtmlPage constructors are not accessible here, so reflection with
        // setAccessible builds them.
        Constructor<HtmlReporter.HtmlImage> image = HtmlReporter.HtmlImage.class.getDeclaredConstructor(byte[].class, String.class);
        image.setAccessible(true);

        // The image is given the path Site1_files/photo.png, yet the server stores it as photo.png
        // beside the other files.
        assertTrue(connection.uploadReport("Site1", page(html, image.newInstance(photo, "Site1_files/photo.png")), new Pair<>("trace1", trace), xml,
                DeviceInfo.OPM_RESULT.first, "job 12", "site", "comment"));

        File report = new File(folder.getRoot(), "Site1");
        // Each file arrives byte for byte in the Site1 folder: the page as .html, the packet as
        // .xml and the trace as .oxlts.
        assertArrayEquals(html, Files.readAllBytes(new File(report, "Site1.html").toPath()));
        assertArrayEquals(xml, Files.readAllBytes(new File(report, "Site1.xml").toPath()));
        assertArrayEquals(trace, Files.readAllBytes(new File(report, "trace1.oxlts").toPath()));
        assertArrayEquals(photo, Files.readAllBytes(new File(report, "photo.png").toPath()));
    }

    @Test
    public void reportFilesTheServerSendsAreWrittenWhole() throws Exception {
        assertEquals(ConnectionState.ConnectionIn, connect(KNOWN));
        Random random = new Random(3);
        byte[] small = new byte[300];
        byte[] large = new byte[2500];
        random.nextBytes(small);
        random.nextBytes(large);
        // one packet; and a body packet, then two header packets of which the first is incomplete
        server.sendReport("Small.html", 1, small, 1000);
        server.sendReport("Large.html", 1, large, 1000);
        // Both files land in the app's files directory. The loop waits up to 250 rounds of 20 ms,
        // about 5 seconds, for Large.html to reach its full length.
        File received = new File(app.getFilesDir(), "Large.html");
        for (int i = 0; i < 250 && received.length() != large.length; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(small, Files.readAllBytes(new File(app.getFilesDir(), "Small.html").toPath()));
        assertArrayEquals(large, Files.readAllBytes(received.toPath()));
    }

    private static HtmlReporter.HtmlPage page(byte[] html, HtmlReporter.HtmlImage... images) throws Exception {
        Constructor<HtmlReporter.HtmlPage> page = HtmlReporter.HtmlPage.class.getDeclaredConstructor(byte[].class, List.class);
        page.setAccessible(true);
        return page.newInstance(html, new ArrayList<>(List.of(images)));
    }

    /** Connects as the storage settings screen does, with the stored address and serial. */
    private ConnectionState connect(String serial) throws InterruptedException {
        // The serial is saved first, so the device info read next carries it together with the
        // stored server address.
        settings.getDeviceInfoStore().setSerialNumber(serial);
        SettingsProvider.DeviceInfoStore device = settings.getDeviceInfoStore();
        // Each call makes a new ServerConnection, and only the last one is disconnected in stop.
        connection = new ServerConnection();
        List<ConnectionState> states = new ArrayList<>();
        connection.ConnectionStateLiveData.observeForever(states::add);
        connection.connectAsync(app, device.getServerAddress(), device.getSerialNumber(), true);
        // The loop waits up to 1000 rounds of 20 ms, about 20 seconds. More than one state is
        // needed because LiveData hands its current value to a new observer at once.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (states.size() > 1 && states.get(states.size() - 1) != ConnectionState.ConnectionInProgress) {
                break;
            }
            Thread.sleep(20);
        }
        // If the wait runs out, the last state may still be ConnectionInProgress, and the caller's
        // assertion then fails on it.
        return states.get(states.size() - 1);
    }
}
