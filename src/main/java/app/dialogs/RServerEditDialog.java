/*
 * A non-cancelable dialog that edits the remote server address and serial number kept in the
 * device info store. Both fields are filled from the store when the dialog is built. Save writes
 * both texts back, and Default calls the store's resetDefaults. After either one, an empty result
 * is posted through the Fragment Result API under "edit_rserver_key", so listeners for that key
 * learn that the values changed. Cancel only dismisses and posts nothing.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.os.BundleKt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentKt;

import com.selnovio.oltsapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import settings.SettingsProvider;

import app.ui.ViewIds;

public final class RServerEditDialog extends DialogFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.file_system_edit_rserver_dialog, null);
        AppCompatEditText addressField = view.findViewById(ViewIds.editRserverAddress);
        addressField.setText(getSettings().getDeviceInfoStore().getServerAddress());
        AppCompatEditText serialField = view.findViewById(ViewIds.editRserverSerial);
        serialField.setText(getSettings().getDeviceInfoStore().getSerialNumber());

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Change data for connect Rserver");
        builder.setView(view);
        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            getSettings().getDeviceInfoStore().setServerAddress(String.valueOf(addressField.getText()));
            getSettings().getDeviceInfoStore().setSerialNumber(String.valueOf(serialField.getText()));
            // The bundle is empty because the result is only a signal; listeners must read the new
            // address and serial from settings.
            FragmentKt.setFragmentResult(this, "edit_rserver_key", BundleKt.bundleOf());
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setNeutralButton(R.string.default1, (dialog, which) -> {
            // The defaults come from resetDefaults, not from the fields; any text typed into the
            // dialog is dropped.
            getSettings().getDeviceInfoStore().resetDefaults();
            FragmentKt.setFragmentResult(this, "edit_rserver_key", BundleKt.bundleOf());
        });

        // Only the three buttons can close the dialog.
        setCancelable(false);
        return builder.create();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    private final Lazy settingsDelegate = LazyKt.lazy(new RServerEditDialog$SettingsFactory(this, null, null));

    public final SettingsProvider getSettings() {
        return (SettingsProvider)settingsDelegate.getValue();
    }
    /**
     * Exposes TAG through getTag, and getTag always returns the fully qualified class name.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return RServerEditDialog.TAG;
        }
    }

    public static final String TAG = RServerEditDialog.class.getName();
    public static final Companion Companion = new Companion(null);
}
