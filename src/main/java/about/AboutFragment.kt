/*
 * Inflates the info layout, gives the toolbar the About title and a menu icon that opens the
 * host's drawer, and fills the info text with the app name and the installed version, which it
 * reads from the package manager.
 */
package about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selnovio.oltsapp.R
import com.selnovio.oltsapp.ui.MainActivity

/**
 * Shows the app's name and version.
 */
class AboutFragment : Fragment() {

    companion object {
        fun newInstance() = AboutFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.main_menu_about)
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp)
        // The cast assumes the host is MainActivity; under any other activity a tap on the icon
        // throws ClassCastException.
        toolbar.setNavigationOnClickListener { (activity as MainActivity).openDrawer() }
        val context = requireContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // about_text takes the app name as its first format argument and the version as its
        // second.
        view.findViewById<TextView>(R.id.infoText).text = getString(R.string.about_text, getString(R.string.app_name), version)
    }
}
