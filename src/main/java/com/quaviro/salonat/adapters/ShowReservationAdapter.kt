/*
 * A RecyclerView adapter that shows a grid of hour cells, labelled in Arabic with ص or م, and
 * counts the reservations whose time falls in each hour. The constructor copies the hours and pads
 * them with -1 placeholders. Each bind rebuilds the cell's reservation list and count on its
 * HoursTable object. A click then reads those values back, stores the count in shared preferences
 * and passes the hour's reservations to the listener. A cell must therefore be bound before it is
 * clicked, because the click reads no_res with !!.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaviro.salonat.R
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.Reservations
import com.quaviro.salonat.helper.HoursTable

class ShowReservationAdapter(
    listOfReservation: MutableList<HoursTable>,
    val listReservation: List<Reservations>,
    listener: ShowReservationCellclickListener2,
    context: Activity?
) :
    RecyclerView.Adapter<ShowReservationAdapter.ViewHolder>() {
    val listPromotions: MutableList<HoursTable>
    var start_hour: String = "09:00 ص"
    var sentMutableList: MutableList<MsalonServiceSend> = ArrayList()
    /**
     * Set only when the constructor gets a non-null context. onClick reads it, so clicks need an
     * activity to have been passed.
     */
    lateinit var activity1: Activity
    private val listener: ShowReservationCellclickListener2


    /**
     * This adapter always passes false for both flags and hands over the clicked hour's collected
     * reservations with its position.
     */
    interface ShowReservationCellclickListener2 {
        fun onShowReservationCellClickListener2(
            sentMutableList: List<Reservations>, position: Int, v: View, b1: Boolean, map: Boolean
        )
    }

    init {
        // A copy, so the placeholders added below do not pile up in the caller's list, which is
        // handed to every new adapter.
        listPromotions = listOfReservation.toMutableList()
        this.listener = listener


        // Without a context no placeholders are added, so the grid may end with a partial row.
        if (context != null) {
            activity1 = context
            // Pad the list with placeholder hours (-1) up to the next group of four
            val sizeList: Int = listPromotions.size;
            val mod: Int = sizeList % 4;
            // A list of 10 hours gets 2 placeholders. A list of 12 gets none.
            val fin: Int = (4 - mod) % 4;
            for (i in 1..fin) {
                listPromotions.add(HoursTable(-1))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.all_reservation_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var reservationCount = 0
        val hourCell: HoursTable = listPromotions[position]
        // The hour objects are shared by every adapter built from the same hours, so the list is
        // collected anew on each bind.
        hourCell.listReservation = ArrayList()

        Log.d(TAG, "split:  " + start_hour.split(":"))
        // Hours 0 to 11 show with ص, 12 shows with م, and later hours drop 12, so 15 shows as "3
        // م". Anything else, such as the -1 placeholder, shows the no-work-hours text. hour must
        // not be null here.
        if (hourCell.hour!! < 12 && hourCell.hour!! > -1) {
            holder.textView.text = "${hourCell.hour.toString()} ص"

        } else {
            if (hourCell.hour != null && hourCell.hour == 12) {
                holder.textView.text = "${hourCell.hour.toString()} م"
            } else {
                if (hourCell.hour!! > 12) {
                    holder.textView.text = "${hourCell.hour!! - 12}  م"
                } else
                    holder.textView.text = "لا يوجد دوام"
            }
        }
        Log.d(TAG, "split size:  " + listReservation.size)
        // Count the reservations that fall in this hour and collect them
        for (k in 0 until listReservation.size) {
            // The hour is the text before the first colon. In a time such as "03:30 م" it is 3,
            // and the last character 'م' sends it to the pm branch.
            val hr: Int = listReservation[k].reservation_time!!.split(":")[0].toInt()
            Log.d(TAG, "split hr:  " + hr)
            Log.d(TAG, "split last:  " + listReservation[k].reservation_time!!.last())

            if (listReservation[k].reservation_time!!.last() == 'ص') {// am
                if (hourCell.hour != null && hr == hourCell.hour) {

                    reservationCount++
                    hourCell.listReservation.add(listReservation[k])
                }
            } else {// pm
                // A pm 12 matches only cell 12. Other pm hours are compared with the cell's
                // 24-hour value minus 12, so "03:30 م" matches cell 15.
                if (hr == 12 && hourCell.hour != null && hourCell.hour == 12) {

                    reservationCount++
                    hourCell.listReservation.add(listReservation[k])
                } else if (hr == hourCell.hour!! - 12) {

                    reservationCount++
                    hourCell.listReservation.add(listReservation[k])
                }

            }
        }
        // The count is kept on the shared hour object so the click handler can store it without
        // recounting.
        hourCell.no_res=reservationCount
        // Both branches set every style, because recycled views keep the colours and background of
        // their previous hour.
        if (reservationCount > 0) {
            holder.textView.setTextColor(Color.parseColor("#ffffff"))
            holder.textView4.setTextColor(Color.parseColor("#ffffff"))
            holder.textView4.text = "الحجوزات: " + reservationCount
            holder.textView4.visibility = View.VISIBLE
            holder.relative1.setBackgroundResource(R.drawable.ic_reservation_rectangle2_fill)
        } else {
            holder.textView.setTextColor(holder.freeTextColor)
            holder.relative1.setBackgroundResource(0)
            // Placeholder cells hide the second line instead of showing the free-slot text.
            if (hourCell.hour!! != -1) {
                holder.textView4.setTextColor(Color.parseColor("#C71585"))
                holder.textView4.text = "متاح"
                holder.textView4.visibility = View.VISIBLE
            } else {
                holder.textView4.visibility = View.GONE
            }
        }


    }

    override fun getItemCount(): Int {
        return listPromotions.size


    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val relative1: RelativeLayout
        val textView: TextView
        val textView4: TextView
        /**
         * The label's colour as inflated, kept so cells without reservations can go back to it
         * after a recycled view was turned white.
         */
        val freeTextColor: Int

        override fun onClick(v: View?) {
            val position: Int = adapterPosition


            // adapterPosition is NO_POSITION while the item is being removed or rebound. Such
            // clicks are ignored.
            if (position != RecyclerView.NO_POSITION && position < itemCount) {
                val sharedPreferences: SharedPreferences = activity1.getSharedPreferences(
                    "sharedPrefFile", Context.MODE_PRIVATE
                )
                val sharedEdit: SharedPreferences.Editor = sharedPreferences.edit()
                sharedEdit.putInt("no_res", listPromotions[position].no_res!!)
                // commit writes the count synchronously, so it is stored before the listener runs.
                sharedEdit.commit()

                sentMutableList = ArrayList()
                listener.onShowReservationCellClickListener2(
                    listPromotions[position].listReservation, position, v!!, false, false
                )

            }
        }


        init {
            textView = itemView.findViewById(R.id.tvNamewwres)
            textView4 = itemView.findViewById(R.id.subtvName3)
            freeTextColor = textView.currentTextColor
            relative1 = itemView.findViewById(R.id.relative1)
            // Only the cell's RelativeLayout takes clicks, and this holder handles them.
            relative1.setOnClickListener(this)
        }
    }

}
