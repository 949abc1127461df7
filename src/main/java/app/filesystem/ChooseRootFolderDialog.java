/*
 * Shows a message dialog asking the user to choose a root folder, with a single OK button.
 * Pressing OK sends Activity.RESULT_OK with no data to the target fragment through
 * onActivityResult, using the target request code. The caller must set a target fragment before
 * showing the dialog.
 */
package app.filesystem;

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

public final class ChooseRootFolderDialog extends DialogFragment {
  public static final String TAG = ChooseRootFolderDialog.class.getName();
  public Map<Integer, View> viewCache;

  public static final Companion Companion = new Companion();

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    builder.setMessage(R.string.choose_root_folder_message);
    builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> onOkClicked(this, dialogInterface, i));
    // Back presses and outside touches cannot close the dialog, so leaving it through the UI means
    // pressing OK, which reports a result.
    setCancelable(false);
    return builder.create();
  }

  /**
   * Requires a target fragment: getTargetFragment returns null when none was set, and the
   * onActivityResult call would then throw a NullPointerException. The standard AlertDialog button
   * handling dismisses the dialog after this runs.
   */
  private static final void onOkClicked(ChooseRootFolderDialog dialog, DialogInterface dialogInterface, int i) {
    Fragment targetFragment = dialog.getTargetFragment();
    targetFragment.onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, null);
  }

  public void clearViewCache() {
    viewCache.clear();
  }

  public ChooseRootFolderDialog() {
    viewCache = (new LinkedHashMap());
  }

  public static final class Companion {
    private Companion() {
    }

    public final String getTag() {
      return TAG;
    }
  }
}
