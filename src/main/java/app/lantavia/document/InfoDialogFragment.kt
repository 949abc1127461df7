/*
 * Displays the serial number, job id, cable id and fiber id of an OxltsData in a modal alert
 * dialog. newInstance stores the data in the fragment arguments so that it survives recreation.
 * onCreateDialog reads it back, inflates the layout and fills four text fields before it builds
 * the dialog.
 */
package app.lantavia.document

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.measurement.OxltsData
import com.selnovio.oltsapp.R
import app.ui.ViewIds

class InfoDialogFragment : DialogFragment() {
    private lateinit var rootView: View
    companion object {
        fun newInstance(oxltsData: OxltsData): InfoDialogFragment {
            val dialogFragment = InfoDialogFragment()
            val args = Bundle()
            args.putSerializable(ARG_OXLTS_DATA, oxltsData)
            dialogFragment.arguments = args
            return dialogFragment
        }

        private const val ARG_OXLTS_DATA = "ARG_OXLTS_DATA"

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The cast is non-null, so a fragment created without newInstance, or with no data under
        // the key, throws here.
        val oxltsData = arguments?.getSerializable(ARG_OXLTS_DATA) as OxltsData

        rootView = LayoutInflater.from(activity).inflate(R.layout.olts_layout_main_info, null)
        rootView.findViewById<EditText>(ViewIds.serialNumberEdit).setText(oxltsData.serialNumber)
        rootView.findViewById<EditText>(ViewIds.jobIdEdit).setText(oxltsData.jobId)
        rootView.findViewById<EditText>(ViewIds.cableIdEdit).setText(oxltsData.cableId)
        rootView.findViewById<EditText>(ViewIds.fiberIdEdit).setText(oxltsData.fiberId)

        val dialogBuilder =
            AlertDialog.Builder(requireActivity()).apply {
                setTitle(R.string.olts_create_file_dialog_title)
                setView(rootView)
                setPositiveButton(R.string.ok) { _, _ -> }
            }

        // Set on the fragment, so the back key and outside touches do not dismiss the dialog. Only
        // the OK button, whose listener is empty, closes it.
        isCancelable = false
        return dialogBuilder.create()
    }
}
