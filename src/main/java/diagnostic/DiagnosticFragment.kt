/*
 * Inflates the info layout and sets a toolbar whose navigation button opens the drawer. It then
 * fills the text from the settings' device info store.
 */
package diagnostic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selnovio.oltsapp.R
import com.selnovio.oltsapp.ui.MainActivity
import org.koin.android.ext.android.inject
import settings.SettingsProvider

/**
 * Shows the device identity the app reports: type, serial number and R-Server address.
 */
class DiagnosticFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments, since everything shown comes from injected settings.
         */
        fun newInstance() = DiagnosticFragment()
    }

    /**
     * Resolved by Koin on first access.
     */
    private val settings: SettingsProvider by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.main_menu_diagnostic)
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp)
        // The cast requires the hosting activity to be MainActivity.
        toolbar.setNavigationOnClickListener { (activity as MainActivity).openDrawer() }
        val device = settings.deviceInfoStore
        // The three values fill diagnostic_text's placeholders in this order.
        view.findViewById<TextView>(R.id.infoText).text =
            getString(R.string.diagnostic_text, device.deviceType, device.serialNumber, device.serverAddress)
    }
}
