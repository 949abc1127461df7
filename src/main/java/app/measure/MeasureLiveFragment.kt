/*
 * Shows the live meter screen. Every view mirrors LiveData of an OltsMeasureViewModel shared with
 * the activity, and every control sends user actions back to that model. onViewCreated observes
 * with the view lifecycle, so observers end with the view and are added again when it is
 * recreated. Each spinner and the switch pass a change on only when it differs from the model's
 * current value, which keeps model updates from echoing back as user input. The reference,
 * add-to-table and disconnect buttons are enabled only while connected is true.
 */
package app.measure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.selnovio.oltsapp.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The live tab: connection, the meter's two option lists, the reading and the reference, and the
 * buttons that connect, calibrate, add to the table and disconnect. Its view model is the one of
 * the activity, shared with the tabs host and the results tab.
 */
class MeasureLiveFragment : Fragment() {

    companion object {
        /**
         * Returns a fresh instance with no arguments; all state comes from the shared view model.
         */
        fun newInstance(): Fragment = MeasureLiveFragment()
    }

    /**
     * Koin resolves this from the activity's scope, so every fragment of the same activity that
     * uses sharedViewModel gets this same instance.
     */
    private val viewModel: OltsMeasureViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.olts_measure_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers tied to viewLifecycleOwner stop when the view is destroyed, so a recreated
        // view does not leave the old view's observers running.
        val owner = viewLifecycleOwner
        viewModel.connected.observe(owner) {
            // it == true makes a null value show as disconnected.
            view.findViewById<TextView>(R.id.connectionText).setText(if (it == true) R.string.olts_connected else R.string.olts_disconnected)
        }
        viewModel.deviceName.observe(owner) { view.findViewById<TextView>(R.id.deviceNameText).text = it }
        viewModel.deviceSerial.observe(owner) { view.findViewById<TextView>(R.id.deviceSerialText).text = it }
        // Each user pick is passed to the model as a position; bindOptions keeps the model's own
        // index from being sent back as a pick.
        bindOptions(view.findViewById<Spinner>(R.id.wavelengthSpinner)!!, viewModel.modeOptions, viewModel.modeIndex) { viewModel.setMode(it) }
        bindOptions(view.findViewById<Spinner>(R.id.lengthSpinner)!!, viewModel.wavelengthOptions, viewModel.wavelengthIndex) { viewModel.setWavelength(it) }
        val absolute = view.findViewById<Switch>(R.id.absoluteSwitch)
        // The check skips setting a switch that already matches, so the change listener below
        // fires only for a real change.
        viewModel.absoluteMode.observe(owner) { if (absolute.isChecked != it) absolute.isChecked = it }
        absolute.setOnCheckedChangeListener { _, checked -> viewModel.setAbsoluteMode(checked) }
        val power = view.findViewById<TextView>(R.id.powerText)
        viewModel.powerText.observe(owner) { power.text = it }
        viewModel.powerColor.observe(owner) { power.setTextColor(it) }
        viewModel.levelText.observe(owner) { view.findViewById<TextView>(R.id.levelText).text = it }
        viewModel.referenceText.observe(owner) { view.findViewById<TextView>(R.id.referenceText).text = it }

        view.findViewById<Button>(R.id.connectUsbButton).setOnClickListener { viewModel.connectFirstUsb() }
        view.findViewById<Button>(R.id.connectBluetoothButton).setOnClickListener { askBluetoothAddress() }
        view.findViewById<Button>(R.id.setReferenceButton).setOnClickListener {
            // Only a false result from saveCalibration is shown to the user, as the no-reading
            // message; a true result shows nothing.
            if (!viewModel.saveCalibration()) {
                Toast.makeText(requireContext(), R.string.olts_no_reading, Toast.LENGTH_SHORT).show()
            }
        }
        view.findViewById<Button>(R.id.addToTableButton).setOnClickListener { viewModel.saveToTable() }
        view.findViewById<Button>(R.id.disconnectButton).setOnClickListener { viewModel.reset() }
        // Without a device the buttons that need one are off.
        viewModel.connected.observe(owner) {
            // This is a second observer of connected: on each change the first one updates the
            // text and this one the buttons, with null counted as disconnected.
            view.findViewById<Button>(R.id.setReferenceButton).isEnabled = it == true
            view.findViewById<Button>(R.id.addToTableButton).isEnabled = it == true
            view.findViewById<Button>(R.id.disconnectButton).isEnabled = it == true
        }
    }

    /**
     * Binds a spinner to an option list and a selected index from the model. A new list replaces
     * the adapter, a new index moves the selection only when it differs, and a user pick calls
     * select only when it differs from the model's index.
     */
    private fun bindOptions(spinner: Spinner, options: androidx.lifecycle.LiveData<Array<String>>,
                            index: androidx.lifecycle.LiveData<Int>, select: (Int) -> Unit) {
        options.observe(viewLifecycleOwner) {
            // A null list becomes an empty adapter, since the ArrayAdapter constructor needs an
            // array.
            spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, it ?: emptyArray())
        }
        index.observe(viewLifecycleOwner) { if (it != null && spinner.selectedItemPosition != it) spinner.setSelection(it) }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A spinner calls onItemSelected when setSelection or a new adapter changes its
                // position, not only on a touch. Comparing with index.value keeps those calls from
                // reaching select. For example, model index 2 emits, setSelection(2) fires
                // onItemSelected(2), index.value is 2, and nothing is sent. A null index.value
                // lets any position through.
                if (index.value != position) select(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Shows a text field for a Bluetooth address and passes the trimmed text to
     * tryConnectBluetooth on OK. Nothing is checked here, so an empty entry is passed on as an
     * empty string.
     */
    private fun askBluetoothAddress() {
        val address = EditText(requireContext())
        address.setHint(R.string.olts_bluetooth_address)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.olts_connect_bluetooth)
            .setView(address)
            .setPositiveButton(R.string.ok) { _, _ -> viewModel.tryConnectBluetooth(address.text.toString().trim()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
