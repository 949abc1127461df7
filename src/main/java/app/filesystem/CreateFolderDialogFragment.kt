/*
 * Builds an alert dialog with a single text field. OK sends the typed name to the target
 * fragment's onActivityResult under the target request code, and Cancel simply closes the dialog.
 */
package app.filesystem

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selnovio.oltsapp.R

/**
 * Asks for the name of a new folder. OK reports RESULT_OK to the target fragment with the name
 * under [extraKey].
 */
class CreateFolderDialogFragment : DialogFragment() {

    companion object {
        /**
         * The class's fully qualified name, which gives a tag unique to this dialog.
         */
        val tag: String = CreateFolderDialogFragment::class.java.name
        val extraKey = "EXTRA_FOLDER_NAME"

        fun newInstance(): CreateFolderDialogFragment = CreateFolderDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reuses the rename layout; the parent is null because AlertDialog hosts the view itself.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.file_system_dialog_rename, null)
        val nameText = view.findViewById<EditText>(R.id.nameText)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.file_system_create_folder)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ ->
                val data = Intent().putExtra(extraKey, nameText.text.toString())
                // With no target fragment set, the call is skipped and the name goes nowhere; the
                // text is sent unchanged, even when empty.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
