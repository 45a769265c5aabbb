/*
 * Shows a list of Worker records in a RecyclerView, lets the user narrow it by name, and sends row
 * taps back to the host through WorkerCellclickListener. dataList holds every worker, and
 * countryFilterList holds the rows on screen; both point to the same list until a filter result
 * replaces the shown one. Each tap first stores the tapped worker's name, id and switch state in
 * shared preferences. Then it acts on the tapped view: it shows or hides the edit buttons, asks
 * before deleting, changes the bell icon, or calls the listener.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quaviro.salonat.R
import com.quaviro.salonat.database.Worker
import java.util.ArrayList
import java.util.Locale

/**
 * dataList must be non-null, because getItemCount, filtering and deletion all dereference it with
 * !!. activity must be non-null for taps to work, since only a non-null value sets activity1.
 */
class ShowWorkerAdapter(private val dataList: MutableList<Worker>?, private val listener: WorkerCellclickListener, activity: Activity?) : RecyclerView.Adapter<ShowWorkerAdapter.ViewHolder>(), Filterable {


    /**
     * This is read only in onClick. If the constructor got a null activity, the first tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity1:Activity
    init {
        if (activity != null) {
            activity1 = activity
        }
    }
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the main thread and matches by lowercase substring. With "an", both "Hanan"
             * and "ANAS" match, because each side is lowercased with Locale.ROOT. Empty text
             * returns dataList itself, so the full list shows again.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString =
                    constraint.toString()
                // Kept local: only publishResults, on the main thread, replaces the shown list.
                val countryFilterList: List<Worker>?
                if (charString.isEmpty()) {
                    countryFilterList = dataList
                } else {
                    val filteredList = ArrayList<Worker>()
                    for (worker in dataList!!) {
                        // A worker with a null name throws here whenever the filter text is not
                        // empty.
                        if (worker.name?.lowercase(Locale.ROOT)!!.contains(
                                charString.lowercase(Locale.ROOT)
                            )) {
                            filteredList.add(worker)
                        }
                    }

                    countryFilterList = filteredList
                }

                val filterResults =
                    FilterResults()
                filterResults.values = countryFilterList!!
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults?
            ) {
                // Swapping the shown list and redrawing happens here on the main thread, so
                // getItemCount and onBindViewHolder never see a half-built list.
                countryFilterList = filterResults!!.values as ArrayList<Worker>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Every position, count and removal in this adapter refers to this list, not to dataList, so
     * positions follow the filtered order.
     */
    var countryFilterList: List<Worker>? = dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.all_worker_item2, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return countryFilterList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The ViewHolder's click handling reads from the same list, so a row and its taps always
        // refer to the same worker.
        val model = countryFilterList!![position]

        holder.textView.text = model.name
        holder.textView2.text = "يعمل منذ : "+model.take_date
        // The rate fills that many of the stars (in half stars); a worker without a rate fills none.
        holder.textView4.rating = (model.rate ?: 0.0).toFloat()


       // Only rows at even positions set the mypic1 drawable here.
       if (position%2==0){
            holder.imageView.setImageResource(R.drawable.mypic1)
        }

        // deleteStatus is flipped by a tap on relative1. Rebinding then shows the update and
        // delete buttons, or hides them with INVISIBLE so the row keeps its layout.
        if (model.deleteStatus) {
            holder.workerupdate.visibility = View.VISIBLE
            holder.workerdelete.visibility = View.VISIBLE
        }
        else{
            holder.workerupdate.visibility = View.INVISIBLE
            holder.workerdelete.visibility = View.INVISIBLE

    }
    }

    /**
     * This holder is inner so it can read countryFilterList, dataList, activity1 and the listener.
     * It is its own click listener for the views registered in init.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val textView: TextView = itemView.findViewById(R.id.tvNameww)
        val textView2: TextView = itemView.findViewById(R.id.subtvName)
        val textView3: TextView = itemView.findViewById(R.id.subtvName2)
        val textView4: RatingBar = itemView.findViewById(R.id.txt_rate_show)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val notif_But: Switch = itemView.findViewById(R.id.notif_But)
       val notif_icon: TextView = itemView.findViewById(R.id.notif_icon)

        val workerdelete: TextView = itemView.findViewById(R.id.workerdelete)
        val workerupdate: TextView = itemView.findViewById(R.id.workerupdate)
        val relative1: RelativeLayout = itemView.findViewById(R.id.relative1)

        override fun onClick(v: View?) {
            val position = adapterPosition
            // A stale holder whose row was removed, or whose list shrank after filtering, is
            // ignored before anything is written.
            if (position == RecyclerView.NO_POSITION || position >= itemCount) return

            // These preferences are written on every registered click, once the position is
            // checked.
            val sh = activity1.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            val editor = sh.edit()
            editor.putString("from","notConf")
            editor.putString("salonName", countryFilterList!![position].name)
            editor.putBoolean("notif_But", notif_But.isChecked)
            editor.putLong("id_worker", countryFilterList!![position].id)

            // apply queues the write in the background, and commit then writes to disk on this
            // thread and blocks until it finishes.
            editor.apply()
            editor.commit()


            Log.d(
                ContentValues.TAG,
                "countt___" + position + "MM" + countryFilterList!![position].id
            )

            if (position != RecyclerView.NO_POSITION) {
                if (position < itemCount) {
// Tapping the row body toggles the edit mode for that worker. notifyDataSetChanged rebinds, so
// onBindViewHolder shows or hides the two buttons.
if (v!!.id==R.id.relative1){
                    countryFilterList!![position].deleteStatus = !countryFilterList!![position].deleteStatus
                    notifyDataSetChanged()
} else

                    if (v.id==R.id.workerdelete){
                        // confirmation dialog before removing the worker
                        val view2 = activity1.layoutInflater.inflate(R.layout.dialog_removeim_work_conf, null)
                        val deleteDialog = AlertDialog.Builder(activity1)
                            .setView(view2)
                            .setCancelable(true)
                            .create()
                        // The transparent window background lets the dialog's own layout shape
                        // show instead of the default dialog frame.
                        deleteDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                        val titleText = view2.findViewById<TextView>(R.id.diag_title2)
                        val newFormattedString =
                            titleText.text.toString() + "  " + countryFilterList!![position].name

                        titleText.text = newFormattedString


                        val confirmRemove =
                            view2.findViewById<TextView>(R.id.diag_confirm_remove2)
                        confirmRemove.setOnClickListener {

                            // The row is removed from the shown list and from dataList (the same
                            // list unless filtered) before the listener is told, and remove=true
                            // marks this call as a deletion.
                            dataList!!.remove((countryFilterList as MutableList<Worker>).removeAt(position))
                            notifyDataSetChanged()

                            listener.onWorkerCellClickListener(position, v, true,true)


                            deleteDialog.dismiss()
                        }
                        val cancelDiag =
                            view2.findViewById<TextView>(R.id.diag_confirm_cancel2)
                        cancelDiag.setOnClickListener {
                            deleteDialog.dismiss()
                        }

                        deleteDialog.show()


                    }else if (v.id==R.id.workerupdate){
                        listener.onWorkerCellClickListener(position, v, true,false)
                    }



                // This check is separate from the chain above, but the view ids differ, so one tap
                // follows only one branch. The bell turns yellow when the switch is on and gray
                // when it is off, before the listener hears of it.
                if (v.id == R.id.notif_But) {
                    if (notif_But.isChecked)
                    notif_icon.
                            setBackgroundResource(R.drawable.ic_notifications_black_24dp_yellow)
                    else
                        notif_icon.
                                setBackgroundResource(R.drawable.ic_notifications_black_24dp_gray)
                    listener.onWorkerCellClickListener(position, v, true,false)

                } else if (v.id == R.id.imageView) {
                    // Image taps are the only calls that pass click=false.
                    listener.onWorkerCellClickListener(position, v, false,false)
                }

                }
            }
        }

        /**
         * All six views share this one onClick, which tells them apart by v.id.
         */
        init {
            imageView.setOnClickListener(this)
            notif_But.setOnClickListener(this)
            textView4.setOnClickListener(this)
          relative1.setOnClickListener(this)

            workerdelete.setOnClickListener(this)
            workerupdate.setOnClickListener(this)
        }
    }

    /**
     * The listener gets the position in the shown list, the tapped view and two flags. remove is
     * true only after a confirmed deletion, and click is false only for image taps.
     */
    interface WorkerCellclickListener {
        fun onWorkerCellClickListener(position: Int, v: View,click: Boolean,remove: Boolean)
    }
}
