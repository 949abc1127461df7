/*
 * Shows a dialog that collects a file name, save location and identifiers for a new measurement
 * file, pre-filled from measurement preferences and the serial number argument. onCreateDialog
 * inflates the form into rootView, which the save handler and the folder-chooser result read
 * later. Tapping the location field opens a folder chooser targeted back at this fragment. Its
 * result arrives in onActivityResult, which stores the chosen folder in preferences and refreshes
 * the label. Save sends the form values in an Intent to the target fragment's onActivityResult.
 */
package app.measure

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import filesystem.FileSystemService
import filesystem.Node
import app.filesystem.FolderChooserDialogFragment
import settings.SettingsProvider
import app.ui.ViewIds
import app.units.UnitFormatter
import app.uri.SchemedPath
import com.selnovio.oltsapp.R
import org.koin.android.ext.android.getKoin
import java.util.Date

class CreateFileDialog : DialogFragment() {

    /**
     * Set in onCreateDialog; onSaveClicked and onActivityResult read it, so they must not run
     * before the dialog has been created.
     */
    private lateinit var rootView: View

    /**
     * Each of these services is looked up in the Koin root scope on first access and then reused.
     */
    val settings by lazy { getKoin().rootScope.get(SettingsProvider::class, null, null) as SettingsProvider }
    val dateFormatter by lazy { getKoin().rootScope.get(UnitFormatter::class, null, null) as UnitFormatter }
    val localService by lazy { getKoin().rootScope.get(FileSystemService::class, null, null) as FileSystemService }

    companion object {

        /**
         * The serial number may be null, in which case onCreateDialog fills the field with an
         * empty string; the value is read back with getString.
         */
        fun newInstance(serialNumber: String?): CreateFileDialog {
            val fragment = CreateFileDialog()
            val arguments = Bundle()
            arguments.putSerializable("ARG_SERIAL_NUMBER", serialNumber)
            fragment.setArguments(arguments)
            return fragment
        }
    }

    /**
     * Builds the location field text as "scheme title: name path" from the stored measurement
     * path. For example, a local folder whose name path is /Meas/Site1 shows as the local files
     * title followed by ": /Meas/Site1".
     */
    private fun locationLabel(): String {
        var path = settings.measurementPrefs.getMeasPath()
        return try {
            var resource = SchemedPath.fromJson(path)
            var schemeTitle = schemeTitle(resource.scheme)
            "$schemeTitle: ${locatorPath(resource)}"
        } catch (ex: Exception) {
            // Unreadable path: reset it and fall back to the local root
            settings.measurementPrefs.setMeasPath("")
            // A stored path that fails to parse is overwritten in preferences, so later calls and
            // the URL sent on save no longer carry it.
            var schemeTitle = schemeTitle(localService.getService("com-optixsoft-filesystem-local").scheme)
            "$schemeTitle: /"
        }
    }

    private fun locatorPath(locator: SchemedPath): String {
        return locator.namePath
    }

    /**
     * Only the local file system scheme gets its own title; every other scheme is labelled as
     * cloud files.
     */
    private fun schemeTitle(scheme: String): String {
        return when (scheme) {
            "com-optixsoft-filesystem-local" -> requireContext().getString(R.string.local_files)
            else -> requireContext().getString(R.string.cloud_files)
        }
    }

    private fun onLocationClicked(view: View) {
        openFileBrowser()
    }

    /**
     * The URL extra is the raw stored measurement path, not the label shown in the location field.
     * If no target fragment is set, the values are not delivered anywhere.
     */
    private fun onSaveClicked(dialog: DialogInterface, which: Int) {
        var resultData = Intent()
        resultData.putExtra("EXTRA_FILE_NAME", this.rootView.findViewById<EditText>(ViewIds.fileName).text.toString())
        resultData.putExtra("EXTRA_URL", settings.measurementPrefs.getMeasPath())
        resultData.putExtra("EXTRA_SERIAL_NUMBER", this.rootView.findViewById<EditText>(ViewIds.serialNumber).text.toString())
        resultData.putExtra("EXTRA_JOB_ID", this.rootView.findViewById<EditText>(ViewIds.jobId).text.toString())
        resultData.putExtra("EXTRA_CABLE_ID", this.rootView.findViewById<EditText>(ViewIds.cableId).text.toString())
        resultData.putExtra("EXTRA_FIBER_ID", this.rootView.findViewById<EditText>(ViewIds.fiberId).text.toString())
        getTargetFragment()?.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultData)
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun openFileBrowser() {
        var s = settings.measurementPrefs.getMeasPath()
        var folderDialog = FolderChooserDialogFragment.newInstanceWithUrl(s)
        // 404 is the request code of the folder chooser result
        folderDialog.setTargetFragment(this, 404)
        folderDialog.show(getParentFragmentManager(), FolderChooserDialogFragment.TAG);
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.olts_measure_create_file_dialog, null)
        var prefs = settings.measurementPrefs
        var numberingPrefix = prefs.getNamingPrefix()
        // The suffix is today's formatted date when date naming is on. Otherwise it is the stored
        // naming number, or nothing when that is null. For example, prefix "Meas_" with number 7
        // gives "Meas_7".
        var numberingSuffix = if (prefs.isNamingDateEnabled()) dateFormatter.formatDate(Date()) else prefs.getNamingNumber()?.toString() ?: ""
        this.rootView.findViewById<EditText>(ViewIds.fileName).setText(numberingPrefix + numberingSuffix)
        this.rootView.findViewById<EditText>(ViewIds.location).setText(locationLabel())
        // Puts the cursor at the end so the tail of a long path stays visible.
        this.rootView.findViewById<EditText>(ViewIds.location).setSelection(this.rootView.findViewById<EditText>(ViewIds.location).text.length)
        this.rootView.findViewById<EditText>(ViewIds.location).setOnClickListener { view -> onLocationClicked(view) }
        this.rootView.findViewById<EditText>(ViewIds.serialNumber).setText(getArguments()?.getString("ARG_SERIAL_NUMBER")
                ?: "")
        this.rootView.findViewById<EditText>(ViewIds.jobId).setText(prefs.getJobId())
        this.rootView.findViewById<EditText>(ViewIds.cableId).setText(prefs.getCableId())
        this.rootView.findViewById<EditText>(ViewIds.fiberId).setText(prefs.getFiberId())
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.olts_create_file_dialog_title)
        builder.setView(rootView)
        builder.setPositiveButton(R.string.save) { dialog, which -> onSaveClicked(dialog, which) }
        builder.setNegativeButton(R.string.cancel) { dialog, which -> onCancelClicked(dialog, which) }
        // With cancelling disabled, a back press or an outside tap does not close the dialog; only
        // the buttons do.
        setCancelable(false)
        var dialog = builder.create()
        return dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with another request code, a non-OK result code or no data leaves the stored
        // path and the label unchanged.
        if (requestCode == 404 && resultCode == Activity.RESULT_OK && data != null) {
            var folder = data.getSerializableExtra(FolderChooserDialogFragment.extraFolderKey) as Node
            // Stored before the label is refreshed because locationLabel reads the path back from
            // preferences.
            settings.measurementPrefs.setMeasPath(folder.locator.toStringWithIds())
            this.rootView.findViewById<EditText>(ViewIds.location).setText(locationLabel())
            this.rootView.findViewById<EditText>(ViewIds.location).setSelection(this.rootView.findViewById<EditText>(ViewIds.location).text.length)
        }
    }
}
