/*
 * Shows a non-cancelable alert with a fixed title, a fixed message, and OK and Cancel buttons. OK
 * sends Activity.RESULT_OK with no data intent to the target fragment under the target request
 * code, then dismisses. Cancel only dismisses, so the target gets no callback. The companion
 * factory sets no arguments, so a caller that wants the OK result must set a target fragment on
 * the instance before showing it.
 */
package app.lantavia.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selnovio.oltsapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion(null);

    private static final String TAG = UpdateDialogFragment.class.getName();

    public Map<Integer, View> cachedViews = new LinkedHashMap();

    private static final void onOkClicked(UpdateDialogFragment owner, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Fragment target = owner.getTargetFragment();
        if (target != null) {
            // Skipped when no target fragment is set; the dialog still closes on the next line.
            target.onActivityResult(owner.getTargetRequestCode(), Activity.RESULT_OK, null);
        }
        dialog.dismiss();
    }

    /**
     * Sends nothing to the target fragment, so callers learn only of the OK choice.
     */
    private static final void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViews();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.olts_update_dialog_title);
        builder.setMessage(R.string.olts_update_dialog_text);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onOkClicked(this, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> onCancelClicked(dialog, which));
        // Back presses and outside touches no longer close the dialog, so the user has to pick one
        // of the two buttons.
        setCancelable(false);
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
        return alertDialog;
    }

    public void clearViews() {
        this.cachedViews.clear();
    }

    // Kotlin callers reach the companion's factory through the class.
    public static UpdateDialogFragment newInstance() {
        return Companion.newInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument only sets this constructor apart from the private one it delegates
         * to; the static Companion field is built through it.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final UpdateDialogFragment newInstance() {
            return new UpdateDialogFragment();
        }
    }
}
