/*
 * Shows a salon's sub-services as RecyclerView rows and lets the user pick or drop each one
 * through dialogs. A tap on a row's container flips its service's isSelected flag. A newly
 * selected row opens a dialog with price and period pickers, while a deselected row opens a
 * removal confirmation. Confirming either dialog writes price and period back into the shared
 * MSalonService objects and reports the row to SubServiceCellclickListener; backing out restores
 * the previous selection. Each tap also copies the row's fields into the sharedPrefFile
 * preferences, and notifyDataSetChanged makes onBindViewHolder redraw every row's selection
 * background from the flags.
 */
package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.ContentValues
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.quaviro.salonat.R
import com.quaviro.salonat.helper.MSalonService

/**
 * listPromotions is changed in place: the dialogs set isSelected, service_price and service_period
 * on its items, so the caller sees the user's picks in the same objects it passed in.
 */
class SalonSubServicesAdapter2(val listPromotions: List<MSalonService>,
                               val listiner: SubServiceCellclickListener,
                               val activity: Activity) :
    RecyclerView.Adapter<SalonSubServicesAdapter2.ViewHolder>() {

    /**
     * Starts at 0 here, and the init block below sets it to -1 before any row exists.
     */
    var selectedItemIndex: Int = 0


    /**
     * Set from the constructor's activity in init. Every holder uses it to inflate dialog layouts,
     * build AlertDialogs and open preferences. lateinit is safe to read there because holders are
     * created in onCreateViewHolder, after init has run.
     */
    lateinit var activity1: Activity

    /**
     * Called only from the dialogs' confirm buttons, with the row's position and the view that
     * opened the dialog. The shown calls pass b1 as true in both cases, and map as true after a
     * price and period are picked or false after the service is removed.
     */
    interface SubServiceCellclickListener {
        fun onSubServiceCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean)
    }

    init {
        selectedItemIndex = -1
        activity1 = activity
    }

    /**
     * Each holder keeps its own view references, a preferences editor and the last tapped view. It
     * registers itself as click handler only on subservice_linear, so a tap anywhere in that
     * container reaches onClick with v set to it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val textView: TextView = itemView.findViewById(R.id.txt_sub_service_name)
        val textViewPrice: TextView = itemView.findViewById(R.id.txt_sub_service_price_in)
        val subservice_choice = itemView.findViewById<TextView>(R.id.subservice_choice)
        val subservice_linear = itemView.findViewById<LinearLayout>(R.id.subservice_linear)

        val txt_sub_service_conf = itemView.findViewById<TextView>(R.id.txt_sub_service_conf)
        val txt_period = itemView.findViewById<TextView>(R.id.txt_period)

        /**
         * Mode 0 is Context.MODE_PRIVATE. The single editor built from it collects puts from
         * onClick and from the picker dialog until apply.
         */
        val sharedPreferences: SharedPreferences = activity1.getSharedPreferences("sharedPrefFile", 0)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()

        var b1: Boolean = false
        /**
         * Kept so the dialog callbacks, which run later, can hand the tapped view to the listener.
         * onClick sets it before any dialog opens, which the !! in those callbacks relies on.
         */
        var tappedView: View? = null

        init {
            subservice_linear.setOnClickListener(this)
        }

        /**
         * Each branch toggles the row's isSelected flag and opens the matching dialog. After the
         * branch, the row's current data is saved to preferences and the list is redrawn while the
         * dialog is still open, so the background shows the new state at once.
         */
        override fun onClick(v: View?) {

            val position = adapterPosition
            // adapterPosition is NO_POSITION while the row is being removed or before a pending
            // layout. Checking against itemCount also keeps listPromotions[position] in range.
            if (position == RecyclerView.NO_POSITION || position >= itemCount) return

            tappedView = v


            if (v === textView) {
                b1 = false

                // A row that was not selected becomes selected and asks for price and period. A
                // selected row is deselected and asks to confirm removal; cancelling that dialog
                // sets the flag back.
                if (!listPromotions[position].isSelected) {
                    listPromotions[position].isSelected = true
                    show_diag()
                } else {
                    listPromotions[position].isSelected = false
                    show_diag_del()
                }

            } else if (v === textViewPrice) {
                b1 = false

                val view = activity1.layoutInflater.inflate(R.layout.dialog_get_number, null)
                val dialog = AlertDialog.Builder(activity1)
                    .setView(view)
                    .setCancelable(true)
                    .create()

                val picker = view.findViewById<NumberPicker>(R.id.dialog_sub_service_price_in)
                picker.maxValue = 1000
                picker.minValue = 1
                picker.value = 150
                // Price choices in steps of 5
                val values1 = ArrayList<String>()
                for (i in 1..1000) {
                    values1.add((i * 5).toString())
                }
                picker.displayedValues = values1.toTypedArray()
                // Replaces the earlier 150 and preselects picker value 20, shown as "100".
                picker.value = 20

                view.findViewById<TextView>(R.id.diag_confirm).setOnClickListener(object : View.OnClickListener {


                    override fun onClick(view: View) {

                        // picker.value runs from 1 to 1000 while the list is 0-based, hence the
                        // -1. A picker value of 20 reads values1[19], which is "100", and the
                        // model gets 100.0.
                        textViewPrice.text = values1[picker.value - 1]
                        listPromotions[position].service_price = values1[picker.value - 1].toDouble()
                        dialog.dismiss()


                    }
                })


                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                if (!listPromotions[position].isSelected) {
                    listPromotions[position].isSelected = true
                    show_diag()
                } else {
                    listPromotions[position].isSelected = false
                    show_diag_del()
                }

            } else if (v === txt_period) {
                b1 = false

                val view = activity1.layoutInflater.inflate(R.layout.dialog_get_number, null)
                val dialog = AlertDialog.Builder(activity1)
                    .setView(view)
                    .setCancelable(true)
                    .create()

                val view1 = view.findViewById<TextView>(R.id.diag_title)
                view1.text = "اختار مدة الخدمة بالدقيقة - مضاعفات ال 15 دقيقة"
                val picker = view.findViewById<NumberPicker>(R.id.dialog_sub_service_price_in)
                picker.maxValue = 100
                picker.minValue = 1
                picker.value = 150
                // Period choices in minutes, steps of 15
                val values1 = ArrayList<String>()
                for (i in 1..100) {
                    values1.add((i * 15).toString())
                }
                picker.displayedValues = values1.toTypedArray()
                // Preselects the first label, "15".
                picker.value = 1

                view.findViewById<TextView>(R.id.diag_confirm).setOnClickListener(object : View.OnClickListener {


                    override fun onClick(view: View) {

                        txt_period.text = values1[picker.value - 1]
                        // Same 1-based mapping: picker value 4 reads values1[3] = "60", stored as
                        // 60 minutes.
                        listPromotions[position].service_period = values1[picker.value - 1].toInt()
                        dialog.dismiss()


                    }
                })

                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (!listPromotions[position].isSelected) {
                    listPromotions[position].isSelected = true
                    show_diag()
                } else {
                    listPromotions[position].isSelected = false
                    show_diag_del()
                }


            } else if (v === subservice_choice) {
                b1 = false

                if (!listPromotions[position].isSelected) {
                    listPromotions[position].isSelected = true
                    show_diag()
                } else {
                    listPromotions[position].isSelected = false
                }
                show_diag_del()


            } else if (v === subservice_linear) {

                b1 = false

                if (!listPromotions[position].isSelected) {
                    listPromotions[position].isSelected = true
                    show_diag()
                } else {
                    listPromotions[position].isSelected = false
                    show_diag_del()
                }


            } else if (v === txt_sub_service_conf) {


            }


            Log.d(ContentValues.TAG, "countt___position = " + position + "  MM" + itemCount)


            editor.putString("from", "notConf")

            // child_id, parent_id, service_price, service_period and discount must all be non-null
            // here, or !! throws a NullPointerException from the click handler. putFloat takes a
            // Float, so the price and the discount are converted with toFloat.
            editor.putInt("sub_service", listPromotions[position].mainServices.child_id!!)
            editor.putInt("sub_service_parent", listPromotions[position].mainServices.parent_id!!)
            editor.putString("sub_service_name", listPromotions[position].mainServices.service_name)

            editor.putFloat("sub_service_price", listPromotions[position].service_price!!.toFloat())
            editor.putInt("sub_service_period", listPromotions[position].service_period!!)


            editor.putInt("sub_service_discflg", listPromotions[position].discountflage)
            editor.putFloat("sub_service_disc", listPromotions[position].discount!!.toFloat())
            editor.apply()
            editor.commit()


            Log.d(ContentValues.TAG, "countt___" + position + "MM" + itemCount + "selected = " + listPromotions[position].isSelected)

            if (position != RecyclerView.NO_POSITION && position < itemCount) {
                // Rebinds every row, not just this one, because onBindViewHolder is where the
                // choice background follows isSelected.
                notifyDataSetChanged()
            }

        }


        /**
         * Asks whether to drop the row's service, titled with the service name appended to the
         * layout's title text. Confirm zeroes price and period on screen and in the model, then
         * tells the listener with map false. Cancel, the back key or an outside tap set isSelected
         * back to true, undoing the deselect that onClick made before opening this dialog.
         */
        private fun show_diag_del() {
            // The row as tapped: the list's adapter may be replaced while the dialog is open.
            val position = adapterPosition
            val view = activity1.layoutInflater.inflate(R.layout.dialog_remove_service_conf, null)
            val dialog = AlertDialog.Builder(activity1)
                .setView(view)
                .setCancelable(true)
                .create()


            val view1 = view.findViewById<TextView>(R.id.diag_title2)
            view1.text = view1.text.toString() + " " + listPromotions[adapterPosition].mainServices.service_name

            view.findViewById<TextView>(R.id.diag_confirm_remove3).setOnClickListener(object : View.OnClickListener {


                override fun onClick(view: View) {
                    // The labels read "0.0" and "0", matching how onBindViewHolder prints a Double
                    // 0.0 and an Int 0 on the next rebind.
                    textViewPrice.text = "0.0"
                    listPromotions[position].service_price = 0.0

                    txt_period.text = "0"
                    listPromotions[position].service_period = 0

                    // Shadows the captured position with the holder's position at confirm time,
                    // for the listener call only. The model writes above use the position from
                    // when the dialog opened.
                    val position = getPosition()
                    listiner.onSubServiceCellClickListener(position, tappedView!!, true, false)
                    dialog.dismiss()


                }
            })

            view.findViewById<TextView>(R.id.diag_confirm_cancel3).setOnClickListener(object : View.OnClickListener {


                override fun onClick(view: View) {

                    listPromotions[position].isSelected = true
                    notifyDataSetChanged()
                    dialog.dismiss()


                }
            })
            // The back key or a tap outside puts the tapped row's selection back too.
            val service = listPromotions[position]
            dialog.setOnCancelListener {
                service.isSelected = true
                notifyDataSetChanged()
            }


            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.show()
        }

        /**
         * Opens one dialog with two pickers, price in steps of 5 and period in 15-minute steps,
         * titled with the service name. Confirm stores both values in the row's model, its labels
         * and preferences, then reports the row with map true. The back button, the back key or an
         * outside tap deselect the row, undoing the select that onClick made.
         */
        private fun show_diag() {
            // The row as tapped: the list's adapter may be replaced while the dialog is open.
            val position = adapterPosition
            val view = activity1.layoutInflater.inflate(R.layout.dialog_get_number_period, null)
            val dialog = AlertDialog.Builder(activity1)
                .setView(view)
                .setCancelable(true)
                .create()


            val view1 = view.findViewById<TextView>(R.id.diag_title)
            view1.text = view1.text.toString() + " " + listPromotions[adapterPosition].mainServices.service_name

            val picker = view.findViewById<NumberPicker>(R.id.dialog_sub_service_price_in)
            picker.maxValue = 1000
            picker.minValue = 1
            picker.value = 150
            // Price choices in steps of 5
            val values = ArrayList<String>()
            for (i in 1..1000) {
                values.add((i * 5).toString())
            }
            // setDisplayedValues needs at least as many labels as there are values in
            // minValue..maxValue. The 1000 labels here cover 1..1000, one label per picker value.
            picker.displayedValues = values.toTypedArray()
            picker.value = 20


            val picker1 = view.findViewById<NumberPicker>(R.id.dialog_sub_service_period_in)
            picker1.maxValue = 100
            picker1.minValue = 1
            picker1.value = 150
            // Period choices in minutes, steps of 15
            val values1 = ArrayList<String>()
            for (i in 1..100) {
                values1.add((i * 15).toString())
            }
            picker1.displayedValues = values1.toTypedArray()
            picker1.value = 1


            view.findViewById<TextView>(R.id.diag_confirm).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    textViewPrice.text = values[picker.value - 1]
                    // With the presets 20 and 1, an untouched dialog saves price 100.0 and period
                    // 15.
                    listPromotions[position].service_price = values[picker.value - 1].toDouble()

                    txt_period.text = values1[picker1.value - 1]
                    listPromotions[position].service_period = values1[picker1.value - 1].toInt()

                    // Overwrites the price and period that onClick saved when it opened this
                    // dialog, so preferences end up holding the picked values.
                    editor.putFloat("sub_service_price", listPromotions[position].service_price!!.toFloat())
                    editor.putInt("sub_service_period", listPromotions[position].service_period!!)

                    editor.apply()
                    editor.commit()

                    val position = getPosition()
                    listiner.onSubServiceCellClickListener(position, tappedView!!, true, true)
                    dialog.dismiss()


                }
            })

            view.findViewById<TextView>(R.id.diag_num_back).setOnClickListener(object : View.OnClickListener {


                override fun onClick(view: View) {

                    listPromotions[position].isSelected = false
                    notifyDataSetChanged()
                    dialog.dismiss()


                }
            })
            // The back key or a tap outside deselects the tapped row too.
            val service = listPromotions[position]
            dialog.setOnCancelListener {
                service.isSelected = false
                notifyDataSetChanged()
            }


            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.show()
        }


    }


    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_salon_sub_services2, parent, false)

        return ViewHolder(view)
    }


    /**
     * Draws only from the model: the name, a background chosen by isSelected, and price and period
     * through toString. A price of 100.0 shows as "100.0", and a null price or period shows as the
     * text "null".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val service = listPromotions[position]


        holder.textView.text = service.mainServices.service_name


        if (service.isSelected) {

            holder.subservice_choice.setBackgroundResource(R.drawable.ic_selected_rectangle)

        } else {

            holder.subservice_choice.setBackgroundResource(R.drawable.ic_rectangle2)

        }

        holder.textViewPrice.text = service.service_price.toString()
        holder.txt_period.text = service.service_period.toString()

    }

    /**
     * Also bounds the position check in onClick.
     */
    override fun getItemCount(): Int {
        return listPromotions.size
    }

}
