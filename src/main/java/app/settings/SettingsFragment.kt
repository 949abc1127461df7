/*
 * Settings screen built from R.xml.setting_opm, with a toolbar inserted into its view and
 * behaviour attached to individual preferences. onCreatePreferences builds the preference
 * hierarchy first. onViewCreated then adds the toolbar and looks up preferences by their key
 * strings. It gives the text fields a summary that shows their stored value, gives the threshold
 * fields a numeric keyboard and keeps the two naming switches opposite to each other. Every lookup
 * is null-safe, so a key that is missing from the XML just skips its setup.
 */
package app.settings

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.preference.EditTextPreference
import androidx.preference.SwitchPreference
import com.selnovio.oltsapp.R
import androidx.preference.PreferenceFragmentCompat
import app.ui.ViewIds

class SettingsFragment : PreferenceFragmentCompat() {

    companion object {
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    /**
     * The toolbar is inflated without a parent and inserted at index 0 so that it sits above the
     * preference list. The later lookups expect to find it under ViewIds.toolbar. Its navigation
     * button finishes the hosting activity rather than popping this fragment.
     */
    private fun addToolbar(group: ViewGroup) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.toolbar, null, false)
        group.addView(view as Toolbar, 0)
        requireView().findViewById<Toolbar>(ViewIds.toolbar).setTitle(R.string.main_menu_olts)
        requireView().findViewById<Toolbar>(ViewIds.toolbar).setSubtitle(R.string.olts_setting_title)
        requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { activity?.finish() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addToolbar(view as ViewGroup)
        // The minimum threshold shows its stored text as the summary, and its editor accepts
        // signed decimals such as -12.5.
        val thresholdMin = findPreference(getString(R.string.key_olts_threshold_min)) as EditTextPreference?
        thresholdMin?.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance())
        thresholdMin?.setOnBindEditTextListener {
            it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        // The maximum threshold gets the same summary and the same signed decimal keyboard as the
        // minimum.
        val thresholdMax = findPreference(getString(R.string.key_olts_threshold_max)) as EditTextPreference?
        thresholdMax?.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance())
        thresholdMax?.setOnBindEditTextListener {
            it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        // The job, cable and fiber identifiers only show their stored text as a summary.
        val jobId = findPreference(getString(R.string.key_olts_info_job_id)) as EditTextPreference?
        jobId?.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance())
        val cableId = findPreference(getString(R.string.key_olts_info_cable_id)) as EditTextPreference?
        cableId?.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance())
        val fiberId = findPreference(getString(R.string.key_olts_info_fiber_id)) as EditTextPreference?
        fiberId?.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance())

        // The file name prefix shows its stored text as a summary.
        val file_prefix = findPreference(getString(R.string.key_olts_naming_prefix)) as EditTextPreference?
        file_prefix?.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance())
        val enableDateVal = findPreference(getString(R.string.key_olts_naming_date_enable)) as SwitchPreference?
        val enableNumVal = findPreference(getString(R.string.key_olts_naming_number_enable)) as SwitchPreference?
        // The date and number naming switches exclude each other
        enableDateVal?.setOnPreferenceChangeListener { preference, newValue ->
            enableNumVal?.setChecked(!(newValue as Boolean))
            // Calling setChecked from code does not invoke the other switch's change listener, so
            // the two listeners never trigger each other. Turning the date switch on sets the
            // number switch off, and returning true lets newValue be saved.
            return@setOnPreferenceChangeListener true
        }
        enableNumVal?.setOnPreferenceChangeListener { preference, newValue ->
            enableDateVal?.setChecked(!(newValue as Boolean))
            return@setOnPreferenceChangeListener true
        }
        // The next file number shows its stored text as a summary.
        val nextNumVal = findPreference(getString(R.string.key_olts_naming_number)) as EditTextPreference?
        nextNumVal?.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance())
    }

    /**
     * This runs before onViewCreated, so the preferences exist when they are looked up by key.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.setting_opm)
    }
}
