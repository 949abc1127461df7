/*
 * A non-cancelable dialog that edits the stored login and password. Both fields are filled from
 * the connection store's credentials pair when the dialog is built. Save writes the pair back and
 * then calls the target fragment's onActivityResult with the target request code and RESULT_OK.
 * Cancel only dismisses. Settings are resolved lazily through Koin on the first getSettings call.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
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

public final class LoginPasswordDialog extends DialogFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.file_system_login_password_dialog, null);
        AppCompatEditText loginField = view.findViewById(ViewIds.editLogin);
        AppCompatEditText passwordField = view.findViewById(ViewIds.editPassword);
        // The pair's first value is the login and its second is the password, and the same order
        // is used when saving.
        Pair<String, String> credentials = getSettings().getConnectionStore().getCredentials();
        loginField.setText(credentials.first);
        passwordField.setText(credentials.second);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.file_system_dialog_login_password_title);
        builder.setView(view);
        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            String login = String.valueOf(loginField.getText());
            String password = String.valueOf(passwordField.getText());
            getSettings().getConnectionStore().setCredentials(new Pair<>(login, password));

            // The caller must have set a target fragment. Credentials are stored before it is
            // notified, so the target can read the new values from settings.
            Fragment target = getTargetFragment();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });

        // With this set, back presses and outside taps do not close the dialog; only the two
        // buttons do.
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
    private final Lazy settingsDelegate = LazyKt.lazy(new LoginPasswordDialog$SettingsFactory(this, null, null));

    public final SettingsProvider getSettings() {
        return (SettingsProvider)settingsDelegate.getValue();
    }
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; the static Companion field reaches this constructor with
         * null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return LoginPasswordDialog.TAG;
        }
    }

    public static final String TAG = LoginPasswordDialog.class.getName();
    public static final Companion Companion = new Companion(null);
}
