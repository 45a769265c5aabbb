/*
 * A RecyclerView adapter that lists discounted salon services. onBindViewHolder fills each row
 * with the service and salon names, the prices before and after the discount, the address, the
 * discount badge and the salon image loaded through Glide. Tapping a row's image writes the chosen
 * salon, service ids, name and prices to the "sharedPrefFile" preferences. It then hands the
 * listener a one-item list for that service.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaviro.salonat.R
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.helper.Functions
import com.quaviro.salonat.helper.MSalonService

import kotlin.math.roundToInt

class SalonPromotionAdapter(val listPromotions: List<MSalonService>, private val listener: PromotionCellclickListener,  activity: Activity?) : RecyclerView.Adapter<SalonPromotionAdapter.ViewHolder>() {

    /**
     * Set only when a non-null activity is passed in, and both Glide loading and the click handler
     * read it.
     */
    lateinit  var activity1: Activity
    init {
        if (activity != null) {
            this.activity1 = activity;
        }}
    /**
     * Replaced with a fresh list on every click, so it only ever holds the service from the last
     * tap.
     */
    var sentMutableList: MutableList<MsalonServiceSend> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_prom2, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listPromotions[position]

        holder.textView.text="خدمة ${item.mainServices.service_name} من صالون ${item.barber.name}"
        holder.textView3.text="السعر قبل الخصم ${item.service_price} ريال\n "
        // The discounted price is price minus price times discount over 100; a price of 200 with
        // discount 15 gives 200 - 3000/100 = 170.
        holder.textView3.text=(holder.textView3.text as String)+ "السعر بعد الخصم ${item.service_price!! - (item.service_price!!*item.discount!!)/100} ريال\n "
        holder.textView3.text=(holder.textView3.text as String)+ "العنوان : ${item.barber.address}"

        // Rounds the discount to two decimals: 12.3456 becomes 1234.56, rounds to 1235, then
        // divides back to 12.35.
        holder.textView4.text= "خـصـم${((item.discount!!*100).roundToInt())/100.0}%"

        // Resets the image before loading so a recycled holder does not keep showing the previous
        // row's salon picture.
        holder.imageView.setImageResource(R.drawable.mainbackground)
        val imageUrl = Functions.MAIN_URL + listPromotions[position].barber.imagePath
        if (imageUrl != null) {
            Glide.with(activity1)

                .load(imageUrl)
                .apply( RequestOptions()
                    .placeholder(R.drawable.loading_animation)
                    .error(R.drawable.ic_broken_image))
                .into(holder.imageView)
        }
    }

    override fun getItemCount(): Int {
        return listPromotions.size
    }

    /**
     * Inner, so it can read the adapter's list, activity1 and sentMutableList directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val textView: TextView = itemView.findViewById(R.id.tvName)
        val textView2: TextView = itemView.findViewById(R.id.subtvName)
        val textView3: TextView = itemView.findViewById(R.id.subtvName2)
        val textView4: TextView = itemView.findViewById(R.id.subtvName3)
        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
        val buttonName2: TextView = itemView.findViewById(R.id.buttonName2)

        init {


            // Only the image reacts to taps, and the text views do not.
            imageView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val pos = this.adapterPosition

            // adapterPosition is NO_POSITION while the item is being removed or laid out, and the
            // upper bound check keeps a stale position from indexing past the list.
            if (pos != RecyclerView.NO_POSITION && pos < itemCount) {
                val sharedPref = activity1.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putInt("id_salon", listPromotions[pos].barber.id)
                // A null parent_id or child_id throws here, before anything is saved.
                editor.putInt("service_parent", listPromotions[pos].mainServices.parent_id!!)
                editor.putInt("service_child", listPromotions[pos].mainServices.child_id!!)

                val name=listPromotions[pos].mainServices.service_name; val price=listPromotions[pos].service_price
                val final_price= listPromotions[pos].service_price!!-((listPromotions[pos].service_price!! * listPromotions[pos].discount!!) / 100)

                editor.putString("salonName", listPromotions[pos].barber.name)
                editor.putString("names", name)
                editor.putString("prices", price.toString())
                editor.putString("final_prices",final_price.toString())
                // commit writes synchronously, so the values are stored before the listener below
                // runs and may read them.
                editor.commit()
                sentMutableList= mutableListOf()
                sentMutableList.add(MsalonServiceSend(listPromotions[pos].mainServices.parent_id.toString(),listPromotions[pos].mainServices.child_id.toString(),listPromotions[pos].mainServices.service_name.toString()))

                // The two trailing flags are always false from this adapter.
                listener.onPromotionCellClickListener(sentMutableList,pos,v!!, false, false)
            }
        }

    }



    /**
     * Implemented by the host to react when a promotion is picked; it receives the
     * selected-service list, the row position and the tapped view.
     */
    interface PromotionCellclickListener {
        fun onPromotionCellClickListener(sentMutableList: MutableList<MsalonServiceSend>, position: Int, v: View, b1: Boolean, map: Boolean)
    }
}
