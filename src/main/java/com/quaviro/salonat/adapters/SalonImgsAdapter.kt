/*
 * Shows salon service entries as image rows, each with the barber's address and a remove button
 * whose visibility follows the item's deleteStatus, loading images through Glide from
 * Functions.MAIN_URL plus the barber's imagePath. A tap first saves the item's barber id, names
 * and prices to the "sharedPrefFile" preferences, then acts by the tapped view: the subtvName3
 * text reports the item to the listener, the image toggles deleteStatus, and the remove button
 * asks for confirmation before reporting, deleting and refreshing. Binding and clicks both read
 * activity1.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaviro.salonat.R
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.helper.Functions
import com.quaviro.salonat.helper.MSalonService
import java.util.ArrayList

/**
 * listPromotions is changed in place by toggles and removals, so a caller holding the same list
 * sees those changes.
 */
class SalonImgsAdapter(val listPromotions: MutableList<MSalonService>,
                       private val listener: PromotionCellclickListener, activity: Activity?)
    : RecyclerView.Adapter<SalonImgsAdapter.ViewHolder>() {

    /**
     * Rebuilt on every click to hold only the tapped item's parent_id, child_id and service_name
     * as strings; this is the list the listener receives.
     */
    var sentMutableList: MutableList<MsalonServiceSend> = ArrayList()
    private val GALLERY = 1
    lateinit var activity1: Activity

    /**
     * Only a non-null activity sets activity1, and reading an unset lateinit property throws, so
     * binding or clicking needs the activity to have been passed.
     */
    init {
        if (activity != null)
            this.activity1=activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
         val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_update_image, parent, false)
        return ViewHolder(view)
     }

    override fun onBindViewHolder(holder: SalonImgsAdapter.ViewHolder, position: Int) {
        val promotion = listPromotions[position]

        holder.textView3.text = promotion.barber.address
        // INVISIBLE rather than GONE keeps the button's space, so toggling deleteStatus does not
        // shift the row layout.
        if (promotion.deleteStatus == true) {

            holder.remove_img1.visibility = View.VISIBLE
        } else {

            holder.remove_img1.visibility = View.INVISIBLE

        }

        // Resets a recycled row's image before the Glide request below swaps in the placeholder
        // and then the loaded or error drawable.
        holder.imageView.setImageResource(R.drawable.mainbackground)

        val imageUrl = Functions.MAIN_URL + listPromotions[position].barber.imagePath
        if (imageUrl != null) {
            Glide.with(activity1)
                    .load(imageUrl)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.loading_animation)
                            .error(R.drawable.ic_broken_image))
                    .into(holder.imageView)
        }

    }


    override fun getItemCount(): Int {
        return listPromotions.size
    }

    /**
     * Only imageView, textView4 and remove_img1 get the click handler; the other views only
     * display data.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val textView: TextView = itemView.findViewById(R.id.tvName)
        val textView2: TextView = itemView.findViewById(R.id.subtvName)
        val textView3: TextView = itemView.findViewById(R.id.subtvName2)
        val textView4: TextView = itemView.findViewById(R.id.subtvName3)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val buttonName2: TextView=itemView.findViewById(R.id.buttonName2)
        val remove_img1: TextView = itemView.findViewById(R.id.remove_img1)

        init {
            imageView.setOnClickListener(this)
            textView4.setOnClickListener(this)
            remove_img1.setOnClickListener(this)


        }

        override fun onClick(v: View?) {
            val position = adapterPosition
            // adapterPosition is NO_POSITION while a row is being removed or laid out, and the
            // count check keeps a stale position from indexing past the list.
            if (position != RecyclerView.NO_POSITION && position < itemCount) {
                val preferences = activity1!!.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
                val editor = preferences.edit()
                editor.putInt("id_img", listPromotions[position].barber.id)

                val serviceName = listPromotions[position].mainServices.service_name
                val price = listPromotions[position].service_price
                // price reduced by the percentage discount
                val discountAmount = listPromotions[position].service_price!! * (listPromotions[position].discount!!) / 100
                // For example, a price of 200 with a discount of 10 gives a discountAmount of 20 and
                // a final_prices of "180.0".
                val finalPrice = price!!.toDouble() - discountAmount

                editor.putString("salonName", listPromotions[position].barber.name)
                editor.putString("names",  serviceName)
                editor.putString("prices", price.toString())
                editor.putString("final_prices",  finalPrice.toString())
                // commit writes synchronously, so the stored values are in place before the
                // listener callbacks below run.
                editor.commit()


                sentMutableList = ArrayList()


                sentMutableList!!.add(MsalonServiceSend(listPromotions[position].mainServices.parent_id.toString(),
                        listPromotions[position].mainServices.child_id.toString(),
                        listPromotions[position].mainServices.service_name.toString()))
                // subtvName3 is textView4's id; this branch reports the item with b1 false and
                // does not change the list.
                if (v!!.id == R.id.subtvName3) {
                    listener!!.onPromotionCellClickListener(sentMutableList!!, position, v, false, false)

                } else if (v.id == R.id.imageView) {
                    // onBindViewHolder maps deleteStatus to the remove button's visibility, so
                    // this toggle shows or hides it once all rows rebind.
                    listPromotions[position].deleteStatus = !listPromotions[position].deleteStatus


                    notifyDataSetChanged()
                }else if (v.id == R.id.remove_img1) {
                    val factory = activity1!!.layoutInflater
                    val view = factory.inflate(R.layout.dialog_removeimg_conf, null)
                    val dialog = AlertDialog.Builder(activity1)
                            .setView(view)
                            .setCancelable(true).create()
                    // A null window stops here with a NullPointerException before any dialog is
                    // shown.
                    val window = dialog.window ?: throw NullPointerException()
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    val diag_confirm_remove = view.findViewById<TextView>(R.id.diag_confirm_remove2)
                    // position was captured when the dialog opened; the listener is called with b1
                    // true before removeAt, so listPromotions still holds the item at that
                    // position during the callback.
                    diag_confirm_remove.setOnClickListener {
                        listener!!.onPromotionCellClickListener(sentMutableList!!, position, v!!, true, false)
                        listPromotions.removeAt(position)
                        // Rebinds every row so the items after the removed one move up into their
                        // new positions.
                        notifyDataSetChanged()

                        dialog.dismiss()
                    }

                    val diag_confirm_cancel = view.findViewById<TextView>(R.id.diag_confirm_cancel2)
                    diag_confirm_cancel.setOnClickListener { dialog.dismiss() }
                    dialog.show()


                }
            }
        }




    }

    /**
     * b1 is true only for a confirmed removal and false for a subtvName3 tap; map is false in both
     * calls.
     */
    interface PromotionCellclickListener {
        fun onPromotionCellClickListener(sentMutableList: List<MsalonServiceSend>, position: Int, v: View, b1: Boolean, map: Boolean)
    }



}
