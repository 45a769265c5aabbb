package com.quaviro.salonat.adapters

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaviro.salonat.R
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.helper.Functions
import com.quaviro.salonat.helper.MSalonService

class SalonShowImgsAdapter(val listPromotions: MutableList<MSalonService>,
                           val listener:PromotionCellclickListener
                           ,activity: Activity?)
    : RecyclerView.Adapter<SalonShowImgsAdapter.ViewHolder>() {
    /**
     * This list is rebuilt on every valid click and holds exactly one entry: the clicked row's
     * service ids and name. It is passed to the listener.
     */
    var sentMutableList= mutableListOf<MsalonServiceSend>()
    private val GALLERY = 1
    lateinit var activity1:Activity

    init {
        // When activity is null, activity1 stays uninitialised, and the first bind or click that
        // reads it throws UninitializedPropertyAccessException. Callers must pass an activity.
        if (activity!=null)
            this.activity1 = activity
    }


    /**
     * the interface Promotion cell click listener.
     */
    interface PromotionCellclickListener {

        /**
         * isDelete is true only after the user confirms removal in the dialog. Within this
         * adapter, isFav is always false.
         */
        fun onPromotionCellClickListener ( sentMutableList: List<MsalonServiceSend>, position: Int, v: View, isDelete:Boolean, isFav:Boolean)

    }

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_show_image, parent, false)
        return ViewHolder(view)
    }//onCreateViewHolder

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ViewHolder.itemView] to reflect the item at the given
     * position.
     *
     *
     * Note that unlike [android.widget.ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * Override [.onBindViewHolder] instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val promotion = listPromotions[position]
        holder.textView3.setText(promotion.barber.address)
        // INVISIBLE, not GONE, keeps the remove control's space, so the row layout does not shift
        // when delete mode is toggled.
        if (promotion.deleteStatus)
            holder.remove_img1.visibility=View.VISIBLE
        else
            holder.remove_img1.visibility=View.INVISIBLE
        // This resets a recycled row to the default background, so a previous row's image is not
        // shown before Glide's placeholder takes over.
        holder.imageView.setImageResource(R.drawable.mainbackground)
        var imgPath=Functions.MAIN_URL+listPromotions[position].barber.imagePath
        if (imgPath != null) {
            Glide.with(activity1)
                .load(imgPath)
                .apply(
                            RequestOptions()
                                .placeholder(R.drawable.loading_animation)
                                .error(R.drawable.ic_broken_image)
                        )
                    .into(holder.imageView)
        }//if
    }//onBindViewHolder

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount() = listPromotions.size

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val textView: TextView = itemView.findViewById(R.id.tvName)
        val textView2: TextView = itemView.findViewById(R.id.subtvName)
        val textView3: TextView = itemView.findViewById(R.id.subtvName2)
        val textView4: TextView = itemView.findViewById(R.id.subtvName3)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val buttonName2: TextView = itemView.findViewById(R.id.buttonName2)
        val remove_img1: TextView = itemView.findViewById(R.id.remove_img1)


        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        override fun onClick(v: View?) {
            // Get the position of the row element
            val mPosition = adapterPosition
            // Is the row position a valid one ie not -1
            if ( mPosition != RecyclerView.NO_POSITION && mPosition < itemCount) {
                // The clicked row's details go to "sharedPrefFile" for other screens to read.
                // Nothing is written until commit below.
                val sharedPreferences: SharedPreferences =activity1.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putInt("id_img",listPromotions[mPosition].barber.id)
                var names=listPromotions[mPosition].mainServices.service_name
                var prices=listPromotions[mPosition].service_price
                // price after the percentage discount
                val finalPrices=listPromotions[mPosition].service_price!! - (listPromotions[mPosition].service_price!! * listPromotions[mPosition].discount!!/100.0)

                editor.putString("salonName", listPromotions[mPosition].barber.name)
                editor.putString("names", names)
                // A null price is stored as the string "null".
                editor.putString("prices", prices.toString())
                editor.putString("final_prices", finalPrices.toString())
                // commit writes synchronously, so the values are saved before any listener below
                // runs.
                editor.commit()

                sentMutableList= mutableListOf()
                var mSalonServiceSend= MsalonServiceSend(listPromotions[mPosition].mainServices.parent_id.toString(),
                        listPromotions[mPosition].mainServices.child_id.toString(),
                    listPromotions[mPosition].mainServices.service_name.toString())
                sentMutableList.add(mSalonServiceSend)

                if(v!!.id==R.id.subtvName3){
                    listener.onPromotionCellClickListener( sentMutableList,mPosition, v,false,false)
                }else if (v.id==R.id.imageView){
                    // This toggles delete mode for this row only. notifyDataSetChanged then
                    // rebinds the row so remove_img1 shows or hides.
                    listPromotions[mPosition].deleteStatus =!listPromotions[mPosition].deleteStatus
                    notifyDataSetChanged()

                }else if (v.id==R.id.remove_img1){
                    val mDialogView = activity1.layoutInflater.inflate(R.layout.dialog_removeimg_conf, null)
                    val mBuilder = AlertDialog.Builder(activity1)
                        .setView(mDialogView)
                        .setCancelable(true)
                    val  mAlertDialog=mBuilder.create()
                    // The transparent window background leaves only the inflated dialog layout's
                    // own background visible.
                    mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

                    mDialogView.findViewById<TextView>(R.id.diag_confirm_remove2).setOnClickListener {
                        // The listener is told before the row is removed, so listPromotions still
                        // holds the item at mPosition when it runs.
                        listener.onPromotionCellClickListener( sentMutableList,mPosition, v,true,false)
                        // mPosition was captured when remove_img1 was clicked. The dialog reuses
                        // it after the user confirms.
                        listPromotions.removeAt(mPosition)
                        notifyDataSetChanged()
                        mAlertDialog.dismiss()
                    }

                    mDialogView.findViewById<TextView>(R.id.diag_confirm_cancel2).setOnClickListener {
                        mAlertDialog.dismiss()
                    }

                    mAlertDialog.show()
                }
            }//if
        }//onClick

    }//ViewHolder

}//class
