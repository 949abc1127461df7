/*
 * Feeds an expandable list in which each group row is a sweep table and each child row is one of
 * its sweep measurements, showing channel, wavelength, frequency, reference and loss. Selection is
 * stored on the data objects: each table's isEnabled flag and each measurement's isSelect flag,
 * which the check boxes write and the rows read back. Every toggle, bulk change or new list ends
 * in notifyDataSetChanged, so the list redraws and getGroupView recomputes each table's flag from
 * its measurements. The adapter starts empty until setTables is called.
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
import android.widget.TextView
import app.measurement.OxltsSweepMeasurement
import app.measurement.SweepTable
import app.units.UnitFormatter
import app.ui.ViewIds
import com.selnovio.oltsapp.R
import java.text.SimpleDateFormat
import java.util.Locale

class OltsSweepTableAdapter(
    private val unitFormatter: UnitFormatter
) : BaseExpandableListAdapter() {
    /**
     * Backing list owned by the adapter; setTables refills it with the caller's SweepTable
     * objects, and the selection flags on those shared objects are changed in place.
     */
    private val tables = mutableListOf<SweepTable>()

    /**
     * Minute-precision date pattern in the device's default locale, shared by all group rows.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun getGroup(groupPosition: Int): SweepTable = tables[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): OxltsSweepMeasurement =
        tables[groupPosition].measurements[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child ids restart at zero in every group, so they are unique only together with the group
     * position; with hasStableIds false the list does not rely on them across data changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun getGroupCount(): Int = tables.size

    override fun getChildrenCount(groupPosition: Int): Int = tables[groupPosition].measurements.size

    /**
     * Child rows are not clickable as list items; selection goes only through each row's check
     * box.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    /**
     * True only when every table is enabled and every measurement in every table is selected; an
     * empty adapter returns true because nothing fails the check.
     */
    fun allSelected(): Boolean {
        var isAllSelected = true

        for (group in tables) {
            if (!group.isEnabled) {
                isAllSelected = false
            }
            for (measurement in group.measurements) {
                if (!measurement.isSelect) {
                    isAllSelected = false
                }
            }
        }

        return isAllSelected
    }

    /**
     * Writes one flag to every table and measurement, then redraws; the group bind then recomputes
     * isEnabled from the measurements, so a table with no measurements shows unchecked even after
     * selecting all.
     */
    fun setAllSelected(isChecked: Boolean) {
        for (group in tables) {
            group.isEnabled = isChecked
            for (measurement in group.measurements) {
                measurement.isSelect = isChecked
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Joins the non-blank mode, note and sweep table name, each followed by " | ", and always ends
     * with the date or the n_a string; mode A with a blank note, no name and no date gives "A | "
     * followed by n_a.
     */
    private fun formatTableLabel(table: SweepTable, context: Context): String {
        var label = ""

        // Add mode to label
        if (!table.mode.isNullOrBlank()) {
            label += "${table.mode} | "
        }

        // Add note to label
        if (!table.note.isBlank()) {
            label += "${table.note} | "
        }

        // Add source to label
        if (!table.sweepTableName.isNullOrBlank()) {
            label += "FX82s/FX87 table: ${table.sweepTableName} | "
        }

        val date = table.date
        label += if (date != null) {
            dateFormat.format(date)
        } else {
            context.getString(R.string.n_a)
        }

        return label
    }

    @SuppressLint("SetTextI18n")
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        // A user tick changes only this measurement's isSelect; the redraw lets getGroupView
        // recompute the parent table's box from its measurements.
        fun onChannelToggled(
            measurement: OxltsSweepMeasurement,
            adapter: OltsSweepTableAdapter,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            measurement.isSelect = isChecked
            adapter.notifyDataSetChanged()
        }

        // Inflate layout if it is not already inflated. Use the cached version otherwise.
        var view = convertView

        val holder: ChildViewHolder
        if (view == null) {

            val inflater = LayoutInflater.from(parent.context)

            // XML inflation is expensive, so it is cached and reused
            view = inflater.inflate(R.layout.olts_sweep_adapter_child_item, parent, false)

            holder = ChildViewHolder(view)
            view.tag = holder
        } else {
            // A recycled row carries the holder stored at inflation; the cast relies on
            // convertView coming from this same child layout.
            holder = view.tag as ChildViewHolder
        }
        val context = parent.context

        // Get the measurement
        val measurement = getChild(groupPosition, childPosition)

        // Adjust the view
        // Detach the listener of a recycled view before changing its state
        holder.view.findViewById<CheckBox>(ViewIds.measurementCheckBox).setOnCheckedChangeListener(null)
        holder.view.findViewById<CheckBox>(ViewIds.measurementCheckBox).isChecked = measurement.isSelect
        // Attached only after isChecked is set, so it captures the measurement bound now and fires
        // only on later user changes, not on this bind.
        holder.view
            .findViewById<CheckBox>(ViewIds.measurementCheckBox)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onChannelToggled(measurement, this, buttonView, isChecked)
            }

        holder.view.findViewById<TextView>(ViewIds.channelNameText).text =
            measurement.channelName ?: context.getString(R.string.n_a)

        // The value is formatted with two decimals; a null value and a null formatter result both
        // fall back to n_a.
        holder.view.findViewById<TextView>(ViewIds.wavelengthText).text =
            measurement.wavelengthNm?.toDouble()?.let {
                unitFormatter.formatValue("%.2f", it.toFloat()) ?: context.getString(R.string.n_a)
            } ?: context.getString(R.string.n_a)
        holder.view.findViewById<TextView>(ViewIds.frequencyText).text =
            measurement.frequencyTHz?.toDouble()?.let {
                unitFormatter.formatValue("%.2f", it.toFloat()) ?: context.getString(R.string.n_a)
            } ?: context.getString(R.string.n_a)

        // A loss is shown only when a reference value exists.
        if (measurement.referenceDBm != null) {
            // One decimal; if the formatter returns null the text is left empty rather than n_a.
            measurement.referenceDBm?.toDouble()?.let {
                holder.view.findViewById<TextView>(ViewIds.referenceText).text =
                    unitFormatter.formatValue("%.1f", it.toFloat())
            }

            // Loss appears only inside the reference branch, so a loss without a reference is
            // still shown as n_a.
            if (measurement.loss_dB != null) {
                holder.view.findViewById<TextView>(ViewIds.lossText).text =
                    measurement.loss_dB?.toDouble()?.let { unitFormatter.formatValue("%.1f", it.toFloat()) }
            } else {
                holder.view.findViewById<TextView>(ViewIds.lossText).text =
                    context.getString(R.string.n_a)
            }
        } else {
            holder.view.findViewById<TextView>(ViewIds.referenceText).text =
                context.getString(R.string.n_a)
            holder.view.findViewById<TextView>(ViewIds.lossText).text = context.getString(R.string.n_a)
        }

        // This adapter computes no verdict, so the result column always shows n_a.
        holder.view.findViewById<TextView>(ViewIds.resultText).text =
            context.getString(R.string.n_a)

        return view
    }

    /**
     * Holds only the row root; each bind still looks up the child views by id through it.
     */
    data class ChildViewHolder(
        val view: View
    )

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        /**
         * Ticking a table box selects or clears the table and all of its measurements at once,
         * then redraws.
         */
        fun onTableToggled(
            table: SweepTable,
            adapter: OltsSweepTableAdapter,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            table.isEnabled = isChecked

            for (measurement in table.measurements) {
                measurement.isSelect = isChecked
            }

            adapter.notifyDataSetChanged()
        }

        // Inflate layout if it is not already inflated. Use the cached version otherwise.
        var view = convertView

        val holder: TableViewHolder
        if (view == null) {

            val inflater = LayoutInflater.from(parent.context)

            // XML inflation is expensive, so it is cached and reused
            view = inflater.inflate(R.layout.olts_sweep_adapter_group_item, parent, false)

            holder = TableViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as TableViewHolder
        }

        // Get the table
        val table = getGroup(groupPosition)

        holder.view.findViewById<TextView>(ViewIds.tableLabelText).text =
            formatTableLabel(table, parent.context)

        /**
         * Reflects whether the group is currently expanded, as passed in by the list.
         */
        holder.view.findViewById<CheckBox>(ViewIds.expandCheckBox).isChecked = isExpanded

        // If any measurement in the table is selected then the table is marked as selected
        var isAnySelected = false
        /**
         * The table flag is derived: true when at least one measurement is selected, e.g. two of
         * three gives true, none gives false, and an empty table gives false, overwriting any
         * value set by setAllSelected or the table toggle.
         */
        for (measurement in table.measurements) {
            if (measurement.isSelect) {
                isAnySelected = true
            }
        }
        table.isEnabled = isAnySelected

        /**
         * Detached first so setting isChecked below does not run the handler of the table this
         * recycled row showed before.
         */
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
    fun setTables(tables: List<SweepTable>) {
        this.tables.clear()
        this.tables.addAll(tables)

        notifyDataSetChanged() // Notify ListView that data has changed
    }
}
