/*
 * Observes the view model's progress pair and message per view lifecycle, so observers stop with
 * the view. Progress goes to one non-cancelable ProgressDialog that is created on demand, reused
 * while shown and dropped on hide. Each non-empty message is toasted once and then cleared.
 */
package base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * A screen on a view model. It shows the model's progress as a dialog and its messages as toasts,
 * since the screens themselves observe neither.
 */
abstract class ViewModelFragment<VM : BaseViewModel> : Fragment() {

    abstract val viewModel: VM

    private var progressDialog: ProgressDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.progress.observe(viewLifecycleOwner) { showProgress(it.first, it.second) }
        viewModel.message.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
                // Clearing fires the observer again with null, which the empty check skips; it
                // also keeps a later view from toasting the same message.
                viewModel.message.value = null
            }
        }
    }

    override fun onDestroyView() {
        // Hides any open dialog before the view goes, so it does not stay on screen after its view
        // is gone.
        showProgress(false, "")
        super.onDestroyView()
    }

    private fun showProgress(show: Boolean, text: String) {
        if (show) {
            // Reuses the open dialog, so repeated true updates only change its text.
            val dialog = progressDialog ?: ProgressDialog(requireContext()).also {
                it.setCancelable(false)
                progressDialog = it
            }
            dialog.setMessage(text)
            dialog.show()
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }
}
