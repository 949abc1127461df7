/*
 * Feeds an expandable list in which each group row is a measurement table and each child row is a
 * wavelength pair holding up to two directional measurements, ab and ba. Each present direction
 * gets its own block with a type tag, wavelength, formatted value and a pass/fail verdict, while a
 * missing direction hides its block. Selection is stored on the data: each table's isSelected flag
 * and each direction's isDirectionChecked flag, written by the check boxes and by setAllSelected.
 * After every change notifyDataSetChanged redraws, and getGroupView recomputes the table flag from
 * its directions.
 */
package app.ui.olts

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import app.measurement.MeasurementTable
import app.measurement.OxltsMeasurement
import app.measurement.OxltsMeasurementPair
import app.units.UnitFormatter
import app.ui.ViewIds
import com.selnovio.oltsapp.R
import java.text.SimpleDateFormat
import java.util.Locale

class OltsTableAdapter(
    private val unitFormatter: UnitFormatter
) : BaseExpandableListAdapter() {
    /**
     * Backing list owned by the adapter; setTables refills it, and selection flags on the shared
     * table and measurement objects are changed in place.
     */
    private val tables = mutableListOf<MeasurementTable>()

    /**
     * Fixed US locale, so date digits and layout do not vary with the device language.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    override fun getGroup(groupPosition: Int): MeasurementTable = tables[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): OxltsMeasurementPair =
        tables[groupPosition].measurementPairs[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child ids restart at zero in every group and are unique only together with the group
     * position.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun getGroupCount(): Int = tables.size

    override fun getChildrenCount(groupPosition: Int): Int = tables[groupPosition].measurementPairs.size

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    /**
     * True only if every table is selected and no present direction is unchecked; a null ab or ba
     * is skipped because null == false is false, and an empty adapter returns true.
     */
    fun allSelected(): Boolean {
        var isAllSelected = true
        for (group in tables) {
            if (!group.isSelected) {
                isAllSelected = false
            }
            for (child in group.measurementPairs) {
                if (child.ab?.isDirectionChecked == false)
                    isAllSelected = false
                if (child.ba?.isDirectionChecked == false)
                    isAllSelected = false
            }
        }
        return isAllSelected
    }

    /**
     * Sets the flag on every table and every non-null direction, leaving null directions null; the
     * group bind later recomputes table flags, so a table with no directions shows unchecked.
     */
    fun setAllSelected(isChecked: Boolean) {
        for (group in tables) {
            group.isSelected = isChecked
            for (child in group.measurementPairs) {
                if (child.ab != null) {
                    child.ab?.isDirectionChecked = isChecked
                }
                if (child.ba != null) {
                    child.ba?.isDirectionChecked = isChecked
                }
            }
        }
        notifyDataSetChanged()

    }

    /**
     * Verdict for one direction based on its reference power: a single threshold takes precedence
     * and passes at or above it, e.g. -20 against -25 passes and -30 fails; otherwise a PON window
     * is used; with neither, or with no power, the result is n_a.
     */
    private fun formatResult(context: Context, measurement: OxltsMeasurement): String {
        val result: String
        val threshold = measurement.thresholddBm
        val referencePower = measurement.referencePowerdBm
        val ponThresholdMin = measurement.ponThresholdMin
        val ponThresholdMax = measurement.ponThresholdMax

        result = if (referencePower != null) {
            if (threshold != null) {
                if (referencePower < threshold) {
                    // R.string.fail
                    context.getString(R.string.fail)
                } else {
                    // R.string.pass
                    context.getString(R.string.pass)
                }
            } else if (ponThresholdMin != null && ponThresholdMax != null) {
                // Both bounds are exclusive: with min -28 and max -8, a power of -10 passes, while
                // -8 and -28 fail.
                if (referencePower > ponThresholdMin && referencePower < ponThresholdMax) {
                    // R.string.pass
                    context.getString(R.string.pass)
                } else {
                    // R.string.fail
                    context.getString(R.string.fail)
                }
            } else {
                // R.string.n_a
                context.getString(R.string.n_a)
            }
        } else {
            // R.string.n_a
            context.getString(R.string.n_a)
        }

        return result
    }

    /**
     * Tag chosen by the first non-null field: the optical return loss field wins over insertion
     * loss, and anything else is labelled PWR.
     */
    private fun formatType(
        measurement: OxltsMeasurement
    ): String {
        val type = when {
            measurement.opticalReturnLossPositivedB != null -> {
                "ORL"
            }
            measurement.insertionLossdB != null -> {
                "LOSS"
            }
            else -> {
                "PWR"
            }
        }
        return type
    }

    /**
     * Uses the same precedence as formatType so the value matches its tag: return loss and
     * insertion loss print in dB, isLow equal to 1 shows the fixed text LOW, and otherwise the
     * reference power prints in dBm.
     */
    private fun formatValue(
        measurement: OxltsMeasurement
    ): String {
        return when {
            measurement.opticalReturnLossPositivedB != null -> {
                unitFormatter.formatDbWithUnit(measurement.opticalReturnLossPositivedB!!.toFloat())
            }

            measurement.insertionLossdB != null -> {
                unitFormatter.formatDbWithUnit(measurement.insertionLossdB!!.toFloat())
            }

            measurement.isLow == 1 -> {
                "LOW"
            }

            else -> {
                unitFormatter.formatDbmWithUnit(measurement.referencePowerdBm!!.toFloat())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        // Handler for the ab box: changes only that direction's flag, then redraws so the group
        // row recomputes its table box.
        fun onUpperChannelToggled(
            measurement: OxltsMeasurement,
            adapter: OltsTableAdapter,
            button: CompoundButton,
            isChecked: Boolean
        ) {
            measurement.isDirectionChecked = isChecked
            adapter.notifyDataSetChanged()
        }

        // Handler for the ba box, working the same way on the other direction.
        fun onLowerChannelToggled(
            measurement: OxltsMeasurement,
            adapter: OltsTableAdapter,
            button: CompoundButton,
            isChecked: Boolean
        ) {
            measurement.isDirectionChecked = isChecked
            adapter.notifyDataSetChanged()
        }

        // Inflate layout if it is not already inflated. Use the cached version otherwise.
        var view = convertView

        val holder: ChildViewHolder
        if (view == null) {

            val inflater = LayoutInflater.from(parent.context)

            // XML inflation is expensive, so it is cached and reused
            view = inflater.inflate(R.layout.olts_adapter_child_item, parent, false)

            holder = ChildViewHolder(view)
            view.tag = holder
        } else {
            // A recycled row carries the holder stored at inflation; the cast relies on
            // convertView coming from this same child layout.
            holder = view.tag as ChildViewHolder
        }

        // Get the result pair
        val measurementPair = getChild(groupPosition, childPosition)

        // Copied into a local so the null check smart-casts for the whole branch and the listener
        // captures this exact object.
        val ab = measurementPair.ab
        if (ab != null) {
            // Adjust visibility
            holder.view.findViewById<LinearLayout>(ViewIds.abLayout).visibility = View.VISIBLE

            // Adjust content
            holder.view.findViewById<TextView>(ViewIds.abTypeText).text =
                formatType(ab)
            // Both direction blocks show the pair's shared wavelength name with a literal nm
            // suffix.
            holder.view.findViewById<TextView>(ViewIds.abWavelengthText).text =
                measurementPair.wavelengthName + " nm"
            holder.view.findViewById<TextView>(ViewIds.abValueText).text =
                formatValue(ab)

            holder.view.findViewById<TextView>(ViewIds.abResultText).text =
                formatResult(parent.context, ab)

            // Detach the listener of a recycled view before changing its state
            holder.view.findViewById<CheckBox>(ViewIds.abCheckBox).setOnCheckedChangeListener(null)
            holder.view.findViewById<CheckBox>(ViewIds.abCheckBox).isChecked = ab.isDirectionChecked
            // Attached only after isChecked is set, so it fires on user changes and writes to the
            // measurement bound now.
            holder.view.findViewById<CheckBox>(ViewIds.abCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
                onUpperChannelToggled(ab, this, buttonView, isChecked)
            }

        } else {
            // GONE removes the block from the layout, so a recycled row that showed ab for another
            // pair does not keep stale content on screen.
            holder.view.findViewById<LinearLayout>(ViewIds.abLayout).visibility = View.GONE
        }

        val ba = measurementPair.ba
        if (ba != null) {
            // Adjust visibility
            holder.view.findViewById<LinearLayout>(ViewIds.baLayout).visibility = View.VISIBLE

            // Adjust content
            holder.view.findViewById<TextView>(ViewIds.baTypeText).text =
                formatType(ba)
            holder.view.findViewById<TextView>(ViewIds.baWavelengthText).text =
                measurementPair.wavelengthName + " nm"
            holder.view.findViewById<TextView>(ViewIds.baValueText).text =
                formatValue(ba)

            holder.view.findViewById<TextView>(ViewIds.baResultText).text =
                formatResult(parent.context, ba)

            // Detach the listener of a recycled view before changing its state
            holder.view.findViewById<CheckBox>(ViewIds.baCheckBox).setOnCheckedChangeListener(null)
            // Set while no listener is attached, so binding does not write into the ba measurement
            // this recycled row held before.
            holder.view.findViewById<CheckBox>(ViewIds.baCheckBox).isChecked = ba.isDirectionChecked
            holder.view.findViewById<CheckBox>(ViewIds.baCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
                onLowerChannelToggled(ba, this, buttonView, isChecked)
            }
        } else {
            // Hides the lower block for pairs without a ba measurement, for the same recycling
            // reason as the ab block.
            holder.view.findViewById<LinearLayout>(ViewIds.baLayout).visibility = View.GONE
        }


        return view
    }

    data class ChildViewHolder(
        val view: View
    )

    /**
     * Note and separator first, then the date or n_a; the note "Span 1" with no date gives "Span 1
     * | " followed by n_a.
     */
    private fun formatTableLabel(
        table: MeasurementTable,
        context: Context
    ): String {
        var label = ""

        // Add note to label
        if (!table.note.isBlank()) {
            label += "${table.note} | "
        }

        val dateTime = table.dateTime
        label += if (dateTime != null) {
            dateFormat.format(dateTime)
        } else {
            context.getString(R.string.n_a)
        }

        return label
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        // Ticking a table box sets the table flag and both present directions of every pair, then
        // redraws.
        fun onTableToggled(
            table: MeasurementTable,
            adapter: OltsTableAdapter,
            button: CompoundButton,
            isChecked: Boolean
        ) {
            table.isSelected = isChecked

            for (measurement in table.measurementPairs) {
                measurement.ab?.isDirectionChecked = isChecked
                measurement.ba?.isDirectionChecked = isChecked
            }

            adapter.notifyDataSetChanged()
        }

        // Inflate layout if it is not already inflated. Use the cached version otherwise.
        var view = convertView

        val holder: TableViewHolder
        if (view == null) {

            val inflater = LayoutInflater.from(parent.context)

            // XML inflation is expensive, so it is cached and reused
            view = inflater.inflate(R.layout.olts_adapter_group_item, parent, false)

            holder = TableViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as TableViewHolder
        }

        val table = getGroup(groupPosition)

        holder.view.findViewById<TextView>(ViewIds.tableLabelText).text =
            formatTableLabel(table, parent.context)

        holder.view.findViewById<CheckBox>(ViewIds.expandCheckBox).isChecked = isExpanded

        // If any measurement in the table is selected then the table is marked as selected
        var isAnySelected = false
        // The table flag is derived: true when at least one present direction is checked, and
        // false for a table with no pairs, overwriting any value set by setAllSelected or the
        // table toggle.
        for (measurementPair in table.measurementPairs) {
            if (measurementPair.ab?.isDirectionChecked == true) {
                isAnySelected = true
            }
            if (measurementPair.ba?.isDirectionChecked == true) {
                isAnySelected = true
            }
        }
        table.isSelected = isAnySelected

        // Detached first so setting isChecked below does not run the handler of the table this
        // recycled row showed before.
        holder.view.findViewById<CheckBox>(ViewIds.tableCheckBox).setOnCheckedChangeListener(null)

        holder.view.findViewById<CheckBox>(ViewIds.tableCheckBox).isChecked = isAnySelected

        holder.view.findViewById<CheckBox>(ViewIds.tableCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            // Update the selection state after user action
            onTableToggled(table, this, buttonView, isChecked)
        }

        return view
    }

    data class TableViewHolder(
        val view: View
    )

    /**
     * Clears before adding, so repeated calls replace the content instead of appending duplicates.
     */
    fun setTables(tableList: List<MeasurementTable>) {
        this.tables.clear()
        this.tables.addAll(tableList)

        notifyDataSetChanged() // Notify ListView that data has changed
    }
}
