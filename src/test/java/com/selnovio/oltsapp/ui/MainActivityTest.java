/*
 * Starts the whole app under Robolectric, with the host prepared the way an installed app would
 * find it, and checks MainActivity's first screen, that each drawer item opens its screen and
 * closes the drawer, that back closes an open drawer first, and how a USB attach intent is
 * handled. prepareHost, open and screen are public and static so other tests can start and drive
 * MainActivity the same way. Koin's global context is stopped after every test, since each test's
 * application starts it again.
 */
package com.selnovio.oltsapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.selnovio.oltsapp.R;
import com.selnovio.oltsapp.measprepare.MeasPrepareService;

import java.io.File;
import java.time.Duration;

import about.AboutFragment;
import app.connection.PowermeterDriversTest;
import app.filesystem.FileSystemFragment;
import app.measure.MeasureTabsFragment;
import diagnostic.DiagnosticFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as it starts: App with its Koin modules, MainActivity with the drawer and its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        prepareHost(app);
    }

    /** The host's part of the app's start, for every test that starts MainActivity. */
    public static void prepareHost(Application app) throws Exception {
        // what Android's installer sets and Robolectric leaves out
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        // meter.input is set to the file path of the test resource meter/meter.json; turning the
        // resource's URI into a File works only while the resource lies in a folder on disk, not
        // inside a jar.
        System.setProperty("meter.input", new File(MainActivityTest.class.getResource("/meter/meter.json").toURI()).getPath());
        // the host runs the preparation service that MainActivity starts and binds
        MeasPrepareService service = Robolectric.buildService(MeasPrepareService.class).create().startCommand(0, 0).get();
        // Registering this instance's binder for the service's component makes MainActivity's
        // bindService call connect to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeasPrepareService.class), service.onBind(new Intent()));
    }

    /** Opens a screen from the drawer, as the user does; gives the screen. */
    public static Fragment open(MainActivity activity, int item) {
        // The drawer must have finished sliding before the item fires, and the item must be
        // handled, or the test fails; the screen given is whatever fragment then fills the
        // container.
        activity.openDrawer();
        settle(activity.findViewById(R.id.drawer));
        assertTrue(((NavigationView) activity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0));
        settle(activity.findViewById(R.id.drawer));
        return screen(activity);
    }

    @After
    public void tearDown() {
        GlobalContextKt.stopKoin();
    }

    private static void idle() {
        // idleFor moves the looper's clock on by one second and runs every task due within it,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the drawer's slide animation to its end, as the frames of a device would. */
    private static void settle(DrawerLayout drawer) {
        // 40 steps of 50 ms give two seconds of looper time; calling computeScroll after each step
        // lets the drawer take its next settling step, as drawing a frame would, so it ends fully
        // open or fully closed.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    public static Fragment screen(MainActivity activity) {
        // Gives the fragment now in the container, or null when none is there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private MainActivity attach(UsbDevice device) {
        // The device is added to the USB manager with permission already granted, then
        // MainActivity is started by the same attach intent the system sends, carrying the device;
        // setup takes it through create, start and resume before the looper is idled.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        Intent intent = new Intent(app, MainActivity.class).setAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void startsOnDataSourcesAndTheDrawerOpensEachScreen() {
        // Closing the controller at the end of the block ends the activity.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            idle();
            assertTrue(screen(activity) instanceof FileSystemFragment);
            DrawerLayout drawer = activity.findViewById(R.id.drawer);
            NavigationView navigation = activity.findViewById(R.id.navigation);
            // items and screens are read in pairs, item i having to lead to screens[i]; the last
            // pair returns to the starting data sources screen.
            int[] items = {R.id.olts, R.id.diagnostic, R.id.about, R.id.data_sources};
            Class<?>[] screens = {MeasureTabsFragment.class, DiagnosticFragment.class, AboutFragment.class, FileSystemFragment.class};
            for (int i = 0; i < items.length; i++) {
                activity.openDrawer();
                settle(drawer);
                assertTrue(drawer.isDrawerOpen(Gravity.START));
                assertTrue(navigation.getMenu().performIdentifierAction(items[i], 0));
                settle(drawer);
                // The expected class name is the failure message, so a wrong screen says which one
                // was wanted.
                assertTrue(screens[i].getSimpleName(), screens[i].isInstance(screen(activity)));
                assertFalse(drawer.isDrawerOpen(Gravity.START));
                if (items[i] == R.id.about) {
                    assertEquals("OLTS\nVersion 1.0", ((TextView) activity.findViewById(R.id.infoText)).getText().toString());
                }
            }
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            DrawerLayout drawer = activity.findViewById(R.id.drawer);
            activity.openDrawer();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            // Back with the drawer open only closes it: the activity keeps running and stays on
            // its first screen.
            activity.onBackPressed();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            assertFalse(activity.isFinishing());
            assertTrue(screen(activity) instanceof FileSystemFragment);
        }
    }

    @Test
    public void attachedMeterOpensTheMeasurementScreenAndConnects() {
        // The attached device built from these values brings up the measurement screen on start
        // and begins connecting.
        MainActivity activity = attach(PowermeterDriversTest.device("/dev/bus/usb/001/002", 1240, 10));
        Fragment screen = screen(activity);
        assertTrue(screen instanceof MeasureTabsFragment);
        MeasureTabsFragment measure = (MeasureTabsFragment) screen;
        // Connecting can take more than one idle, so the looper is idled up to 50 times, one
        // second of looper time each, until connected is TRUE; Boolean.TRUE.equals also copes with
        // the value still being null.
        for (int i = 0; i < 50 && !Boolean.TRUE.equals(measure.getViewModel().getConnected().getValue()); i++) {
            idle();
        }
        assertEquals(Boolean.TRUE, measure.getViewModel().getConnected().getValue());
        // The drawer's checked item follows to the measurement entry, matching the screen shown.
        assertEquals(R.id.olts, ((NavigationView) activity.findViewById(R.id.navigation)).getCheckedItem().getItemId());
    }

    @Test
    public void anotherAttachedDeviceChangesNothing() {
        // A device built from other values leaves the app on its starting data sources screen.
        MainActivity activity = attach(PowermeterDriversTest.device("/dev/bus/usb/001/002", 1027, 24577));
        assertTrue(screen(activity) instanceof FileSystemFragment);
    }
}
