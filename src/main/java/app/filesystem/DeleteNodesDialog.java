/*
 * Asks the user to confirm deleting one or more nodes, which arrive in the arguments as an array
 * of JSON-encoded path strings. onCreateDialog decodes each string with SchemedPath.fromJson to
 * list the nodes as numbered lines. Confirming hands the same undecoded array back to the target
 * fragment in an Intent extra with RESULT_OK. Cancelling only dismisses the dialog and does not
 * notify the target. Instances are built through Companion.forNode or forNodes, which store the
 * array in the arguments.
 */
package app.filesystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.uri.SchemedPath;

import com.selnovio.oltsapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DeleteNodesDialog extends DialogFragment {
  private static final String TAG = DeleteNodesDialog.class.getName();
  private static final String argNodeUrlArrayKey = "ARG_NODE_URL_ARRAY";
  private static final String extraNodeUrlArrayKey = "EXTRA_NODE_URL_ARRAY";
  public Map<Integer, View> viewCache;

  public static final Companion Companion = new Companion();

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.file_system_dialog_delete, null);
    TextView messageText = dialogView.findViewById(R.id.tv_list_items);
    // The array is set by Companion.forNodes, and requireArguments throws when no arguments bundle
    // exists.
    String[] nodeUrlArray = requireArguments().getStringArray(DeleteNodesDialog.argNodeUrlArrayKey);

    // Builds one numbered line per node, with a newline before every line except the first. For
    // two nodes whose encoded roots are a and b, the text is "1. a", a newline, then "2. b". An
    // empty array gives an empty message.
    StringBuilder stringBuilder = new StringBuilder();
    boolean commaFlag = false;
    int counter = 0;

    for (String nodeUrlWithId : nodeUrlArray) {
      SchemedPath schemedPath = SchemedPath.fromJson(nodeUrlWithId);
      if (commaFlag) {
        stringBuilder.append("\n");
      }
      commaFlag = true;

      stringBuilder.append(++counter);
      stringBuilder.append(". ");
      stringBuilder.append(schemedPath.getEncodedRoot());
    }

    messageText.setText(stringBuilder);

    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    builder.setTitle(R.string.dialog_delete_title);
    builder.setView(dialogView);
    // The JSON strings are returned as received, not as decoded paths, so the receiver must decode
    // them again.
    builder.setPositiveButton(R.string.delete, (dialogInterface, i) -> onDeleteConfirmed(this, nodeUrlArray, dialogInterface, i));
    builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> onDeleteCancelled(dialogInterface, i));
    setCancelable(false);
    return builder.create();
  }

  /**
   * Requires a target fragment. The receiver reads the array back under the key exposed by
   * Companion.getExtraNodeUrlArrayKey.
   */
  private static final void onDeleteConfirmed(DeleteNodesDialog dialog, String[] nodeUrlArray, DialogInterface dialogInterface, int i) {
    Intent intent = new Intent();
    intent.putExtra(DeleteNodesDialog.extraNodeUrlArrayKey, nodeUrlArray);
    Fragment targetFragment = dialog.getTargetFragment();
    targetFragment.onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, intent);
    dialogInterface.dismiss();
  }

  /**
   * Cancelling sends nothing to the target fragment, so the caller gets no result for this request
   * code.
   */
  private static final void onDeleteCancelled(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }

  public void clearViewCache() {
    viewCache.clear();
  }

  public DeleteNodesDialog() {
    viewCache = (new LinkedHashMap());
  }

  public static final class Companion {
    private Companion() {
    }

    public final String getArgNodeUrlArrayKey() {
      return argNodeUrlArrayKey;
    }

    public final String getExtraNodeUrlArrayKey() {
      return extraNodeUrlArrayKey;
    }

    public final String getTag() {
      return TAG;
    }

    public final DeleteNodesDialog forNode(String nodeUrl) {
      return forNodes(new String[]{nodeUrl});
    }

    /**
     * The array is stored as given. Fragment arguments survive recreation, so the dialog can
     * rebuild its message afterwards.
     */
    public final DeleteNodesDialog forNodes(String[] nodeUrlArray) {
      DeleteNodesDialog deleteNodesDialog = new DeleteNodesDialog();
      Bundle args = new Bundle();
      args.putStringArray(DeleteNodesDialog.Companion.getArgNodeUrlArrayKey(), nodeUrlArray);
      deleteNodesDialog.setArguments(args);
      return deleteNodesDialog;
    }
  }
}
