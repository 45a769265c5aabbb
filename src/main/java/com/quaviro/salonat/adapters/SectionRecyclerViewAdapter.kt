/*
 * Shows one row per SectionModel with a label, a star bar and a nested RecyclerView of that
 * section's workers, which ShowWorkerAdapter draws. The expanded state is the model's clicked
 * flag, so it survives view recycling. Tapping a section title flips that flag and rebinds all
 * rows. Clicks on workers go straight to the listener passed in.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.quaviro.salonat.R
import com.quaviro.salonat.database.Worker
import com.quaviro.salonat.helper.SectionModel

class SectionRecyclerViewAdapter(
    private val sectionModelArrayList: List<SectionModel>,
    private val listener: ShowWorkerAdapter.WorkerCellclickListener,
    private val context: Activity
) :
    RecyclerView.Adapter<SectionRecyclerViewAdapter.SectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.all_worker_item2_sectioned, parent, false)
        return SectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val sectionModel = sectionModelArrayList[position]
        holder.sectionLabel.text = sectionModel.label

        // rate is a numeric string that is parsed as a double and truncated, so "3.8" gives 3; a
        // value under 1 such as "0.6" truncates to 0 and is rewritten to "1" on the model itself,
        // so every section shows at least one star.
        if (sectionModel.rate!!.toDouble().toInt() == 0) {
            sectionModel.rate = "1"

        }
        Log.d(ContentValues.TAG, "Message data sum_rate_valADPTER: " + sectionModel.rate!!.toDouble().toInt())


        // numStars sets how many stars the bar draws, so the truncated rate becomes the count of
        // stars.
        holder.rateBar.numStars = sectionModel.rate!!.toDouble().toInt()
        holder.itemRecyclerView.setHasFixedSize(true)

        holder.itemRecyclerView.setNestedScrollingEnabled(false)

        // Show or hide the section's workers depending on its expanded state
        if (sectionModelArrayList.get(position).clicked) {
            holder.itemRecyclerView.visibility = View.VISIBLE
        } else {
            holder.itemRecyclerView.visibility = View.GONE
        }
        // A fresh worker adapter is built on every bind, so it keeps no state of its own between
        // rebinds.
        val workerItemAdapter = ShowWorkerAdapter(sectionModel.workersInSalon as MutableList<Worker>?, listener, context)
        holder.itemRecyclerView.adapter = workerItemAdapter

        // workersInSalon is forced with !!, so a null list throws; INVISIBLE hides the empty
        // message but keeps its space in the layout.
        if (sectionModel.workersInSalon!!.size == 0) {
            holder.empty_data.visibility = View.VISIBLE
        } else {
            holder.empty_data.visibility = View.INVISIBLE
        }


        // The listener is replaced on each bind, so the captured position is the row's position as
        // last bound; the toggle is stored on the model, then notifyDataSetChanged redraws all
        // sections.
        holder.title_linear1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Toast.makeText(context, "لقد قمت بالضغط على : " + sectionModel.label, Toast.LENGTH_LONG)
                    .show()
                sectionModelArrayList.get(position).clicked = !sectionModelArrayList.get(position).clicked
                notifyDataSetChanged()
            }
        })
    }

    override fun getItemCount(): Int {
        return sectionModelArrayList.size
    }

    inner class SectionViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val sectionLabel: TextView = view.findViewById(R.id.section_title)
        val empty_data: TextView = view.findViewById(R.id.empty_data)
        val rateBar: RatingBar = view.findViewById(R.id.txt_rate_show2)
        val itemRecyclerView: RecyclerView = view.findViewById(R.id.delivery_list_worker)
        val title_linear1: LinearLayout = view.findViewById(R.id.title_linear1)

    }
}
