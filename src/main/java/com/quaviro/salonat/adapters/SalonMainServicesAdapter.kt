/*
 * Lists a salon's main services, each label prefixed with a fixed Arabic word, and keeps one
 * highlighted choice through the isMainSelected flags and selectedItemIndex. A tap saves the
 * service's child_id and name to the "sharedPrefFile" preferences, moves the highlight to the
 * tapped row, rebinds all rows and then reports the position to the listener.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaviro.salonat.R
import com.quaviro.salonat.helper.MSalonService

class SalonMainServicesAdapter(val listPromotions: List<MSalonService>, val listiner: MainServiceCellclickListener, val activity: Activity)
    : RecyclerView.Adapter<SalonMainServicesAdapter.ViewHolder>() {
    /**
     * Starts at 0, so the first row's flag is cleared when another row is tapped first.
     */
    var selectedItemIndex: Int = 0
    lateinit var activity1: Activity




    init {
        if (activity != null)
            this.activity1=activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_salon_main_services, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SalonMainServicesAdapter.ViewHolder, position: Int) {
        val MainServices_salons = listPromotions[position]

        holder.textView.text = "خدمات " + MainServices_salons.mainServices.service_name


        // The highlight color comes from isMainSelected alone, so a row shows trans_red exactly
        // while its flag is set.
        if (MainServices_salons.isMainSelected) {
            holder.textView.setTextColor(activity1.resources.getColor(R.color.trans_red))
        } else
            holder.textView.setTextColor(activity1.resources.getColor(R.color.my_black))
    }

    override fun getItemCount(): Int {
        return listPromotions.size
    }

    interface MainServiceCellclickListener {
        fun onMainServiceCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean)
    }

    /**
     * Only the service-name text is clickable, so taps elsewhere in the row do nothing.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val textView: TextView = itemView.findViewById(R.id.txt_mservice_name)

        init {
            textView.setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            val position = adapterPosition
            // Stops before the preferences are written when the row is being removed or its
            // position is out of range.
            if (position == RecyclerView.NO_POSITION || position >= itemCount) return
            val preferences = activity1.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            // "from" is always set to "notConf" on a tap, next to the tapped service's child_id
            // stored as main_service and its service_name stored as main_service_name.
            editor.putString("from", "notConf")
            // The !! throws a NullPointerException when the service has no child_id, before any
            // selection change happens.
            editor.putInt("main_service", listPromotions[position]!!.mainServices.child_id!!)
            editor.putString("main_service_name", listPromotions[position]!!.mainServices.service_name)
            editor.apply()
            editor.commit()

            Log.d(TAG, "countt___" + position + "MM" + itemCount)
            if (position != RecyclerView.NO_POSITION && position < itemCount) {
                // Marks the tapped row, clears the flag at selectedItemIndex unless that is the
                // tapped row, then moves the index to position.
                if (!listPromotions[position]!!.isMainSelected) {
                    listPromotions[position]!!.isMainSelected = true
                }

                // clear the previously selected item
                if (selectedItemIndex != RecyclerView.NO_POSITION && selectedItemIndex != position) {
                    listPromotions[selectedItemIndex]!!.isMainSelected = false
                }
                selectedItemIndex = position
                // Rebinds all rows so both the newly flagged row and the cleared one pick up their
                // new colors.
                notifyDataSetChanged()
                // Called after the preferences are saved, so the listener can already read
                // main_service; both flags are always false from this adapter.
                listiner!!.onMainServiceCellClickListener(position, v!!, false, false)


            }

        }
    }
}
