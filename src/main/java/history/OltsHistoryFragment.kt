/*
 * Shows the saved measurement history as a two-line list, with the root name over the name path,
 * and opens the tapped entry as an OltsDocumentRecord through Navigator. It observes
 * ScanViewModel.history and then calls loadHistory, which fills that list from the settings,
 * newest first.
 */
package history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.appcompat.widget.Toolbar
import app.lantavia.model.OltsDocumentRecord
import base.ViewModelFragment
import com.selnovio.oltsapp.R
import navigation.Navigator
import org.koin.androidx.viewmodel.ext.android.viewModel
import scan.ScanViewModel

/**
 * Lists the saved result files; a tap opens one as a document.
 */
class OltsHistoryFragment : ViewModelFragment<ScanViewModel>() {

    /**
     * Koin supplies the ScanViewModel lazily, on first access.
     */
    override val viewModel: ScanViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.olts_history_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.olts_history)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        // The back arrow finishes the whole hosting activity.
        toolbar.setNavigationOnClickListener { activity?.finish() }
        val list = view.findViewById<ListView>(R.id.historyList)
        // The observer is bound to the view lifecycle, so updates stop once the view is destroyed;
        // each new value rebuilds the adapter and the click listener.
        viewModel.history.observe(viewLifecycleOwner) { locators ->
            val rows = locators.map { mapOf("name" to it.rootName, "path" to it.namePath) }
            list.adapter = SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2,
                arrayOf("name", "path"), intArrayOf(android.R.id.text1, android.R.id.text2))
            // The listener captures this emission's locators, so position indexes the same list
            // the rows were built from.
            list.setOnItemClickListener { _, _, position, _ ->
                Navigator.navigate(requireActivity(), OltsDocumentRecord(locators[position]))
            }
        }
        viewModel.loadHistory()
    }
}
