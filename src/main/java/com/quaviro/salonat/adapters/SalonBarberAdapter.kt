/*
 * Binds a list of Barber records to salon rows in a RecyclerView, loading each row's picture with
 * Glide and showing name, address and email. A Filter narrows the shown list by matching the query
 * against salon names and the service and staff names of each salon, and publishResults swaps the
 * shown list and redraws. Row taps first store the chosen salon in shared preferences, then either
 * hand the position to the listener or open the dialer. Binding, counting and clicks all index
 * into the filtered list, so a position refers to what is currently on screen.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaviro.salonat.R
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.images
import com.quaviro.salonat.helper.Functions
import java.util.Locale

/**
 * dataList is the full source list and is never replaced; the activity supplies the Glide context,
 * the shared preferences and startActivity for dialing.
 */
class SalonBarberAdapter(private val dataList: List<Barber>?, private val listener: SalonCellclickListener,
                         activity: Activity?) :
    RecyclerView.Adapter<SalonBarberAdapter.ViewHolder>(), Filterable {
    /**
     * List currently shown, starting as dataList and replaced by each filter result; getItemCount
     * and onBindViewHolder dereference it with !!, so a null dataList throws on first use.
     */
    var countryFilterList: List<Barber>? = null
    /**
     * Set only when a non-null activity is passed; without it, the first bind throws
     * UninitializedPropertyAccessException at Glide.with(activity1).
     */
    lateinit var activity1: Activity
    init {
        countryFilterList = dataList
        if (activity != null) {
            activity1 = activity
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.all_sallons_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return countryFilterList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val country: Barber = countryFilterList!![position]

            // Resets a recycled view to the background drawable, so it does not keep showing the
            // previous salon's picture while the new one loads.
            holder.imageView.setImageResource(R.drawable.mainbackground)
        // Starts from imagePath; the loop below does not stop at a match, so if several images
        // have main == 1 the last one wins, e.g. flags [0, 1, 1] pick the third image.
        var mainImage = Functions.MAIN_URL + countryFilterList!![position].imagePath
        if (countryFilterList!![position].images != null) {
            val images: List<images> = countryFilterList!![position].images!!
            // the image flagged as main replaces the default image path
            for (i in 0 until images.size )
            {
                if(images[i].main != null && images[i].main == 1)
                {
                    mainImage = Functions.MAIN_URL + images[i].image
                }
            }
        }
        if (mainImage != null) {
            // Glide shows the loading animation until the request finishes and the broken-image
            // drawable if it fails.
            Glide.with(activity1)
                .load(mainImage)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.loading_animation)
                        .error(R.drawable.ic_broken_image)
                )
                .into(holder.imageView)
        }

        holder.textView.text = country.name
        holder.textView2.text = country.address
        holder.textView4.text = country.email

    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                // Kept local: only publishResults, on the main thread, replaces the shown list.
                val countryFilterList: List<Barber>?
                if (charString.isEmpty()) {
                    // An empty query restores the full list, which is dataList itself rather than
                    // a copy.
                    countryFilterList = dataList
                } else {
                    val filteredList: MutableList<Barber> = ArrayList()
                    // a salon matches by its name or by any service name or staff first/last name
                    for (country in dataList!!) {
                        // Matching is a case-insensitive substring test under Locale.ROOT, e.g.
                        // "cut" matches "Haircut Studio"; a name match skips the service checks,
                        // so each salon is added at most once. A null name throws through !!.
                        if (country.name!!.lowercase(Locale.ROOT).contains(charString.lowercase(Locale.ROOT))) {
                            filteredList.add(country)
                            continue
                        }
                        if(country.salon_services != null)
                        // Every service entry is checked; the break after the first hit keeps a
                        // salon from being added once per matching service. A null service_name,
                        // fname or lname throws through !!.
                        for (service in 0..country.salon_services!!.size-1)
                        {
                            if(country.salon_services!![service].service_name!!.lowercase(Locale.ROOT).contains(charString.lowercase(Locale.ROOT))
                                || country.salon_services!![service].fname!!.lowercase(Locale.ROOT).contains(charString.lowercase(Locale.ROOT))
                                || country.salon_services!![service].lname!!.lowercase(Locale.ROOT).contains(charString.lowercase(Locale.ROOT)))
                            {
                                filteredList.add(country)
                                break
                            }
                        }
                    }
                    countryFilterList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = countryFilterList!!
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Runs on the main thread; notifyDataSetChanged redraws every row because no
                // per-item difference is computed.
                countryFilterList = filterResults!!.values as List<Barber>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Each holder registers itself as the click listener for the image, the switch and the email
     * text, and onClick dispatches on the tapped view's id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val textView: TextView
        val textView2: TextView
        val textView3: TextView
        val textView4: TextView
        val imageView: ImageView
        val notif_But: Switch
        val notif_icon: TextView
        override fun onClick(view: View?) {
            val pos = adapterPosition
            // Drops taps whose position is unset or beyond the shown list, for example while a row
            // is being removed or after a filter shrank the list.
            if (pos == RecyclerView.NO_POSITION || pos >= itemCount) return
            // Written on every tap before dispatch, so whatever the listener opens can read
            // salonName, id_salon and the switch state from "sharedPrefFile".
            val sharedPreferences: SharedPreferences = activity1.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("from", "notConf")
            editor.putString("salonName", countryFilterList!![pos].name)
            editor.putInt("id_salon", countryFilterList!![pos].id)
            editor.putBoolean("notif_But", notif_But.isChecked)

            editor.apply()
            // commit writes synchronously, so the stored values are in place before the listener
            // or the dialer runs.
            editor.commit()
            Log.d(ContentValues.TAG, "countt___" + pos + "MM" + countryFilterList!![pos].id)

            if (pos != RecyclerView.NO_POSITION) {
                if (pos < itemCount) {
                    if(view==null)
                    {
                        throw NullPointerException()
                    }
                    // A switch tap updates the bell icon to the new checked state and calls the
                    // listener with b1 true; an image tap calls it with b1 false.
                    if (view.id == R.id.notif_But) {
                        if(notif_But.isChecked)
                            notif_icon.setBackgroundResource(R.drawable.ic_notifications_black_24dp_yellow)
                        else
                            notif_icon.setBackgroundResource(R.drawable.ic_notifications_black_24dp_gray)

                        listener.onSalonCellClickListener(pos, view, true, false)
                    }
                    else if (view.id == R.id.imageView)
                    {

                        listener.onSalonCellClickListener(pos, view, false, false)
                    }
                    else {
                        // The remaining registered view is textView4, and the dial URI is built
                        // from the email field it shows; ACTION_DIAL only opens the dialer with
                        // the number filled in.
                        val uri = Uri.parse("tel:" + countryFilterList!![pos].email)
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        Log.d(ContentValues.TAG, "phone : " + pos + "MM" + countryFilterList!![pos].email)
                        activity1.startActivity(intent)
                    }
                }
            }
        }

        init {
            imageView = itemView.findViewById(R.id.imageView)
            imageView.setOnClickListener(this)
            textView = itemView.findViewById(R.id.tvName)
            textView2 = itemView.findViewById(R.id.subtvName)
            textView3 = itemView.findViewById(R.id.subtvName2)
            textView4=itemView.findViewById(R.id.subtvName3)
            notif_But=itemView.findViewById(R.id.notif_But)
            notif_icon=itemView.findViewById(R.id.notif_icon);
            notif_But.setOnClickListener(this)

            textView4.setOnClickListener(this)
        }
    }

    interface SalonCellclickListener {
        /**
         * position indexes the filtered list; b1 is true for switch taps and false for image taps,
         * and map is passed false by both calls here.
         */
        fun onSalonCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean)
    }
}
