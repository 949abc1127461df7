/*
 * Lets the user edit the name of one node, passed in as a JSON-encoded path string. The outcome
 * goes to the target fragment through onActivityResult with the target request code. The text
 * field starts with the path's encoded root. OK sends RESULT_OK with the unchanged path string and
 * the typed name in two Intent extras, whose keys the Companion exposes. Cancel sends
 * RESULT_CANCELED with no data. newInstance builds the dialog with the path in its arguments.
 */
package app.filesystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.uri.SchemedPath;

import com.selnovio.oltsapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RenameNodeDialog extends DialogFragment {
  private static final String TAG = RenameNodeDialog.class.getName();
  private static final String argNodeUrlKey = "ARG_NODE_URL";
  private static final String extraNodeUrlKey = "EXTRA_NODE_URL";
  private static final String extraNewNameKey = "EXTRA_NODE_NEW_NAME";
  public Map<Integer, View> viewCache;

  public static final Companion Companion = new Companion();

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.file_system_dialog_rename, null);
    AppCompatEditText nameText = dialogView.findViewById(R.id.nameText);
    // newInstance stores the path with putSerializable. A String is Serializable, so getString
    // reads it back under the same key.
    String nodeUrl = requireArguments().getString(RenameNodeDialog.argNodeUrlKey);
    // Prefills the field with the encoded root exactly as SchemedPath returns it. No decoding
    // happens here, so the user edits that text.
    nameText.setText(SchemedPath.fromJson(nodeUrl).getEncodedRoot());

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
    dialogBuilder.setTitle(R.string.dialog_file_system_rename);
    dialogBuilder.setView(dialogView);
    dialogBuilder.setPositiveButton(R.string.ok, (dialogInterface, i) -> onRenameConfirmed(nameText, nodeUrl, this, dialogInterface, i));
    dialogBuilder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> onRenameCancelled(this, dialogInterface, i));
    setCancelable(false);
    return dialogBuilder.create();
  }

  private static final void onRenameConfirmed(AppCompatEditText nameText, String nodeUrl, RenameNodeDialog dialog, DialogInterface dialogInterface, int i) {
    // The typed text is passed on as is, without trimming, so checks such as rejecting an empty
    // name fall to the receiver.
    String newName = String.valueOf(nameText.getText());
    Intent intent = new Intent();
    intent.putExtra(RenameNodeDialog.extraNodeUrlKey, nodeUrl);
    intent.putExtra(RenameNodeDialog.extraNewNameKey, newName);
    Fragment targetFragment = dialog.getTargetFragment();
    targetFragment.onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, intent);
  }

  /**
   * Unlike the delete dialog, both buttons report to the target fragment, so each button press
   * reaches it. A target fragment must therefore be set.
   */
  private static final void onRenameCancelled(RenameNodeDialog dialog, DialogInterface dialogInterface, int i) {
    Fragment targetFragment = dialog.getTargetFragment();
    targetFragment.onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_CANCELED, null);
  }

  public void clearViewCache() {
    viewCache.clear();
  }

  public RenameNodeDialog() {
    viewCache = (new LinkedHashMap());
  }

  public static final class Companion {
    private Companion() {
    }

    public final String getArgNodeUrlKey() {
      return argNodeUrlKey;
    }

    public final String getExtraNewNameKey() {
      return extraNewNameKey;
    }

    public final String getExtraNodeUrlKey() {
      return extraNodeUrlKey;
    }

    public final String getTag() {
      return TAG;
    }

    /**
     * The argument key comes from the same Companion getter as the constant that onCreateDialog
     * reads, so writer and reader use one key.
     */
    public final RenameNodeDialog newInstance(String urlWithIds) {
      RenameNodeDialog renameNodeDialog = new RenameNodeDialog();
      Bundle args = new Bundle();
      args.putSerializable(RenameNodeDialog.Companion.getArgNodeUrlKey(), urlWithIds);
      renameNodeDialog.setArguments(args);
      return renameNodeDialog;
    }
  }
}
