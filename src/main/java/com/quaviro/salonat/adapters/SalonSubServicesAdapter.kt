/*
 * Shows a list of sub-services in a RecyclerView, where each row can be selected or deselected, or
 * can ask for a confirmation dialog. Each row shows the name, price and discount, and its
 * background follows the item's isSelected flag. A tap on the name, price, choice box or row
 * container flips that flag on the shared item object. A tap on the confirm text asks for a dialog
 * instead. In every case, the tapped item's ids, name, price and discount are written to the
 * "sharedPrefFile" preferences, then the whole list is redrawn and the listener gets the position.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaviro.salonat.R
import com.quaviro.salonat.helper.MSalonService

class SalonSubServicesAdapter(val listPromotions: List<MSalonService>, val listiner:SubServiceCellclickListener
    , val activity: Activity) : RecyclerView.Adapter<SalonSubServicesAdapter.ViewHolder>() {

    var selectedItemIndex = -1
    lateinit var activity1:Activity

    init {
        if (activity != null)
            activity1 = activity
    }


    interface SubServiceCellclickListener {

        /**
         * Receives the tapped position and view. showDialog is true only for taps on the confirm
         * text, and this adapter always passes false for isFav.
         */
        fun onSubServiceCellClickListener ( position: Int, v: View,showDialog:Boolean,isFav:Boolean)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_salon_sub_services, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val promotion = listPromotions[position]
        holder.textView.text=promotion.mainServices.service_name
        holder.textViewPrice.text="" + promotion.service_price
        // Selection state is kept on the MSalonService objects, not in the holder, so a recycled
        // row gets the right background from the data on each bind.
        if (promotion.isSelected)
            holder.subservice_choice.setBackgroundResource(R.drawable.ic_selected_rectangle)
        else
            holder.subservice_choice.setBackgroundResource(R.drawable.ic_rectangle2)
        // Shows the raw discount value with no conversion, so a discount of 15 becomes "(15 %) ".
        holder.discount.text="(" +promotion.discount+" %) "


    }


    override fun getItemCount(): Int {
        return listPromotions.size
    }




    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val textView=itemView.findViewById<TextView>(R.id.txt_sub_service_name)
        val textViewPrice=itemView.findViewById<TextView>(R.id.txt_sub_service_price)
        val subservice_choice: TextView = itemView.findViewById(R.id.subservice_choice)
        val subservice_linear: LinearLayout = itemView.findViewById(R.id.subservice_linear)
        val txt_sub_service_conf: TextView = itemView.findViewById(R.id.txt_sub_service_conf)
        val discount: TextView = itemView.findViewById(R.id.txt_discount)

        /**
         * All five views share this one handler, and onClick tells them apart by reference
         * identity.
         */
        init {
            subservice_linear.setOnClickListener(this);
            subservice_choice.setOnClickListener(this)
            textViewPrice.setOnClickListener(this)
            textView.setOnClickListener(this)
            txt_sub_service_conf.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A tap that lands while the row has no adapter position, such as during a data
            // change, is dropped before any list access.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= itemCount) return

            var showDlg=false
            // Each of the four checks flips isSelected, so one tap selects and the next deselects:
            // false becomes true, then true becomes false again.
            if (v===textView){
                if (!listPromotions.get(position).isSelected) {
                    listPromotions.get(position).isSelected = true
                }else {
                    listPromotions.get(position).isSelected = false
                }
            }
            if (v===textViewPrice){
                if (!listPromotions.get(position).isSelected) {
                    listPromotions.get(position).isSelected = true
                }else {
                    listPromotions.get(position).isSelected = false
                }
            }
            if (v===subservice_choice){
                if (!listPromotions.get(position).isSelected) {
                    listPromotions.get(position).isSelected = true
                }else {
                    listPromotions.get(position).isSelected = false
                }
            }
            if (v===subservice_linear){
                if (!listPromotions.get(position).isSelected) {
                    listPromotions.get(position).isSelected = true
                }else {
                    listPromotions.get(position).isSelected = false
                }
            }
            // The confirm text leaves the selection unchanged and only asks the listener to show a
            // dialog.
            if (v===txt_sub_service_conf){
                showDlg=true
            }
            val pos = adapterPosition
            val sharedPreferences: SharedPreferences =activity1.getSharedPreferences("sharedPrefFile",            Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            android.util.Log.d(ContentValues.TAG, "countt___"+pos+"MM"+itemCount);
            // These keys overwrite their earlier values, so the preferences only ever hold the
            // most recently tapped sub-service, whether it was selected or deselected.
            editor.putString("from","notConf")
            // parent_id, child_id, service_price and discount are force-unwrapped, so a null in
            // any of them throws NullPointerException before anything is saved.
            editor.putInt("sub_service_parent",listPromotions.get(pos).mainServices.parent_id!!.toInt() )
            editor.putInt("sub_service",listPromotions.get(pos).mainServices.child_id!!.toInt() )
            editor.putString("sub_service_name",listPromotions.get(pos).mainServices.service_name )
            editor.putFloat("sub_service_price",listPromotions.get(pos).service_price!!.toFloat() )
            editor.putInt("sub_service_discflg",listPromotions.get(pos).discountflage.toInt())
            editor.putFloat("sub_service_disc",listPromotions.get(pos).discount!!.toFloat() )
            editor.apply();
            editor.commit();
            android.util.Log.d(ContentValues.TAG, "countt___"+pos+"MM"+itemCount);
            if (pos != RecyclerView.NO_POSITION && pos < itemCount) {
                // Rebinds every row so the changed selection background appears before the
                // listener runs.
                notifyDataSetChanged()
                listiner.onSubServiceCellClickListener(pos, v!!,showDlg,false)
            }//if
        }//onClick
    }



}
