/*
 * Shows a list of reservations in a RecyclerView, styling each row by its done value: the headline
 * text, headline colour, arrow icon and row background are set per value. Each row is inflated
 * from one layout, and the ViewHolder sets itself as the click listener on four of the row's
 * views. On a click, the holder writes the reservation's fields, including a discounted price,
 * into the "sharedPrefFile" preferences. It then wraps parent_id, child_id and service_name in a
 * one-item MsalonServiceSend list and passes that list and the position to the listener.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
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

class ClientReservationsShowAdapter(val listPromotions:List<Reservations>,val listiner:ShowReservationsCellclickListener,val activity:Activity): RecyclerView.Adapter<ClientReservationsShowAdapter.ViewHolder>() {
    var selectedItemIndex = -1
    /**
     * Replaced with a new one-item list on each click, so it only ever holds the last clicked
     * reservation.
     */
    var sentMutableList: MutableList<MsalonServiceSend> = mutableListOf()
    /**
     * Filled from the constructor's activity in init; the inner holder uses it to open shared
     * preferences.
     */
    lateinit var activity1:Activity
    init {
        activity1=activity
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientReservationsShowAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_show_reservations_old,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ClientReservationsShowAdapter.ViewHolder, position: Int) {
        val res = listPromotions[position]
        // Line spacing uses a 1.5 multiplier with no extra pixels.
        holder.textView.setLineSpacing(0.0f, 1.5f)


        // Views are recycled, and the done == 0 branch appends to this text, so clearing it first
        // stops an earlier row's text from building up.
        holder.txt_sub_title.setText("")

        // For a done value other than 0, 1 or 2, no branch runs, so every view except
        // txt_sub_title keeps whatever the recycled holder last showed.
        if(res.done==0) {
            holder.textView.setText("يوجد حجز  ")
            holder.textView.setText(holder.textView.text.toString()+res.service_name+" ")
            holder.txt_sub_title.setText(holder.txt_sub_title.text.toString() + " في صالون "+res.salon_name)
            holder.txt_sub_title2.setText(" الساعة "+res.reservation_time +" بتاريخ "+res.reservation_date+"\n العامل "+ res.worker_fname+" "+res.worker_lname)
            holder.textView.setTextColor(Color.rgb(74,144,226))
            holder.textView_arrow.setBackgroundResource(R.drawable.ic_details_arrow)
            // A resource id of 0 removes the background that a green or red row may have left on
            // this holder.
            holder.mainlinear.setBackgroundResource(0)
        }
        else if(res.done==1){
            holder.textView.setText("تم الانتهاء من خدمة/خدمات ")
            holder.txt_sub_title.setText(res.service_name+" في صالون "+res.salon_name)
            holder.txt_sub_title2.setText(" الساعة "+res.reservation_time +" بتاريخ "+res.reservation_date+"\n العامل "+ res.worker_fname+" "+res.worker_lname)
            holder.textView.setTextColor(Color.rgb(65,117,5))
            holder.textView_arrow.setBackgroundResource(R.drawable.ic_details_arrow_green)
            holder.mainlinear.setBackgroundResource(R.drawable.ic_right_rectangle_green)
        }
        else if(res.done==2){
            holder.textView.setText("فاتتك خدمة/خدمات  ")
            holder.txt_sub_title.setText(res.service_name+" في صالون "+res.salon_name)
            holder.txt_sub_title2.setText(" الساعة "+res.reservation_time +" بتاريخ "+res.reservation_date+"\n العامل "+ res.worker_fname+" "+res.worker_lname)
            holder.textView.setTextColor(Color.rgb(229,5,25))
            holder.textView_arrow.setBackgroundResource(R.drawable.ic_details_arrow_red)
            holder.mainlinear.setBackgroundResource(R.drawable.ic_right_rectangle_red)
        }
    }

    override fun getItemCount(): Int {
      return listPromotions.size
    }
    inner class ViewHolder(binding: View) : RecyclerView.ViewHolder(binding),
        View.OnClickListener {
        val textView: TextView
        val txt_sub_title: TextView
        val txt_sub_title2: TextView
        val textView_arrow: TextView
        val mainlinear: LinearLayout

        override fun onClick(v: View?) {
            // Returns -1 when the holder is not bound to an item, which the check below guards
            // against.
            val index = getAdapterPosition()
            val sharedPreferences = activity1.getSharedPreferences(
                "sharedPrefFile",
                Context.MODE_PRIVATE
            )
            val editor = sharedPreferences.edit()
            Log.d("ContentValues","countt___"+getAdapterPosition()+"MM"+itemCount)
            if (index != -1 && index < this@ClientReservationsShowAdapter.itemCount) {
               editor.putString("from","notConf")
                // res_id and serviceupdate_id both store the same reservation id.
                editor.putInt("res_id",listPromotions[index].id)
                editor.putInt("serviceupdate_id",listPromotions[index].id)
                editor.putInt("Done",listPromotions[index].done)
                // The final price is the price minus the discount percentage, for example 200 -
                // (200 * 15 / 100) = 170.0, stored as the string "170.0"; the !! throws if the
                // price or the discount is null.
                editor.putString("final_prices",((listPromotions[index].service_price!!.toDouble()) - ((listPromotions[index].service_price!!.toDouble() * listPromotions[index].discount!!.toDouble()) / 100)).toString())
                editor.putString("names",listPromotions[index].service_name)
                editor.putString("worker_id",listPromotions[index].worker_id)
                editor.putString("service_date",listPromotions[index].reservation_date)
                editor.putString("service_time",listPromotions[index].reservation_time)
                editor.putInt("id_salon",listPromotions[index].salon_id)
                editor.putString("salonName",listPromotions[index].salon_name)
                // apply queues an asynchronous write, and commit then writes synchronously, so the
                // values are stored before the listener runs.
                editor.apply()
                editor.commit()
                Log.d(
                    "ContentValues",
                    "countt___${index}MM${itemCount}"
                )
                sentMutableList = mutableListOf<MsalonServiceSend>()
                sentMutableList.add(
                    MsalonServiceSend(listPromotions[index].parent_id.toString(),listPromotions[index].child_id.toString(),listPromotions[index].service_name.toString())
                )
                // The two boolean flags are always false from this adapter; v is the view that was
                // tapped.
                listiner.onReservationCellClickListener(sentMutableList,index,v!!,false,false)
            }
        }

        /**
         * Tapping txt_sub_title, textView, textView_arrow or mainlinear triggers onClick;
         * txt_sub_title2 gets no listener.
         */
        init {
            txt_sub_title = binding.findViewById(R.id.txt_sub_title)
            txt_sub_title.setOnClickListener(this)
            textView = binding.findViewById(R.id.txt_res_show)
            textView.setOnClickListener(this)
            textView_arrow = binding.findViewById(R.id.subservice_choice)
            textView_arrow.setOnClickListener(this)
            mainlinear=binding.findViewById(R.id.mainlinear)
            mainlinear.setOnClickListener(this)
            txt_sub_title2 = binding.findViewById(R.id.txt_sub_title2)
        }
    }
    /**
     * Implemented by the screen that owns the list; it receives the one-item service list and the
     * clicked position after the preferences are written.
     */
    interface ShowReservationsCellclickListener {
        fun onReservationCellClickListener(
            sentMutableList: List<MsalonServiceSend>?,
            position: Int,
            v: View,
            b1: Boolean,
            map:Boolean
        )

    }
}
