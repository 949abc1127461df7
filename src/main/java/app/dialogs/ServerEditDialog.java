/*
 * A non-cancelable dialog that edits the cloud server URL in the connection store, with the field
 * filled from the stored URL. Save stores the field text and calls the target fragment's
 * onActivityResult with RESULT_OK. Default stores a fixed URL and reports RESULT_FIRST_USER
 * instead, so the target can tell a typed value from a reset. Cancel only dismisses and reports
 * nothing.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selnovio.oltsapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import settings.SettingsProvider;

import app.ui.ViewIds;

public final class ServerEditDialog extends DialogFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.file_system_edit_server_dialog, null);
        AppCompatEditText serverUrlField = view.findViewById(ViewIds.editServerUrl);
        serverUrlField.setText(getSettings().getConnectionStore().getServerUrl());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.file_system_dialog_server_title);
        builder.setView(view);
        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            getSettings().getConnectionStore().setServerUrl(String.valueOf(serverUrlField.getText()));
            // The caller must have set a target fragment; the URL is saved before it is notified,
            // so it can read the new value.
            Fragment target = getTargetFragment();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setNeutralButton(R.string.default1, (dialog, which) -> {
            // The fixed URL replaces whatever was typed into the field.
            getSettings().getConnectionStore().setServerUrl("https://api.cloudservice.example/v1/");
            Fragment target = getTargetFragment();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, null);
        });

        // Only the three buttons can close the dialog.
        setCancelable(false);
        return builder.create();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * The factory runs on the first getValue, and every later getSettings call reuses the same
     * SettingsProvider.
     */
    private final Lazy settingsDelegate = LazyKt.lazy(new ServerEditDialog$SettingsFactory(this, null, null));

    public final SettingsProvider getSettings() {
        return (SettingsProvider)settingsDelegate.getValue();
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return ServerEditDialog.TAG;
        }
    }

    public static final String TAG = ServerEditDialog.class.getName();
    public static final Companion Companion = new Companion(null);
}
