/*
 * Hosts the measurement screen, with a toolbar offering drawer and menu actions above a two-page
 * ViewPager linked to a TabLayout. onViewCreated sets up the toolbar, then attaches the pager
 * adapter. It registers listeners in both directions, so swiping moves the selected tab and
 * tapping a tab moves the pager. TabsAdapter builds the page fragments as children of this
 * fragment.
 */
package app.measure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import base.ViewModelFragment
import navigation.Navigator
import app.ui.ViewIds
import com.google.android.material.tabs.TabLayout
import com.selnovio.oltsapp.R
import com.selnovio.oltsapp.ui.MainActivity
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class MeasureTabsFragment : ViewModelFragment<OltsMeasureViewModel>() {

    companion object {
        fun newInstance() = MeasureTabsFragment()
    }

    /**
     * Resolved with the hosting activity as the ViewModelStoreOwner, so the view model belongs to
     * the activity's store rather than to this fragment.
     */
    override val viewModel by lazy { getSharedViewModel(OltsMeasureViewModel::class, null, { activity as ViewModelStoreOwner }, null) }

    private fun setupToolbar() {
        this.requireView().findViewById<Toolbar>(ViewIds.toolbar).setTitle(R.string.main_menu_olts)
        this.requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_menu_white_24dp)
        this.requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { navigationButton -> onNavigationClick(navigationButton) }
        this.requireView().findViewById<Toolbar>(ViewIds.toolbar).inflateMenu(R.menu.menu_opm)
        this.requireView().findViewById<Toolbar>(ViewIds.toolbar).setOnMenuItemClickListener { item -> onMenuItemClick(item) }
    }

    /**
     * Assumes the host activity is MainActivity; with any other host this cast throws a
     * ClassCastException.
     */
    private fun onNavigationClick(view: View) {
        (activity as MainActivity).openDrawer()
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.history -> Navigator.openHistory(this.requireActivity())
            R.id.setting -> Navigator.openSettings(this.requireActivity())
        }
        // Returns false for every item, including history and settings after their navigation has
        // run.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on the view returned by onCreateView, which requireView only provides from this
        // callback on.
        setupToolbar()
        // Uses the child fragment manager so the pages live inside this fragment.
        var adapter = TabsAdapter(childFragmentManager)
        this.requireView().findViewById<ViewPager>(ViewIds.viewPager).setAdapter(adapter)
        this.requireView().findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(this.requireView().findViewById<TabLayout>(ViewIds.tabLayout)))
        this.requireView().findViewById<TabLayout>(ViewIds.tabLayout).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(this.requireView().findViewById<ViewPager>(ViewIds.viewPager)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.olts_measure_tab, null)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state
     * and the other page is held at started.
     */
    class TabsAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Position 0 is the live measurement page; any other position gives the table of results.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> MeasureLiveFragment.newInstance()
                else -> MeasureTableResultsFragment.newInstance()
            }
        }

        override fun getCount(): Int {
            // Must match the number of positions handled in getItem(): 0 and one other.
            return 2
        }
    }
}
