/*
 * Lists reservations in a RecyclerView. Each row's heading text, color and arrow icon depend on
 * the reservation's done value of 0, 1 or 2. Tapping any of four views in a row first saves that
 * reservation's id and done value in the "sharedPrefFile" preferences. It then passes a
 * one-element MsalonServiceSend list, the position and the tapped view to the
 * ShowReservationsCellclickListener. onClick reads the preferences through activity1, which is set
 * from the constructor's activity.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaviro.salonat.R
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.Reservations

class BarberReservationsShowAdapter (val listPromotions: List<Reservations>, val listiner: BarberReservationsShowAdapter.ShowReservationsCellclickListener, val activity: Activity) : RecyclerView.Adapter<BarberReservationsShowAdapter.ViewHolder>() {

    var  selectedItemIndex = -1
    lateinit var  activity1 : Activity
    /**
     * A new list is made on every click, so the listener only ever gets the tapped reservation.
     */
    var sentMutableList = mutableListOf<MsalonServiceSend>()

    init {
        if (activity != null) {
            this.activity1 = activity
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarberReservationsShowAdapter.ViewHolder {
        // Passing the parent with attach set to false applies the parent's layout params and
        // leaves attaching to RecyclerView.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_show_reservations_new, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: BarberReservationsShowAdapter.ViewHolder,position: Int) {

        val dblist = listPromotions[position]
        holder.textView.setLineSpacing(0f, 1.5f)
        // The branches below append to txt_sub_title's current text. Clearing it first stops a
        // recycled holder from piling up text from earlier items.
        holder.txt_sub_title.text = ""

        // Any done value other than 0, 1 or 2 leaves the heading, second subtitle and arrow as
        // they were for the holder's previous item.
        if (dblist.done == 0) {
            holder.textView.text = "يوجد حجز  "
            holder.textView.text =holder. textView.text.toString() + dblist.service_name + " "
            holder.txt_sub_title.text =holder. txt_sub_title.text.toString() + " اسم الزبون :" + dblist.user_fname + " " + dblist.user_lname
            // The second subtitle shows the reservation time, then on a new line the worker's
            // first and last name.
            holder.txt_sub_title2.text = dblist.reservation_time + "\n العامل " + dblist.worker_fname + " " + dblist.worker_lname
            holder.textView.setTextColor(Color.rgb(74, 144, 226))
            holder.textView_arrow.setBackgroundResource(R.drawable.ic_details_arrow)
        } else if (dblist.done == 1) {
            holder.textView.text = "تم الانتهاء من حجز  "
            holder.textView.text = holder.textView.text.toString() + dblist.service_name + " "
            holder.txt_sub_title.text = holder.txt_sub_title.text.toString() + " اسم الزبون :" + dblist.user_fname + " " + dblist.user_lname
            holder.txt_sub_title2.text = dblist.reservation_time + "\n العامل " + dblist.worker_fname + " " + dblist.worker_lname
            holder.textView.setTextColor(Color.rgb(65, 117, 5))
            holder.textView_arrow.setBackgroundResource(R.drawable.ic_details_arrow_green)
        } else if (dblist.done == 2) {
            holder.textView.text = " حجز فائت "
            holder.textView.text = holder.textView.text.toString() + dblist.service_name + " "
            holder.txt_sub_title.text = holder.txt_sub_title.text.toString() + " اسم الزبون :" + dblist.user_fname + " " + dblist.user_lname
            holder.txt_sub_title2.text = dblist.reservation_time + "\n العامل " + dblist.worker_fname + " " + dblist.worker_lname
            holder.textView.setTextColor(Color.rgb(229, 5, 25))
            holder.textView_arrow.setBackgroundResource(R.drawable.ic_details_arrow_red)
        }
    }

    override fun getItemCount(): Int {
        return listPromotions.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val textView: TextView
        val txt_sub_title: TextView
        val txt_sub_title2: TextView
        val textView_arrow: TextView
        val mainlinear: LinearLayout

        init {
             textView = itemView.findViewById(R.id.txt_res_show)
             txt_sub_title = itemView.findViewById(R.id.txt_sub_title)
             txt_sub_title2 = itemView.findViewById(R.id.txt_sub_title2)
            textView_arrow = itemView.findViewById(R.id.subservice_choice)
             mainlinear = itemView.findViewById(R.id.mainlinear)
            // All four views share this holder as their click listener, so a tap on any of them
            // ends up in onClick.
            txt_sub_title.setOnClickListener(this)

            textView.setOnClickListener(this)
            textView_arrow.setOnClickListener(this)
            mainlinear.setOnClickListener(this)

        }
        override fun onClick(v: View?) {
            val pos = adapterPosition
            // the holder may no longer be bound to an item (e.g. while it is being removed)
            if (pos == RecyclerView.NO_POSITION || pos >= itemCount) {
                return
            }
            // These preferences are the ones the click handler writes the tapped reservation's
            // details to.
            val preferences = activity1.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            Log.d(TAG, "countt___" + pos + "MM" + itemCount)
            editor.putString("from", "notConf")

            val id = listPromotions[pos].id
            editor.putInt("res_id", id)

            // serviceupdate_id stores the same reservation id as res_id.
            val updateSubServiceId = listPromotions[pos].id
            editor.putInt("serviceupdate_id", updateSubServiceId)

            val done = listPromotions[pos].done
            editor.putInt("Done", done)
            // The values are saved before the listener is called, so code it starts can read them
            // from the preferences.
            editor.apply()
            editor.commit()
            Log.d(TAG, "countt___" + pos + "MM" + itemCount)
            if (pos != RecyclerView.NO_POSITION && pos < itemCount) {
            sentMutableList = mutableListOf<MsalonServiceSend>()
                // String concatenation turns each id into text: a parent_id that converts to 7
                // becomes "7", and a null one becomes the text "null".
                sentMutableList.add(
                    MsalonServiceSend(
                        "" + listPromotions[pos].parent_id?.toInt(),
                        "" + listPromotions[pos].child_id?.toInt(),
                        "" + listPromotions[pos].service_name
                    )
                )
                // onClick receives the tapped view, so v is not null here, and both flags are
                // always passed as false.
                listiner.onReservationCellClickListener(
                    sentMutableList,
                    pos,
                    v!!,
                    b1 = false,
                    map = false
                )

                }
        }
    }
    /**
     * The receiver gets the tapped reservation's service data, its adapter position and the tapped
     * view.
     */
    interface ShowReservationsCellclickListener {
        fun onReservationCellClickListener(
            sentMutableList: MutableList<MsalonServiceSend>,
            position: Int,
            v: View,
            b1: Boolean,
            map: Boolean
        )
    }
}
