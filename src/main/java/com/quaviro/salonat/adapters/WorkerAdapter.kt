/*
 * Shows a list of workers in a RecyclerView, each row with a name, a start-date line, a star
 * rating, edit and delete buttons and a notification switch. `dataList` keeps every worker, while
 * `countryFilterList` is the list actually shown; the name filter replaces it, and `getItemCount`
 * and `onBindViewHolder` read only from it. Every tap goes through `ViewHolder.onClick`, which
 * first saves the tapped worker to the "sharedPrefFile" preferences. It then shows or hides the
 * row's buttons, confirms a delete in a dialog, or passes the tap on to the
 * `WorkerCellclickListener` with two flags. `activity1` must have been set from a non-null
 * constructor argument before any row is tapped.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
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

class WorkerAdapter(
    val dataList: MutableList<Worker>?,
    listener: WorkerCellclickListener,
    activity: Activity?
) : RecyclerView.Adapter<WorkerAdapter.ViewHolder>(), Filterable {

    /**
     * Set only when the constructor receives a non-null activity; otherwise reading it in
     * `onClick` throws `UninitializedPropertyAccessException`.
     */
    lateinit var activity1:Activity
    private val listener: WorkerCellclickListener
    /**
     * Starts as the very same list object as `dataList`, so until a non-empty filter runs, both
     * names refer to one list.
     */
    var countryFilterList: List<Worker>? = dataList

    init {
        this.listener = listener
        activity?.let { activity1 = it }

    }

    /**
     * Matching is a case-insensitive substring test on the name, with both sides lowercased using
     * `Locale.ROOT`; for example, the query "al" keeps both "Salma" and "ALI".
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Kotlin turns a null constraint into the text "null", so a null query is filtered
                // as that word rather than treated as empty.
                val charString = constraint.toString()
                // Kept local: only publishResults, on the main thread, replaces the shown list.
                val countryFilterList: List<Worker>?
                if (charString.isEmpty()) {
                    countryFilterList = dataList
                } else {
                    val filteredList:MutableList<Worker> = ArrayList()
                    for (data in dataList!!) {
                        if (data!!.name!!.lowercase(Locale.ROOT).contains(
                                charString.lowercase(
                                    Locale.ROOT
                                )
                            )
                        ) filteredList.add(data)
                    }
                    countryFilterList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = countryFilterList!!
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                // An empty query hands back `dataList` itself, so the shown list becomes the full
                // list object again.
                countryFilterList = filterResults!!.values as ArrayList<Worker>
                notifyDataSetChanged()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkerAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.all_worker_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts the filtered list, so the `RecyclerView` only ever asks for positions inside the
        // current filter result.
        return countryFilterList!!.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = countryFilterList!![position]

        holder.textView.text = data!!.name
        // A fixed label is followed directly by the worker's `take_date`.
        holder.textView2.text = "يعمل منذ : "+data!!.take_date
        // The rate fills that many of the stars (in half stars); a worker without a rate fills none.
        holder.textView4.rating = (data.rate ?: 0.0).toFloat()

        // `deleteStatus` is a per-worker flag that is flipped by tapping the row; `INVISIBLE`
        // keeps the buttons' space, so the row layout does not shift when they hide.
        if(data.deleteStatus) {
            holder.workerupdate.visibility =View.VISIBLE
            holder.workerdelete.visibility =View.VISIBLE
        } else {
            holder.workerupdate.visibility =View.INVISIBLE
            holder.workerdelete.visibility =View.INVISIBLE
        }

    }

    /**
     * The flags depend on which view was tapped: confirmed delete passes (true, true), edit and
     * the notification switch pass (true, false), and the image passes (false, false).
     */
    interface WorkerCellclickListener {
        fun onWorkerCellClickListener(position: Int, v: View, b1:Boolean, map:Boolean)
    }


    /**
     * The holder registers itself as the click listener for six of its views and tells them apart
     * in `onClick` by view id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val textView: TextView
        val textView2: TextView
        val textView3: TextView
        val imageView: ImageView
        val workerdelete: TextView
        val workerupdate: TextView
        val notif_icon: TextView
        val textView4:RatingBar
        val notif_But: Switch
        val relative1: RelativeLayout


        init {
            textView = itemView.findViewById(R.id.tvNameww)
            textView2 = itemView.findViewById(R.id.subtvName)
            textView3 = itemView.findViewById(R.id.subtvName2)
            textView4 = itemView.findViewById(R.id.txt_rate_show)
            imageView = itemView.findViewById(R.id.imageView)
            notif_But = itemView.findViewById(R.id.notif_But)
            notif_icon = itemView.findViewById(R.id.notif_icon)
            workerdelete = itemView.findViewById(R.id.workerdelete)
            workerupdate = itemView.findViewById(R.id.workerupdate)
            relative1 = itemView.findViewById(R.id.relative1)

            imageView.setOnClickListener(this)
            notif_But.setOnClickListener(this)
            textView4.setOnClickListener(this)
            relative1.setOnClickListener(this)
            workerdelete.setOnClickListener(this)
            workerupdate.setOnClickListener(this)
        }

        override fun onClick(v: View?) {

            val adapterPosition = adapterPosition
            // A row that is being removed reports `NO_POSITION`, and a position can also outlast a
            // shrunken filtered list; both cases return before any list access.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= itemCount) return



            // Every tap on a listened view records the tapped worker's name, id and switch state,
            // before the view is told apart.
            val prefs = activity1.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = prefs.edit()
            // Besides the fixed "from" marker, "salonName" receives the tapped worker's name.
            editor.putString("from", "notConf")
            editor.putString("salonName", countryFilterList!![adapterPosition].name)
            // A `Switch` toggles before its click listener runs, so when the switch itself was
            // tapped, this stores its new state.
            editor.putBoolean("notif_But", notif_But.isChecked)
            editor.putLong("id_worker", countryFilterList!![adapterPosition]!!.id)
            editor.apply()
            editor.commit()

            Log.d(
                ContentValues.TAG,
                "countt___" + adapterPosition + "MM" + countryFilterList!![adapterPosition]!!.id
            )

            if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition< itemCount) { // NO_POSITION = -1

                // Tapping the row flips its flag and redraws every row, so a second tap hides the
                // buttons again.
                if (v!!.id == R.id.relative1) {
                    countryFilterList!![adapterPosition]!!.deleteStatus = !countryFilterList!![adapterPosition]!!.deleteStatus
                    notifyDataSetChanged()
                } else if (v.id == R.id.workerdelete) {
                        val deleteDialogView2: View = activity1.getLayoutInflater().inflate(R.layout.dialog_removeim_work_conf, null)
                        val deletedialog2 = androidx.appcompat.app.AlertDialog.Builder(
                            activity1
                        )
                            .setView(deleteDialogView2)
                            .setCancelable(true)
                            .create()

                        // A transparent window background leaves only the inflated layout's own
                        // background visible.
                        deletedialog2.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                        val diag_title = deleteDialogView2.findViewById<TextView>(R.id.diag_title2)
                        var value_title = ""
                        // The title keeps the text already in the dialog layout and appends two
                        // spaces and the worker's name.
                        value_title = diag_title.text.toString() + "  " + countryFilterList!![adapterPosition]!!.name
                        diag_title.setText(value_title)

                        val confirm =
                            deleteDialogView2.findViewById<TextView>(R.id.diag_confirm_remove2)
                        confirm.setOnClickListener(View.OnClickListener {
                            // adapterPosition was read when the delete button was tapped. This
                            // same value is removed here, from the shown list and from dataList
                            // (the same list unless filtered), and passed on, even if the list
                            // changed while the dialog was open.
                            dataList!!.remove((countryFilterList as MutableList<Worker>).removeAt(adapterPosition))
                            notifyDataSetChanged()
                            listener.onWorkerCellClickListener(adapterPosition, v, true, true)
                            deletedialog2.dismiss()
                        })

                        val cancel =
                            deleteDialogView2.findViewById<TextView>(R.id.diag_confirm_cancel2)
                        // Cancel only closes the dialog and leaves both lists untouched; with
                        // `setCancelable(true)`, back or an outside tap does the same.
                        cancel.setOnClickListener(View.OnClickListener {
                            deletedialog2.dismiss()
                        })
                        deletedialog2.show()


                } else if (v.id == R.id.workerupdate) {
                    listener.onWorkerCellClickListener(adapterPosition, v, true,false)

                }



                // This is a separate `if` chain, so for the switch and the image the branches
                // above match nothing and only this chain acts.
                if (v.id == R.id.notif_But) {
                    if(notif_But.isChecked) {
                        // The icon turns yellow when notifications are switched on and grey when
                        // they are off, before the listener is told.
                        notif_icon.setBackgroundResource(R.drawable.ic_notifications_black_24dp_yellow)
                    } else {
                        notif_icon.setBackgroundResource(R.drawable.ic_notifications_black_24dp_gray)
                    }
                    listener.onWorkerCellClickListener(adapterPosition, v, true,false)
                } else if (v.id == R.id.imageView) {
                    // The image is the only listened view that reports `b1` as false, and it does
                    // not touch the lists.
                    listener.onWorkerCellClickListener(adapterPosition, v, false,false)
                }
            }
        }



    }
}
