/*
 * Shows discounted salon services in a RecyclerView and handles the button on each row.
 * onCreateViewHolder inflates item_list, onBindViewHolder fills the Arabic labels with service,
 * salon, prices before and after discount, address and discount, and loads the salon image with
 * Glide. Tapping buttonName2 saves the chosen salon and prices to the "sharedPrefFile"
 * preferences, then hands a one-item service list to the listener. Binding and clicks both read
 * activity1, which the constructor sets.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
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

class PromotionsAdapter (val listPromotions:List<MSalonService>,private val listener:PromotionCellclickListener,activity:Activity?)
    :RecyclerView.Adapter<PromotionsAdapter.ViewHolder>() {
    /**
     * Set only when the constructor gets a non-null activity; otherwise the first bind or click
     * throws UninitializedPropertyAccessException.
     */
    lateinit var activity1: Activity
    /**
     * Replaced on every click, so it holds only the most recently tapped service.
     */
    var sentMutableList :MutableList<MsalonServiceSend> = mutableListOf()
    init {
        if (activity != null) {
            this.activity1 = activity
        }

    }
    interface PromotionCellclickListener{
        /**
         * The click handler always passes false for b1 and map.
         */
        fun onPromotionCellClickListener(sentMutableList:List<MsalonServiceSend>, position:Int, v: View,b1:Boolean,map:Boolean)
    }
    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView),View.OnClickListener{
        val textView :TextView = itemView.findViewById(R.id.tvName)
        val textView2:TextView = itemView.findViewById(R.id.subtvName)
        val textView3:TextView = itemView.findViewById(R.id.subtvName2)
        val textView4:TextView = itemView.findViewById(R.id.subtvName3)

        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val buttonName2: TextView = itemView.findViewById(R.id.buttonName2)
        /**
         * Only buttonName2 gets the listener, so taps elsewhere on the row do nothing.
         */
        init {
            buttonName2.setOnClickListener(this)
        }
        override fun onClick(v: View?) {
            val position = adapterPosition
            // Skips taps that arrive while the item is removed or the list is changing.
            if (position != RecyclerView.NO_POSITION && position < itemCount) {
                val sharedPreferences =  activity1.getSharedPreferences("sharedPrefFile",
                       Activity.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
               editor.putInt("id_salon",listPromotions[position].barber.id)
                val serviceName= listPromotions[position].mainServices.service_name
                val price= listPromotions[position].service_price
                // price after applying the percentage discount
                val finalPrice= listPromotions[position].service_price!! -listPromotions[position].service_price!!*listPromotions[position].discount!! /100

                editor.putString("salonName",listPromotions[position].barber.name)
                editor.putString("names",serviceName)
                editor.putString("prices", price.toString())
                editor.putString("final_prices", finalPrice.toString())

                // commit writes synchronously, so the listener called below can already read these
                // values.
                editor.commit()
                sentMutableList = mutableListOf()
                // The list gets parent_id, child_id and service_name as strings for the listener.
                sentMutableList.add(MsalonServiceSend(listPromotions[position].mainServices.parent_id.toString(),listPromotions[position].mainServices.child_id.toString()
                    ,listPromotions[position].mainServices.service_name.toString()))
                listener.onPromotionCellClickListener(sentMutableList,position,v!!,false, false)
            }

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view:View= LayoutInflater.from(parent.context).inflate(R.layout.item_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
     return  listPromotions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            holder.textView.text= "خدمة "+listPromotions[position].mainServices.service_name+ " " + "من " + "\n " + "صالون "+
                    listPromotions[position].barber.name

            holder.textView2.text= "يوجد خصم اليوم على خدمة " +listPromotions[position].mainServices.service_name + " من صالون "+
                    listPromotions[position].barber.name
            // textView3 is built over three assignments, each appending a line to the text set
            // before it.
            holder.textView3.text= "السعر قبل الخصم " + listPromotions[position].service_price +" "+ "ريال"+"\n "
            // Uses the same discount formula as the click handler, so the shown price matches the
            // saved final_prices.
            holder.textView3.text= holder.textView3.text as String+ "السعر بعد الخصم "+  (listPromotions[position].service_price!! -listPromotions[position].service_price!!*listPromotions[position].discount!! /100) +" "+"ريال"+"\n "
            holder.textView3.text= holder.textView3.text as String+ "العنوان : " +  listPromotions[position].barber.address
            holder.textView4.text = "خـصـم" + listPromotions[position].discount + "%"

        }

        // Resets recycled views to the default background before the new image loads.
        holder.imageView.setImageResource(R.drawable.mainbackground)
        val imgURL = Functions.MAIN_URL + listPromotions[position].barber.imagePath
        if (imgURL != null) {
            // Glide shows loading_animation while fetching and ic_broken_image if the load fails.
            Glide.with(activity1)
                .load(imgURL)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.loading_animation)
                        .error(R.drawable.ic_broken_image)
                )
                .into(holder.imageView)
        }

    }
}
