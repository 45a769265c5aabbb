/*
 * Adapts a mutable list of StockListModel to rows inflated from layout_stock_image. Each bind sets
 * the row's name and loads its image through Glide. The constructor keeps the caller's list
 * itself, so code that appends to it must also notify the adapter before new rows appear. One
 * click listener, set from outside, is handed to each holder when it is bound.
 */
package com.quaviro.salonat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quaviro.salonat.R
import com.quaviro.salonat.database.StockListModel
import com.quaviro.salonat.helper.Functions

/**
 * SalonDetails' image carousel: each row shows the image at MAIN_URL + imagepath with its
 * shortName. Subclasses supply load(), which the caller runs to append more images.
 */
abstract class BarberImgsAdapter(context: Context,
                                 stockListModels: MutableList<StockListModel>
) : RecyclerView.Adapter<BarberImgsAdapter.CustomViewHolder>() {

    var mContext: Context = context
    var stockListModels: MutableList<StockListModel> = stockListModels
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Only rows bound after this call get the listener; rows already on screen keep the one they
     * were bound with until they are bound again.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_stock_image, parent, false)
        return CustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item = stockListModels[position]
        holder.bind(item, itemClickListener)
        holder.txt_stock_name.text = item.shortName
        Glide.with(mContext)
            .load(Functions.MAIN_URL + item.imagepath)
            .into(holder.img_stock)
    }

    abstract fun load()

    override fun getItemCount(): Int {
        return stockListModels.size
    }

    interface OnItemClickListener {
        fun onItemClick(item: StockListModel?)
        fun onChildItemClick(item: StockListModel?)
    }

    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img_stock: ImageView = itemView.findViewById(R.id.img_stock)
        var txt_stock_name: TextView = itemView.findViewById(R.id.txt_stock_name)

        fun bind(item: StockListModel, listener: OnItemClickListener?) {
            // The listener is set on every bind, so a recycled view reports the item it now shows,
            // not the one it showed before.
            itemView.setOnClickListener {
                listener?.onItemClick(item)
            }
        }
    }

}
