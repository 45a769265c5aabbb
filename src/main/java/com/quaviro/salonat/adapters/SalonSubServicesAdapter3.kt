/*
 * Binds a list of MSalonService items into rows showing name, price, period and discount, and
 * sends row taps to a SubServiceCellclickListener. Tapping the name, the price or the row
 * container flips the item's isSelected flag on the shared list object. Tapping the confirm text
 * leaves the flag alone and marks the click as inside. After a tap passes the position check, the
 * tapped item's ids, name, price, discount flag and discount go into the "sharedPrefFile"
 * preferences. The adapter then rebinds every row and calls the listener with the position, the
 * view, the inside flag and false.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaviro.salonat.R
import com.quaviro.salonat.helper.MSalonService

class SalonSubServicesAdapter3(val listPromotions: List<MSalonService>, val listiner: SubServiceCellclickListener, val activity: Activity) : RecyclerView.Adapter<SalonSubServicesAdapter3.ViewHolder>() {

    var selectedItemIndex: Int = -1
    /**
     * Set from the constructor's activity in init; onClick opens SharedPreferences through it, so
     * it must be set before any tap.
     */
    lateinit var  activity1 :Activity
    init {
        if(activity != null)
        {
        activity1=activity
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.all_services_item2, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val product = listPromotions[position]
        holder.textView.text = product.mainServices.service_name
        holder.textViewPrice.text = "" + product.service_price
        // The discount line below multiplies by 100, truncates with toInt and divides back, so
        // 12.345 becomes 1234.5, then 1234, and shows as "(12.34 %) "; a null discount throws
        // there.
        holder.txt_period.text = product.service_period.toString() + ""
        // Discount truncated to two decimal places
        holder.discount.text="("+ ((product.discount!!* 100.0).toInt()/100.0) + " %"+")"+" "


    }

    override fun getItemCount(): Int {
        return listPromotions.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val textView: TextView
        val textViewPrice: TextView
        val txt_period: TextView
        val subservice_linear: LinearLayout
        val txt_sub_service_conf: TextView
        val discount: TextView
        init {

            textView = itemView.findViewById(R.id.txt_sub_service_name)
            textViewPrice = itemView.findViewById(R.id.txt_sub_service_price_in)
            txt_period=itemView.findViewById(R.id.txt_period)
            subservice_linear=itemView.findViewById(R.id.subservice_linear)
            txt_sub_service_conf=itemView.findViewById(R.id.txt_sub_service_conf)
            discount=itemView.findViewById(R.id.txt_discount)

            subservice_linear.setOnClickListener(this)
            textViewPrice.setOnClickListener(this)
            textView.setOnClickListener(this)
            txt_sub_service_conf.setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            // Returns before any list access when the holder has no bound position or its index is
            // past the list, which can happen while the data is changing.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= itemCount) return

            // Stays false unless the confirm text was the clicked view, and is passed as the
            // listener's third argument.
            var inside = false

            // The name, price and container branches each toggle isSelected on the item itself, so
            // the change is kept in the list the caller owns, not in the adapter.
            if (v == textView) {

                if (!listPromotions.get(getPosition()).isSelected) {
                    listPromotions.get(getPosition()).isSelected = true

                } else {
                    listPromotions.get(getPosition()).isSelected = false
                }
            } else if (v == textViewPrice) {

                if (!listPromotions.get(getPosition()).isSelected) {
                    listPromotions.get(getPosition()).isSelected = true

                } else {
                    listPromotions.get(getPosition()).isSelected = false
                }
            } else if (v == subservice_linear) {

                if (!listPromotions.get(getPosition()).isSelected) {
                    listPromotions.get(getPosition()).isSelected = true

                    inside=false
                } else {
                    listPromotions.get(getPosition()).isSelected = false
                    inside=false
                }
            }
            else if(v == txt_sub_service_conf )
            {
                // The confirm view only sets inside; it does not touch isSelected.
                inside=true

            }

// Perform action on click
            val adapterPosition = adapterPosition

            //Here Save the position inside SharedPreferences .....
            val pref: SharedPreferences =activity1.getSharedPreferences("sharedPrefFile",
                Context.MODE_PRIVATE
            )
            val editor: SharedPreferences.Editor = pref.edit()
            Log.d(ContentValues.TAG,"countt___"+adapterPosition+"MM"+itemCount)

            // The keys written here are read elsewhere in the app; "from" is always "notConf" for
            // taps from this adapter.
            editor.putString("from", "notConf")
            val parentId=listPromotions.get(adapterPosition).mainServices.parent_id
            // parent_id, child_id, service_price and discount are forced with !!, so a null in any
            // of them throws before the preferences are saved.
            editor.putInt("sub_service_parent", parentId!!)


            val childId=listPromotions.get(adapterPosition).mainServices.child_id
            editor.putInt("sub_service", childId!!)

            editor.putString("sub_service_name", listPromotions.get(adapterPosition).mainServices.service_name)
            val servicePrice=listPromotions.get(adapterPosition).service_price
            editor.putFloat("sub_service_price", servicePrice!!.toFloat())
            editor.putInt("sub_service_discflg", listPromotions.get(adapterPosition).discountflage)
            val serviceDiscount=listPromotions.get(adapterPosition).discount
            editor.putFloat("sub_service_disc", serviceDiscount!!.toFloat())


            editor.apply()
            editor.commit()
            Log.d(ContentValues.TAG,"countt___"+adapterPosition+"MM"+itemCount)

            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= itemCount) {
                return
            }
            // Rebinds every row; the listener is called only after the preferences have been
            // written.
            notifyDataSetChanged()
            listiner.onSubServiceCellClickListener(adapterPosition, v !!,inside,false)

        }
    }



    /**
     * Callback for sub-service taps; from this adapter b1 is the inside flag and map is always
     * false.
     */
    interface SubServiceCellclickListener {
        fun onSubServiceCellClickListener(position: Int, v: View, b1:Boolean, map:Boolean)
    }
}
