/*
 * Shows MSalonService items as promotion rows in a RecyclerView, each with a discount sentence and
 * an icon taken from the item. Subclasses must supply load(), which onBindViewHolder runs whenever
 * the last row is bound. Row taps reach onItemClickListener through the holder's bind call, and
 * the row count always follows the size of stockListModels.
 */
package com.quaviro.salonat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaviro.salonat.R
import com.quaviro.salonat.helper.MSalonService

import java.text.DecimalFormat
import java.util.Random

abstract class BarberPromotionAdapter (     context: Context,
                                            stockListModels: List<MSalonService>

) : RecyclerView.Adapter<BarberPromotionAdapter.CustomViewHolder>() {

    var mContext: Context = context
    var stockListModels: List<MSalonService> = stockListModels
    var onItemClickListener: OnItemClickListenerProm? = null
    var randomGenerator = Random()
    var min = -0.5f
    var max = +0.5f
    var df = DecimalFormat()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        // With a null parent, the layout_* attributes on the inflated root are not applied.
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_promotion_model, null)
        return CustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // The last position also triggers load() before it is filled like every other row.
        if (position >= itemCount - 1) {
            load()
        }
        df.maximumFractionDigits = 3
        randomGenerator.nextFloat()
        holder.bind(stockListModels[position], onItemClickListener)
        // Joins the discount percent, the main service name and the barber's name into one
        // sentence, with a line break before the salon part.
        holder.txt_stock_name.text = "يوجد خصم "  + stockListModels[position].discount +  " % " + "اليوم على خدمة "  + stockListModels[position].mainServices.service_name  + " \n" + " من صالون "  + stockListModels[position].barber.name
        // A null service_notf_img throws during binding.
        holder.img_up.setImageResource(stockListModels[position].service_notf_img!!)
    }

    /**
     * This can run more than once, because rebinding the last row calls it again. For example,
     * with 5 items, every bind of position 4 calls it.
     */
    abstract fun load()

    override fun getItemCount(): Int {
        return stockListModels.size
    }

    /**
     * Callback for row taps; the holder passes the tapped MSalonService to it.
     */
    interface OnItemClickListenerProm {
        fun onItemPromClick(item: MSalonService)
        fun onChildItemPromClick(item: MSalonService)

    }

    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt_stock_name: TextView
        var txt_percantage_price: TextView
        var img_up : ImageView

        /**
         * Set onItemClickListener before users can tap rows, because a null listener makes the
         * click throw.
         */
        fun bind(item: MSalonService, listener: OnItemClickListenerProm?) {
            itemView.setOnClickListener {
                listener!!.onItemPromClick(item)
            }
        }
        init {
            txt_percantage_price = itemView.findViewById(R.id.txt_percantage_price)
            txt_stock_name = itemView.findViewById(R.id.txt_stock_name2)
            img_up = itemView.findViewById(R.id.img_up2)
        }
    }

}
