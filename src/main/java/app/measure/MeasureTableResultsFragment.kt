/*
 * Shows the collected tables and sweep tables from the activity-shared OltsMeasureViewModel. It
 * offers a download of the meter's stored results for a chosen range of days, and saves the tables
 * to a file. Saving has two steps: when the model has no storage access, the user first picks a
 * folder in the document-tree picker, whose URI goes to the model; then a CreateFileDialog opens.
 * The dialog answers through onActivityResult, found by target fragment and request code, and its
 * extras become the arguments of saveResult.
 */
package app.measure

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ExpandableListView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import app.ui.olts.OltsSweepTableAdapter
import app.ui.olts.OltsTableAdapter
import com.selnovio.oltsapp.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Calendar

/**
 * The results tab: the tables collected so far, the download of the results stored in the meter
 * and the save of the tables as a result file.
 */
class MeasureTableResultsFragment : Fragment() {

    companion object {
        /**
         * This request code is given to the dialog through setTargetFragment, and onActivityResult
         * acts only on results that carry it.
         */
        const val REQUEST_CREATE_FILE = 403

        fun newInstance(): Fragment = MeasureTableResultsFragment()
    }

    private val viewModel: OltsMeasureViewModel by sharedViewModel()
    /**
     * Set up while the fragment is constructed, since registerForActivityResult must be called
     * before the fragment is created. The picker's answer, null on cancel, goes to onFolderPicked.
     */
    private val folderPicker: ActivityResultLauncher<Uri?> =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { onFolderPicked(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.olts_measure_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both adapters format values with the model's unitFormatter.
        val tableAdapter = OltsTableAdapter(viewModel.unitFormatter)
        val tableList = view.findViewById<ExpandableListView>(R.id.tableList)
        tableList.setAdapter(tableAdapter)
        val sweepTableAdapter = OltsSweepTableAdapter(viewModel.unitFormatter)
        val sweepTableList = view.findViewById<ExpandableListView>(R.id.sweepTableList)
        sweepTableList.setAdapter(sweepTableAdapter)
        viewModel.results.observe(viewLifecycleOwner) {
            tableAdapter.setTables(it.tables)
            // After each new results value, every group the adapter then reports is expanded.
            for (i in 0 until tableAdapter.groupCount) tableList.expandGroup(i)
            sweepTableAdapter.setTables(it.sweepTables)
            for (i in 0 until sweepTableAdapter.groupCount) sweepTableList.expandGroup(i)
            // The sweep list is hidden when there are no sweep tables, while the plain table list
            // stays visible even when empty.
            sweepTableList.visibility = if (it.sweepTables.isEmpty()) View.GONE else View.VISIBLE
        }
        val download = view.findViewById<Button>(R.id.downloadButton)
        viewModel.hasStoredResults.observe(viewLifecycleOwner) {
            // A null value counts as no stored results, so the button stays hidden.
            download.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        download.setOnClickListener { askDateRange() }
        view.findViewById<Button>(R.id.saveButton).setOnClickListener { save() }
    }

    private fun askDateRange() {
        val range = layoutInflater.inflate(R.layout.olts_download_range_dialog, null)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.olts_download)
            .setView(range)
            .setPositiveButton(R.string.ok) { _, _ ->
                val from = day(range.findViewById<DatePicker>(R.id.fromDatePicker)!!)
                val to = day(range.findViewById<DatePicker>(R.id.toDatePicker)!!)
                // Both days are included: from the start of the first to the end of the last.
                to.add(Calendar.DAY_OF_MONTH, 1)
                // Example: days 3 and 5 of a month give midnight of day 3 and midnight of day 6
                // minus 1 ms, so all of day 5 is included, in the default time zone. If from is
                // later than to, the inverted range is passed unchanged.
                viewModel.downloadResult(from.timeInMillis, to.timeInMillis - 1)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * clear() zeroes every field, including the current time that getInstance filled in, so the
     * result is midnight at the start of the picked day. DatePicker's month is 0-based like
     * Calendar's, so it is passed through as it is.
     */
    private fun day(picker: DatePicker): Calendar {
        val day = Calendar.getInstance()
        day.clear()
        day.set(picker.year, picker.month, picker.dayOfMonth)
        return day
    }

    private fun save() {
        // Without a mounted local storage the user picks its folder first.
        if (viewModel.ensureStorageAccess()) {
            showCreateFileDialog()
        } else {
            // With null, the picker does not start at any given folder.
            folderPicker.launch(null)
        }
    }

    private fun onFolderPicked(uri: Uri?) {
        // A cancelled pick returns null, and then nothing happens.
        uri ?: return
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        // Persisting the grant keeps the folder readable and writable after the process ends;
        // otherwise the grant is lost when the process ends.
        requireContext().contentResolver.takePersistableUriPermission(uri, flags)
        // fromTreeUri can return null. Then no folder is passed to the model and no dialog opens,
        // although the permission has already been taken.
        val folder = DocumentFile.fromTreeUri(requireContext(), uri) ?: return
        viewModel.saveDocumentUri(folder)
        showCreateFileDialog()
    }

    private fun showCreateFileDialog() {
        // deviceSerial.value is null until the model has set a serial, and is passed on as it is.
        val dialog = CreateFileDialog.newInstance(viewModel.deviceSerial.value)
        // The dialog lives in this fragment's manager, as its target must.
        dialog.setTargetFragment(this, REQUEST_CREATE_FILE)
        dialog.show(parentFragmentManager, "CreateFileDialog")
    }

    @Deprecated("The save dialog answers through its target fragment")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the create-file answer is handled, and only on OK with data; a cancel saves
        // nothing. The file name and URL may be null and are passed as they are, while the four
        // identifiers become an empty string when absent.
        if (requestCode == REQUEST_CREATE_FILE && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.saveResult(
                data.getStringExtra("EXTRA_FILE_NAME"),
                data.getStringExtra("EXTRA_URL"),
                data.getStringExtra("EXTRA_SERIAL_NUMBER") ?: "",
                data.getStringExtra("EXTRA_JOB_ID") ?: "",
                data.getStringExtra("EXTRA_CABLE_ID") ?: "",
                data.getStringExtra("EXTRA_FIBER_ID") ?: ""
            )
        }
    }
}
