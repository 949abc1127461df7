/*
 * Hosts the app's main screens. A navigation drawer picks one of four fragments, and each one
 * replaces the current fragment in a single container. A USB-attach intent, arriving at launch or
 * later, switches to the measurement screen when the device's vendor and product IDs appear in the
 * OLTS device filter resource. Views are looked up through a small cache. The
 * measurement-preparation service is started and then bound in every onCreate.
 */
package com.selnovio.oltsapp.ui;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.selnovio.oltsapp.R;
import com.selnovio.oltsapp.measprepare.MeasPrepareService;

import about.AboutFragment;
import app.filesystem.FileSystemFragment;
import app.measure.MeasureTabsFragment;
import base.BaseActivity;
import common.BackPressHandler;
import app.ui.ViewIds;
import diagnostic.DiagnosticFragment;
import kotlin.text.StringsKt;
import app.usb.DeviceFilter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Memoizes findViewById results by view id, so repeated drawer and navigation lookups skip the
     * view-tree search after the first successful one.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    
    /**
     * The replace transaction is never added to the back stack, so Back does not return to the
     * previous screen. commit() is asynchronous, so callers that need the fragment attached at
     * once must run executePendingTransactions afterwards.
     */
    private final void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private final void handleUsbIntent(Intent usbIntent) {
        UsbDevice device = usbIntent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device != null) {
            // Devices with no matching filter entry are ignored: the current screen and the
            // checked drawer item stay unchanged.
            if (isSupportedDevice(device)) {
                MeasureTabsFragment measureTabsFragment = MeasureTabsFragment.Companion.newInstance();
                showFragment(measureTabsFragment);
                getSupportFragmentManager().executePendingTransactions();
                ((NavigationView) findCachedView(ViewIds.navigation)).setCheckedItem(R.id.olts);
                // The newly created measurement screen's view model is told about the attachment
                // once the switch has been carried out, so the fragment is attached.
                measureTabsFragment.getViewModel().onDeviceAttached();
            }
        }
    }

    private final boolean isSupportedDevice(UsbDevice device) {
        // The filter resource is parsed again on every call. A device matches only if a single
        // entry has both its vendor ID and its product ID; vendor 5 with product 7 does not match
        // entries (5, 8) and (6, 7).
        List<DeviceFilter> oltsdev = DeviceFilter.parse(this, R.xml.device_filter_olts);
        for (DeviceFilter filter : oltsdev) {
            if (device.getVendorId() == filter.vendorId &&
                    device.getProductId() == filter.productId)
                return true;
        }
        return false;
    }

    /**
     * Bound in onCreate with flags 0, so the binding does not create the service itself; it relies
     * on the explicit start call made just before it.
     */
    private final MeasPrepareService.MeasServiceConnection serviceConnection =
            new MeasPrepareService.MeasServiceConnection(this) {
                @Override
                public void onBound(MeasPrepareService.LocalBinder service) {
                    super.onBound(service);
                }
            };

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every selection builds a new fragment instance, even when the item chosen is already on
        // screen.
        Fragment fragment;
        switch (menuItem.getItemId()) {
            case R.id.about:
                fragment = AboutFragment.Companion.newInstance();
                break;
            case R.id.data_sources:
                fragment = FileSystemFragment.Companion.newInstance();
                break;
            case R.id.diagnostic:
                fragment = DiagnosticFragment.Companion.newInstance();
                break;
            case R.id.olts:
                fragment = MeasureTabsFragment.Companion.newInstance();
                break;
            default:
                // Unknown item ids return false, so the item is not marked as selected and the
                // drawer stays open.
                return false;
        }
        showFragment(fragment);
        ((DrawerLayout) findCachedView(ViewIds.drawer)).closeDrawer(Gravity.START);
        return true;
    }

    /**
     * A missing view yields null and is not cached, so the next call searches again.
     */
    public View findCachedView(int i) {
        View view = viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        if (findViewById == null) {
            return null;
        }
        viewCache.put(i, findViewById);
        return findViewById;
    }

    /**
     * Order matters. The drawer is checked first, then every fragment that is visible and
     * implements BackPressHandler. The default back behaviour runs only if none of them returns
     * true.
     */
    @Override
    public void onBackPressed() {
        if (((DrawerLayout) findCachedView(ViewIds.drawer)).isDrawerOpen(Gravity.START)) {
            ((DrawerLayout) findCachedView(ViewIds.drawer)).closeDrawer(Gravity.START);
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.isVisible() && (fragment instanceof BackPressHandler) && ((BackPressHandler) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((NavigationView) findCachedView(ViewIds.navigation)).setNavigationItemSelectedListener(this);
        // The default screen is set only on first creation; after recreation the fragment manager
        // restores the fragments. A USB launch intent then replaces the file-system screen, which
        // is committed first, with the measurement screen.
        if (savedInstanceState == null) {
            ((NavigationView) findCachedView(ViewIds.navigation)).setCheckedItem(R.id.data_sources);
            showFragment(FileSystemFragment.Companion.newInstance());
            if (getIntent() != null) {
                String action = getIntent().getAction();
                // The action is compared ignoring case; a null action makes the comparison false.
                if (StringsKt.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED, action, true)) {
                    handleUsbIntent(getIntent());
                }
            }
        }
        // Both calls run on every creation, including recreation after a configuration change.
        MeasPrepareService.Companion.start(this);
        bindService(new Intent(this, MeasPrepareService.class), serviceConnection, 0);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles attach intents delivered to an already running instance; a null intent yields a
        // null action and is skipped.
        String action = intent != null ? intent.getAction() : null;
        if (StringsKt.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED, action, true)) {
            handleUsbIntent(intent);
        }
    }

    public final void openDrawer() {
        // The check avoids re-triggering the open when the drawer is already open.
        if (!((DrawerLayout) findCachedView(ViewIds.drawer)).isDrawerOpen(Gravity.START)) {
            ((DrawerLayout) findCachedView(ViewIds.drawer)).openDrawer(Gravity.START);
        }
    }
}
