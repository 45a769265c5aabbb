/*
 * Shows one row per SectionModelServices, with its main service name, an arrow and a nested list
 * of sub-services drawn by SalonSubServicesAdapter3. The same SubServiceCellclickListener is
 * handed to every nested adapter, so all sub-service taps reach one handler. A section's expanded
 * state is its clicked flag on the model. Tapping the title flips that flag and rebinds all
 * sections, which swaps both the list visibility and the arrow drawable.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaviro.salonat.R
import com.quaviro.salonat.helper.SectionModelServices

class SectionServicesAdapter(
    private val sectionModelArrayList: List<SectionModelServices>,
    private val listener: SalonSubServicesAdapter3.SubServiceCellclickListener,
    private val context: Activity
) :
    RecyclerView.Adapter<SectionServicesAdapter.SectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.all_services_item2_sectioned, parent, false)
        return SectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val sectionModel = sectionModelArrayList[position]
        // mainService must be non-null for every section.
        holder.sectionLabel.text = sectionModel.mainService!!.mainServices.service_name

        // Nested scrolling is off so the inner list scrolls with the outer one instead of on its
        // own.
        holder.itemRecyclerView.setHasFixedSize(true)

        holder.itemRecyclerView.setNestedScrollingEnabled(false)

        // Show or hide the section's sub services depending on its expanded state
        if (sectionModelArrayList.get(position).clicked) {
            holder.itemRecyclerView.visibility = View.VISIBLE
            // The arrow drawable follows clicked, changing from the down arrow to the side arrow
            // when the section opens.
            holder.more_arrow.setBackgroundResource(R.drawable.ic_worker_left_arrow)
        } else {
            holder.itemRecyclerView.visibility = View.GONE
            holder.more_arrow.setBackgroundResource(R.drawable.ic_arrow_down_new)
        }
        val listSub=sectionModel.subServicesInSalon
        // subServicesInSalon is forced with !!, so a null list throws; the nested adapter is
        // rebuilt on each bind, while selection is kept on the MSalonService items.
        val subItemAdapter = SalonSubServicesAdapter3(listSub!!, listener, context)
        holder.itemRecyclerView.adapter = subItemAdapter

            // An empty sub-service list shows the empty message; INVISIBLE hides it but keeps its
            // space.
            if (sectionModel.subServicesInSalon!!.size == 0) {
            holder.empty_data.visibility = View.VISIBLE
        } else {
            holder.empty_data.visibility = View.INVISIBLE
        }

        // Flips the section's clicked flag on the model at the position captured at bind time,
        // then rebinds every section.
        holder.title_linear1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sectionModelArrayList.get(position).clicked = !sectionModelArrayList.get(position).clicked
                notifyDataSetChanged()
            }
        })
    }

    override fun getItemCount(): Int {
        return sectionModelArrayList.size
    }

    inner class SectionViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val sectionLabel: TextView = view.findViewById(R.id.section_title)
        val empty_data: TextView = view.findViewById(R.id.empty_data)
        val more_arrow: TextView = view.findViewById(R.id.more_arrow)
        val itemRecyclerView: RecyclerView = view.findViewById(R.id.delivery_list_services)
        val title_linear1: LinearLayout = view.findViewById(R.id.title_linear1)
    }
}
