/*
 * A RecyclerView adapter that lists barbers in rows showing name, address, email, a service name
 * and an image loaded with Glide. It can also narrow the rows by service name through a Filter.
 * All binding, counting and click handling read countryFilterList, which starts as the full
 * dataList and is replaced only when filter results are published. A tap on a row's image saves
 * that salon's name and id to shared preferences and then calls the CellclickListener. activity1
 * must have been set before any row is bound or clicked.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaviro.salonat.R
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.helper.Functions

import java.util.Locale

class BarberAdapter(
    private val dataList: List<Barber>, private val listener: CellclickListener,
    activity: Activity?
) : RecyclerView.Adapter<BarberAdapter.ViewHolder>(),
    Filterable {
    /**
     * Used as the Glide context and for shared preferences; being lateinit and assigned only when
     * a non-null activity is passed, reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity1: Activity
    /**
     * The rows currently displayed, so every adapter position indexes this list rather than
     * dataList.
     */
    var countryFilterList: List<Barber> = dataList

    init {
        if (activity != null) {
            this.activity1 = activity
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val textView: TextView
        val textView2: TextView
        val textView3: TextView
        val textView4: TextView
        val imageView: ImageView

        init {
            textView = itemView.findViewById<TextView>(R.id.tvName)
            textView2 = itemView.findViewById<TextView>(R.id.subtvName)
            textView3 = itemView.findViewById<TextView>(R.id.subtvName2)
            textView4 = itemView.findViewById<TextView>(R.id.subtvName3)
            imageView = itemView.findViewById<ImageView>(R.id.imageView)
            // Only the image reacts to taps, not the whole row.
            imageView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val adapterPosition = adapterPosition
            // Drops clicks whose position is stale, for example while a filter result is replacing
            // the list, since itemCount is the size of the filtered list.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= itemCount) return
            val myPreferences = activity1.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            val editor = myPreferences.edit()
            // The values are stored before the listener runs, so the listener's handler can
            // already read the chosen salon's name and id from "sharedPrefFile".
            editor.putString("from", "notConf")
            editor.putString("salonName", countryFilterList.get(adapterPosition).name)
            editor.putInt("id_salon", countryFilterList!!.get(adapterPosition).id)
            editor.apply()
            editor.commit()
            Log.d(TAG, "countt___" + adapterPosition+"MM"+countryFilterList!!.get(adapterPosition).id)

            if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < itemCount) {
                // Both flags are always passed as false from this click path.
                listener.onCellClickListener(
                    adapterPosition,
                    v!!,
                    false,
                    false
                )
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                // An empty query restores the full list. Otherwise a barber matches when any
                // service name contains the query, ignoring case under Locale.ROOT. The result is
                // kept local here: only publishResults, on the main thread, replaces the shown list.
                val countryFilterList = if (charString.isEmpty()) {
                    dataList
                } else {
                    val filteredList: MutableList<Barber> = ArrayList()
                    for (row in dataList) {
                        if (row.salon_services != null) {
                            for (i in 0 until row.salon_services!!.size) {
                                if (row.salon_services!!.get(i).service_name!!.lowercase(Locale.ROOT).contains(charString.lowercase(Locale.ROOT))) {
                                    filteredList.add(row)
                                    break
                                }
                            }
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = countryFilterList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Swaps in the matching rows and redraws every row, because the new list can
                // differ from the old one at any position.
                countryFilterList = filterResults?.values as ArrayList<Barber>
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarberAdapter.ViewHolder {
        // Inflate the custom layout
        val contactView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_delivery_all, parent, false)
        return ViewHolder(contactView)
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: BarberAdapter.ViewHolder, position: Int) {
        val barber: Barber = countryFilterList!![position]
        // Resets the image first, so a recycled row does not keep showing the previous barber's
        // picture while Glide loads.
        holder.imageView
            .setImageResource(R.drawable.mainbackground)
        // The stored image path is appended to Functions.MAIN_URL to form the full URL Glide
        // loads.
        var imageLink = Functions.MAIN_URL+countryFilterList!!.get(position).imagePath
        if (imageLink != null) {
            Glide.with(activity1)
                .load(imageLink)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.loading_animation)
                        .error(R.drawable.ic_broken_image)
                )
                .into(holder.imageView)
        }
        holder.textView.text = barber.name
        holder.textView2.text = barber.address
        holder.textView4.text = "رقم الهاتف:" + barber.email
        if (barber.salon_services != null) {
            for (i in 0 until barber.salon_services!!.size) {
                // Each pass overwrites the text, so with services A, B and C the row ends up
                // showing C. When the list is null or empty, the text is left as it was.
                holder.textView3.text = barber.salon_services!!.get(i).service_name

            }
        }}

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        // The count comes from the filtered list, which keeps it consistent with onBindViewHolder
        // and the click guard.
        return countryFilterList!!.size
    }

    /**
     * Implemented by the host; the position it receives refers to the filtered list, not to
     * dataList.
     */
    interface CellclickListener {
        fun onCellClickListener(
            position: Int,
            view: View,
            isLongPress: Boolean,
            isImageExist: Boolean
        )
    }
}
