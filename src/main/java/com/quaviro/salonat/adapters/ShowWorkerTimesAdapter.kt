/*
 * Shows one worker's working hours as a grid of cells and marks each hour as free, booked or
 * partly booked for one reservation date. On construction the adapter copies the hour list and
 * pads it. On each bind it matches every booking in workerDates against the cell's hour and stores
 * the matches and their count on that WorkerHoursTable item. Tapping a real hour opens a dialog
 * with four quarter-hour slots built from those stored matches. Picking a free slot writes the
 * hour and minute to shared preferences and then calls the listener. A slot is only right after
 * its cell has been bound, because the click handler reads what binding stored.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.quaviro.salonat.R
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.helper.WorkerHoursTable
import com.quaviro.salonat.helper.worker_dates

/**
 * The activity is needed for the padding and for the click dialog. workerDates and reservationDate
 * are both needed before any cell can show as booked.
 */
class ShowWorkerTimesAdapter(

    listOfHours: MutableList<WorkerHoursTable>,
    val workerDates: List<worker_dates>?,
    private val listener: ShowReservationCellclickListener2,
    activity: Activity?,
    val reservationDate: String?
) : RecyclerView.Adapter<ShowWorkerTimesAdapter.ViewHolder>() {

    // A copy, so the padding added below does not pile up in the caller's list, which is handed to
    // every new adapter.
    val listPromotions = listOfHours.toMutableList()
    /**
     * Assigned only in init when a non-null activity is passed. The click handler uses it for
     * preferences, the dialog and toasts.
     */
    lateinit var activity1 : Activity
    /**
     * Reset to false on each bind that has dates. It is set true when any booking falls on a
     * different day than reservationDate.
     */
    var res_exist = false
     /**
      * Replaced with a new empty list after every cell click and every free-slot pick.
      */
     var sentMutableList: MutableList<MsalonServiceSend> = mutableListOf()

    var start_hour: String = "09:00 ص"

    init {

        // pad the list with empty cells so the grid rows of 4 columns are filled
        if (activity != null) {
            // Pads the list with hour -1 cells so the grid rows of 4 are filled. A remainder of 0
            // adds none. Size 10 adds 2 for 12 cells; size 8 stays 8.
            for (o in 1..(4 - (listPromotions.size % 4)) % 4) {
                listPromotions.add(WorkerHoursTable(-1,-1))
            }

            activity1 = activity
        }
    }


    // create a new view
    override fun onCreateViewHolder (parent: ViewGroup, viewType: Int): ViewHolder {

        val holder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.all_worker_timing_item,parent,false)
        )
        return holder
    }

    // replace the contents of a view
    override fun onBindViewHolder( holder: ViewHolder, position: Int) {
        val hourCell = listPromotions[position]
        // Holders and items are bound again while scrolling. Without this clear, the same bookings
        // would be appended once more on each bind and counted twice.
        hourCell.listReservation.clear()

        Log.d(TAG, "split:  "+ start_hour.split(":"))

        holder.apply {


            // Hours 0–11 get the ص suffix, 12 gets م, and 13 and up are shifted down by 12 with م.
            // For example, hour 15 with minute 30 shows "3:30  م". The minute is printed as a
            // plain Int, so minute 0 prints as "0". Padding cells with hour -1 fall through to the
            // last text.
            if(hourCell.hour!!<12 && hourCell.hour!! >-1)
                textView.text = "${hourCell.hour}:${hourCell.minute} ص"
            else if(hourCell.hour == 12)
                textView.text = "${hourCell.hour}:${hourCell.minute} م"
            else if(hourCell.hour!! >12)
                textView.text = "${hourCell.hour!!-12}:${hourCell.minute}  م"
            else
                textView.text = "لا يوجد دوام"


            var counter: Int = 0

            // Without both lists, counter stays 0 and every real hour is drawn as free.
            if(workerDates != null && reservationDate!= null) {
                res_exist = false

                // reservationDate must be "day.month.year" with numeric parts, compared as
                // numbers. For example, "05.3.2024" equals "5.03.2024". A missing part or a
                // non-number throws.
                val day = reservationDate!!.split(".")[0].toInt()
                val month = reservationDate!!.split(".")[1].toInt()
                val year = reservationDate!!.split(".")[2].toInt()
                Log.d(TAG, "split res_date:  day $day"+ "month $month"+ "year $year" )

                Log.d(TAG, "split size:  "+ workerDates!!.size)

                for (x in 0..(workerDates!!.size - 1)) {
                    val day_ = workerDates!![x].booking_date!!.split(".")[0].toInt()
                    val month_ = workerDates!![x].booking_date!!.split(".")[1].toInt()
                    val year_ = workerDates!![x].booking_date!!.split(".")[2].toInt()

                    Log.d(TAG, "split date:  day $day_"+ "month $month_"+ "year $year_" )

                    // booking_time is read as "h:mm X". The hour is the text before the colon, and
                    // the minute is the text between the colon and the first space. For example,
                    // "3:45 م" gives hr 3 and min 45.
                    val hr = workerDates!![x].booking_time!!.split(":")[0].toInt()
                    val min = workerDates!![x].booking_time!!.split(":")[1].split(" ")[0].toInt()

                    Log.d(TAG, "split hr:  "+ hr)
                    Log.d(TAG, "split mins:  "+ min)

                    if (day == day_ && month == month_ && year == year_) {


                        // The last character of booking_time tells the two halves apart. A ص
                        // booking matches when its hr equals the cell hour. A م booking at 12
                        // matches cell 12. Any other م booking matches when hr equals the cell
                        // hour minus 12, so "3:15 م" lands in cell 15. Padding cells (-1 - 12 =
                        // -13) never match.
                        if (workerDates!![x].booking_time!!.last() == 'ص') {
                            if (hr == hourCell.hour) {
                                counter++
                                hourCell.listReservation.add(workerDates!![x])

                            }
                        } else {

                            if (hr == 12 && hourCell.hour== 12){
                                counter++
                                hourCell.listReservation.add(workerDates!![x])

                            }
                            else if (hr == (hourCell.hour!! - 12)) {
                                counter++
                                hourCell.listReservation.add(workerDates!![x])
                            }
                        }

                    } else {
                        res_exist = true
                    }


                }
            }
            // Saved on the item so the click handler can put it into preferences without
            // recounting.
            hourCell.no_res = counter

            // Any match makes the whole cell booked. The partly booked check further down may
            // still override the label and background.
            if (counter > 0) {
                textView.setTextColor(Color.parseColor("#ffffff"))
                textView4.setTextColor(Color.parseColor("#ffffff"))
                textView4.text = "محجوز"
                textView4.visibility = View.VISIBLE
                relative1.setBackgroundResource(R.drawable.ic_reservation_rectangle2_fill)
            }
            else{
                // Recycled holders may still carry the booked styling. This branch restores the
                // text color read from the layout and removes the background.
                textView.setTextColor(freeTextColor)
                relative1.setBackgroundResource(0)

                // Padding cells hide the second label entirely.
                if (hourCell.hour!!!= -1){
                    textView4.setTextColor(Color.parseColor("#C71585"))
                    textView4.text = "متاح"
                    textView4.visibility = View.VISIBLE
                }
                else{
                    textView4.visibility = View.GONE
                }

            }


            // Counts the matched bookings per quarter of the hour. Here no4 holds minutes 30–44
            // and no3 holds minutes 45 and up. The check below only asks whether any counter is
            // zero, so this order does not change the result.
            var no1 = 0
            var no2 = 0
            var no3 = 0
            var no4 = 0

            for (k in 0..(listPromotions[position].listReservation!!.size - 1)) {
                var min_ = listPromotions[position].listReservation!![k].booking_time!!.split(":")[1].split(" ")[0].toInt()




                    if (min_ < 15) {

                        no1++

                    } else if (min_ >= 15 && min_ < 30) {

                        no2++

                    } else if (min_ >= 30 && min_ < 45) {

                        no4++

                    } else if (min_ >= 45) {

                        no3++

                    }



            }
            // At least one booking with one or more empty quarters counts as partly booked. For
            // example, bookings at :00 and :30 leave the 15 and 45 counters at 0, so the partly
            // booked label and fill2 background apply. Only when all four quarters have a booking
            // does the fully booked styling stay.
            if((no1+ no2+ no3+ no4)>0) {
                if (no1 == 0 || no2 == 0 || no3 == 0 || no4 == 0){
                    textView4.visibility = View.VISIBLE
                    textView4.text = "محجوز جزئي"
                    relative1.setBackgroundResource(R.drawable.ic_reservation_rectangle2_fill2)

                }
            }

        }
    }

    // return the number of the items in the list
    override fun getItemCount() :Int{

        // The count includes the padding cells added in init.
        return listPromotions.size
    }

    /**
     * Inner, so clicks can reach listPromotions, activity1, listener and sentMutableList of the
     * adapter.
     */
    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) ,
        View.OnClickListener{


        val textView: TextView = itemView.findViewById(R.id.tvNamewwres)
        /**
         * Read right after inflation, before any bind changes it, so onBindViewHolder can restore
         * the free color.
         */
        val freeTextColor: Int = textView.currentTextColor
        val textView4: TextView = itemView.findViewById(R.id.subtvName3)



        val relative1: RelativeLayout = itemView.findViewById(R.id.relative1)

        init {
            // The whole cell, padding cells included, reacts to taps.
            relative1.setOnClickListener(this)
        }

        /**
         * A stale or removed position does nothing. Otherwise no_res is staged in preferences. For
         * a real hour, a dialog lists the four quarters, where booked ones only show a toast and
         * free ones save the time and call the listener.
         */
        override fun onClick(v: View?) {
            val position : Int = adapterPosition
            if(position != RecyclerView.NO_POSITION && position < itemCount) {

                // One editor is shared by the dialog's slot handlers. The no_res put here is still
                // pending in it when a slot commits.
                val sharedPreference =  activity1.getSharedPreferences("sharedPrefFile",Context.MODE_PRIVATE)
                val editor = sharedPreference.edit()
                // no_res was set on bind, so the !! holds for any bound cell.
                editor.putInt("no_res", listPromotions[position].no_res!!.toInt())

                if( listPromotions[position].hour!! != -1) {
                    val builder: AlertDialog.Builder =
                        AlertDialog.Builder(activity1)
                    val inflater: LayoutInflater = activity1.layoutInflater
                    val dialogView: View = inflater.inflate(R.layout.dialog_worker_quad_inform, null)
                    builder.setView(dialogView).setCancelable(true)
                    val dialog: AlertDialog = builder.create()
                    // Clearing the window background lets the dialog layout's own shape show
                    // without the default frame.
                    dialog.window!!
                        .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    var no1 = 0
                    var no2 = 0
                    var no3 = 0
                    var no4 = 0


                    val row00: MutableList<worker_dates> = mutableListOf()
                    val row15: MutableList<worker_dates> = mutableListOf()
                    val row30: MutableList<worker_dates> = mutableListOf()
                    val row45: MutableList<worker_dates> = mutableListOf()



                    // Buckets the stored bookings by quarter. In this block no3 is minutes 30–44
                    // and no4 is 45 and up, matching the tv30 and tv45 rows.
                    for (k in 0..(listPromotions[position].listReservation!!.size - 1)) {
                        var min_ = listPromotions[position].listReservation!![k].booking_time!!.split(":")[1].split(" ")[0].toInt()



                        if (min_ < 15) {

                            no1++
                            row00.add(listPromotions[position].listReservation!![k])
                        } else if (min_ >= 15 && min_ < 30) {

                            no2++
                            row15.add(listPromotions[position].listReservation!![k])

                        } else if (min_ >= 30 && min_ < 45) {

                            no3++
                            row30.add(listPromotions[position].listReservation!![k])

                        } else if (min_ >= 45) {

                            no4++
                            row45.add(listPromotions[position].listReservation!![k])

                        }

                    }

                    // Applies the same partly booked styling to the tapped cell again, using the
                    // bookings from its last bind.
                    if((no1+ no2+ no3+ no4)>0) {
                        if (no1 == 0 || no2 == 0 || no3 == 0 || no4 == 0){
                            textView4.visibility = View.VISIBLE
                            textView4.text = "محجوز جزئي"
                            relative1.setBackgroundResource(R.drawable.ic_reservation_rectangle2_fill2)

                        }
                    }
                    val tv00 = dialogView.findViewById<TextView>(R.id.tvNamewwres)
                    val tv15 = dialogView.findViewById<TextView>(R.id.tvNamewwres_2)
                    val tv30 = dialogView.findViewById<TextView>(R.id.tvNamewwres_3)
                    val tv45 = dialogView.findViewById<TextView>(R.id.tvNamewwres_4)

                    // No else branch is needed here, because the hour -1 case was excluded above.
                    if(listPromotions[position].hour!!<12 && listPromotions[position].hour!! > -1) {
                        tv00.text = "${listPromotions[position].hour}:00 ص"
                        tv15.text = "${listPromotions[position].hour}:15 ص"
                        tv30.text = "${listPromotions[position].hour}:30 ص"
                        tv45.text = "${listPromotions[position].hour}:45 ص"

                    }
                    else if(listPromotions[position].hour == 12){
                        tv00.text = "${listPromotions[position].hour}:00 م"
                        tv15.text = "${listPromotions[position].hour}:15 م"
                        tv30.text = "${listPromotions[position].hour}:30 م"
                        tv45.text = "${listPromotions[position].hour}:45 م"}
                    else if(listPromotions[position].hour!! >12) {
                        tv00.text = "${listPromotions[position].hour!!-12}:00  م"
                        tv15.text = "${listPromotions[position].hour!!-12}:15  م"
                        tv30.text = "${listPromotions[position].hour!!-12}:30  م"
                        tv45.text = "${listPromotions[position].hour!!-12}:45  م"

                    }


                    val r00 = dialogView.findViewById<RelativeLayout>(R.id.relative00)
                    val r15 = dialogView.findViewById<RelativeLayout>(R.id.relative15)
                    val r30 = dialogView.findViewById<RelativeLayout>(R.id.relative30)
                    val r45 = dialogView.findViewById<RelativeLayout>(R.id.relative45)

                    val tv00_ = dialogView.findViewById<TextView>(R.id.subtvName3)
                    val tv15_ = dialogView.findViewById<TextView>(R.id.subtvName3_2)
                    val tv30_= dialogView.findViewById<TextView>(R.id.subtvName3_3)
                    val tv45_ = dialogView.findViewById<TextView>(R.id.subtvName3_4)

                    // A booked quarter turns white on the filled background and shows its second
                    // label with the layout's own text. A free quarter gets the free label in the
                    // accent color.
                    if(no1>0){
                        tv00.setTextColor(Color.parseColor("#ffffff"))
                        tv00_.visibility= View.VISIBLE
                        r00.setBackgroundResource(R.drawable.ic_reservation_rectangle2_fill)

                    }
                    else{

                        tv00_.setTextColor(Color.parseColor("#C71585"))
                        tv00_.setText("متاح")
                        tv00_.visibility= View.VISIBLE
                    }

                    if(no2>0){
                        tv15.setTextColor(Color.parseColor("#ffffff"))
                        tv15_.visibility= View.VISIBLE
                        r15.setBackgroundResource(R.drawable.ic_reservation_rectangle2_fill)

                    }
                    else{
                        tv15_.setTextColor(Color.parseColor("#C71585"))
                        tv15_.setText("متاح")
                        tv15_.visibility= View.VISIBLE
                    }

                    if(no3>0){
                        tv30.setTextColor(Color.parseColor("#ffffff"))
                        tv30_.visibility= View.VISIBLE
                        r30.setBackgroundResource(R.drawable.ic_reservation_rectangle2_fill)
                        Log.d(TAG, "no3:  "+ no3)
                    }
                    else{
                        tv30_.setTextColor(Color.parseColor("#C71585"))
                        tv30_.setText("متاح")
                        tv30_.visibility= View.VISIBLE
                    }
                    if(no4>0){
                        tv45.setTextColor(Color.parseColor("#ffffff"))
                        tv45_.visibility= View.VISIBLE
                        r45.setBackgroundResource(R.drawable.ic_reservation_rectangle2_fill)

                    }
                    else{

                        tv45_.setTextColor(Color.parseColor("#C71585"))
                        tv45_.setText("متاح")
                        tv45_.visibility= View.VISIBLE
                    }




                    // Closing only dismisses the dialog; the staged no_res has already been
                    // committed by then.
                    val closeButton: TextView =
                        dialogView.findViewById(R.id.diag_confirm_search2)


                    closeButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {

                            dialog.dismiss()
                        }
                    })

                    // A booked slot shows a toast and still dismisses the dialog. A free slot
                    // commits the hour and minute, then calls the listener. The listener receives
                    // the hour's bookings, the position and the outer cell view v, not the slot
                    // view.
                    r00.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {


                            if(no1>0){
                                Toast.makeText(activity1, "العامل مشغول في هذا الوقت الرجاء اختيار وقت متاح  ", Toast.LENGTH_SHORT).show()
                            }
                            else{
                                // The stored hour is the 24-hour value. For example, cell 15
                                // stores 15 even though the dialog shows 3.
                                editor.putInt("hr", listPromotions[position].hour!!.toInt())
                                editor.putInt("mins", 0)
                                editor.commit()


                                sentMutableList = mutableListOf()
                                listener.onShowReservationCellClickListener2(
                                    listPromotions[position]!!.listReservation,
                                    position,
                                    v!!,
                                    false,
                                    false
                                )
                            }






                            dialog.dismiss()
                        }
                    })
                    // Same as the 00 slot, with minutes 15 and the 15–29 count.
                    r15.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {


                            if(no2>0){
                                Toast.makeText(activity1, "العامل مشغول في هذا الوقت الرجاء اختيار وقت متاح  ", Toast.LENGTH_SHORT).show()
                            }
                            else{

                                editor.putInt("hr", listPromotions[position].hour!!.toInt())
                                editor.putInt("mins", 15)
                                editor.commit()


                                sentMutableList = mutableListOf()
                                listener.onShowReservationCellClickListener2(
                                    listPromotions[position]!!.listReservation,
                                    position,
                                    v!!,
                                    false,
                                    false
                                )}






                            dialog.dismiss()
                        }
                    })
                    // Same as the 00 slot, with minutes 30 and the 30–44 count.
                    r30.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {


                            if(no3>0){
                                Toast.makeText(activity1, "العامل مشغول في هذا الوقت الرجاء اختيار وقت متاح  ", Toast.LENGTH_SHORT).show()
                            }
                            else{

                                editor.putInt("hr", listPromotions[position].hour!!.toInt())
                                editor.putInt("mins", 30)
                                editor.commit()


                                sentMutableList = mutableListOf()
                                listener.onShowReservationCellClickListener2(
                                    listPromotions[position]!!.listReservation,
                                    position,
                                    v!!,
                                    false,
                                    false
                                )}






                            dialog.dismiss()
                        }
                    })
                    // Same as the 00 slot, with minutes 45 and the count for minutes 45 and up.
                    r45.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {


                            if(no4>0){
                                Toast.makeText(activity1, "العامل مشغول في هذا الوقت الرجاء اختيار وقت متاح  ", Toast.LENGTH_SHORT).show()
                            }
                            else{

                                editor.putInt("hr", listPromotions[position].hour!!.toInt())
                                editor.putInt("mins", 45)
                                editor.commit()

                                sentMutableList = mutableListOf()
                                listener.onShowReservationCellClickListener2(
                                    listPromotions[position]!!.listReservation,
                                    position,
                                    v!!,
                                    false,
                                    false
                                )}






                            dialog.dismiss()
                        }
                    })

                    // show() returns at once, so the commit below runs before any slot is picked.
                    dialog.show()



                }

                // Writes no_res right after the tap, before any slot choice. This also holds for
                // padding cells, which open no dialog.
                editor.commit()
                sentMutableList = mutableListOf()




            }
        }


    }

    /**
     * Implemented by the screen that hosts the grid and handles a chosen free slot.
     */
    interface ShowReservationCellclickListener2 {

        /**
         * Every call made in this adapter passes false for both flags, and Sent is the tapped
         * hour's list of matched bookings.
         */
        fun onShowReservationCellClickListener2(Sent: MutableList<worker_dates>, position: Int, v: View,free: Boolean, map: Boolean)
    }




}
