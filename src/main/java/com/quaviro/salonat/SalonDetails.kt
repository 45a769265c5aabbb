/*
 * Shows one salon's screen. It reads the salon name and id from shared preferences, then fetches
 * the salon's details and its offers through MarsApi in two coroutines, and fills four
 * RecyclerViews: an image strip, promotions, main services and sub-services. Tapping a main
 * service rebuilds the sub-service list from salon_services1, filtered by the main_service id
 * stored in preferences. The confirm button totals the selected sub-services in a dialog and hands
 * them to SalonReservation. onResume builds the image and promotion adapters and starts two
 * Handler loops that scroll them every 1200 ms, and onPause removes those loops.
 */
package com.quaviro.salonat

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.quaviro.salonat.adapters.BarberImgsAdapter
import com.quaviro.salonat.adapters.BarberPromotionAdapter
import com.quaviro.salonat.adapters.SalonMainServicesAdapter
import com.quaviro.salonat.adapters.SalonSubServicesAdapter
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.Reservations
import com.quaviro.salonat.database.SalonPresence
import com.quaviro.salonat.database.StockListModel
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MarsApi
import kotlinx.coroutines.launch

/**
 * The activity passes itself as the click listener to all four adapters, so every adapter callback
 * lands in the overrides below.
 */
class SalonDetails : AppCompatActivity(), BarberImgsAdapter.OnItemClickListener,
    BarberPromotionAdapter.OnItemClickListenerProm,
    SalonMainServicesAdapter.MainServiceCellclickListener,
    SalonSubServicesAdapter.SubServiceCellclickListener {
    /**
     * Horizontal image strip backed by stockListModels, wired up in onResume.
     */
    lateinit var rec_scroll_stock: RecyclerView
    lateinit var rec_salonpromotion: RecyclerView
    /**
     * Null until the first onResume. The details coroutine calls it through ?., so its notify is
     * skipped while the adapter is still null.
     */
    private var scrollStockAdapter: BarberImgsAdapter? = null
    private var promotionAdapter: BarberPromotionAdapter? = null
    /**
     * Advanced by each tick of autoScrollImages; autoScrollPromotions keeps its own in
     * scrollCountProm.
     */
    var scrollCount = 0
    /**
     * Position index for the promotions scroll loop. autoScrollPromotions resets it to 0.
     */
    var scrollCountProm = 0
    /** Runs both scroll loops; onPause removes them and onResume starts them again. */
    private val scrollHandler = Handler()
    /**
     * Opens the working-hours dialog, which is built from salonPresence at the moment of each
     * click.
     */
    lateinit var salonopentime_link: TextView
    /**
     * Both prommodel fields start as placeholders in onCreate. The offers loop reassigns prommodel
     * to a fresh instance for each offer, so afterwards it holds only the last one.
     */
    lateinit var prommodel: MSalonService
    lateinit var prommodel2: MSalonService
    /**
     * mainServiceModel2 and serviceModel are reassigned on every match in the service loops. The
     * placeholder values set in onCreate are never added to any list.
     */
    lateinit var mainServiceModel: MSalonService
    lateinit var mainServiceModel2: MSalonService
    lateinit var serviceModel: MSalonService
    lateinit var serviceModel2: MSalonService
    lateinit var rec_main_services: RecyclerView
    lateinit var rec_sub_services: RecyclerView
    private var mainServicesAdapter: SalonMainServicesAdapter? = null
    private var subServicesAdapter: SalonSubServicesAdapter? = null

    /**
     * Filled from preferences in onCreate, and 0 when the key is absent. It is sent as a string to
     * both API calls.
     */
    var id_salon = 0
    var salonname: String = ""

    /**
     * Scratch item for the image loop. Each image fills it, adds it, then replaces it with a fresh
     * StockListModel so the next image does not overwrite an entry already in the list.
     */
    var model: StockListModel = StockListModel()
    var model2: StockListModel = StockListModel()
    var model3: StockListModel = StockListModel()
    /**
     * Built while salonname is still empty. The details coroutine replaces it with a filled
     * instance, and until then the hours dialog shows whatever this first instance holds.
     */
    var salonPresence = SalonPresence(salonname)
    /**
     * The same list object is handed to the image adapter, so appending to it and notifying
     * updates the strip.
     */
    var stockListModels: MutableList<StockListModel> = ArrayList()
    /**
     * Shared with the promotion adapter. The offers coroutine clears and refills it in place.
     */
    var mSalonService: MutableList<MSalonService> = ArrayList()
    var salonMainServices: MutableList<MSalonService> = ArrayList()
    /**
     * onMainServiceCellClickListener replaces it with a new list, so a new adapter is built there.
     * The confirm dialog reads selection state from whatever list is current.
     */
    var salonSubServices: MutableList<MSalonService> = ArrayList()
    /**
     * Raw service rows from the details response, empty until it arrives. Both the initial lists
     * and later main-service taps filter it again.
     */
    var salon_services1: List<salon_services> = emptyList()
    /**
     * Order matters here: preferences are read before anything uses id_salon or salonname. The two
     * network coroutines run only up to their first suspension before the rest of onCreate
     * continues, so their results come in later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salon_details)
        val sharedPreferences = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        sharedPreferences?.edit()
        if (sharedPreferences != null) {
            // A missing key gives "000" as the name, and a missing id gives 0.
            salonname = sharedPreferences.getString("salonName", "000").toString()
            id_salon = sharedPreferences.getInt("id_salon", 0)
            Log.d(ContentValues.TAG, "Message data salonId $id_salon")
        }
        val salon_name = findViewById<TextView>(R.id.salonname)
        salon_name.text = "صالون " + salonname
        rec_scroll_stock = findViewById(R.id.rec_scroll_stock)
        rec_salonpromotion = findViewById(R.id.rec_salonpromotion)
        rec_main_services = findViewById(R.id.rec_salon_mainservices)
        rec_sub_services = findViewById(R.id.rec_salon_sub_services)
        salonopentime_link = findViewById(R.id.salonopentime_link)
        // A new dialog is inflated on each click, so it reflects the details response once that
        // has replaced salonPresence.
        salonopentime_link.setOnClickListener {
            val dialoglayoutPresence = layoutInflater.inflate(R.layout.dialog_salon_presence, null)
            val dialog = AlertDialog.Builder(this)
                .setView(dialoglayoutPresence)
                .setCancelable(true)
                .create()
            val txt_dayname0 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_dayname0)
            val tx_presence_hour0 =
                dialoglayoutPresence.findViewById<TextView>(R.id.diag_presence_hour0)
            val tx_leave_hour0 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_leave_hour0)
            val txt_days0 = dialoglayoutPresence.findViewById<LinearLayout>(R.id.diag_day0)

            val txt_dayname1 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_dayname1)
            val tx_presence_hour1 =
                dialoglayoutPresence.findViewById<TextView>(R.id.diag_presence_hour1)
            val tx_leave_hour1 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_leave_hour1)
            val txt_days1 = dialoglayoutPresence.findViewById<LinearLayout>(R.id.diag_day1)

            val txt_dayname2 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_dayname2)
            val tx_presence_hour2 =
                dialoglayoutPresence.findViewById<TextView>(R.id.diag_presence_hour2)
            val tx_leave_hour2 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_leave_hour2)
            val txt_days2 = dialoglayoutPresence.findViewById<LinearLayout>(R.id.diag_day2)

            val txt_dayname3 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_dayname3)
            val tx_presence_hour3 =
                dialoglayoutPresence.findViewById<TextView>(R.id.diag_presence_hour3)
            val tx_leave_hour3 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_leave_hour3)
            val txt_days3 = dialoglayoutPresence.findViewById<LinearLayout>(R.id.diag_day3)

            val txt_dayname4 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_dayname4)
            val tx_presence_hour4 =
                dialoglayoutPresence.findViewById<TextView>(R.id.diag_presence_hour4)
            val tx_leave_hour4 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_leave_hour4)
            val txt_days4 = dialoglayoutPresence.findViewById<LinearLayout>(R.id.diag_day4)

            val txt_dayname5 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_dayname5)
            val tx_presence_hour5 =
                dialoglayoutPresence.findViewById<TextView>(R.id.diag_presence_hour5)
            val tx_leave_hour5 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_leave_hour5)
            val txt_days5 = dialoglayoutPresence.findViewById<LinearLayout>(R.id.diag_day5)

            val txt_dayname6 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_dayname6)
            val tx_presence_hour6 =
                dialoglayoutPresence.findViewById<TextView>(R.id.diag_presence_hour6)
            val tx_leave_hour6 = dialoglayoutPresence.findViewById<TextView>(R.id.diag_leave_hour6)
            val txt_days6 = dialoglayoutPresence.findViewById<LinearLayout>(R.id.diag_day6)

            // The four arrays index the seven row views by day number 0 to 6, so the loop below
            // can address row i for day i.
            val txt_dayname =
                arrayOf(
                    txt_dayname0,
                    txt_dayname1,
                    txt_dayname2,
                    txt_dayname3,
                    txt_dayname4,
                    txt_dayname5,
                    txt_dayname6
                )
            val tx_presence_hour =
                arrayOf(
                    tx_presence_hour0,
                    tx_presence_hour1,
                    tx_presence_hour2,
                    tx_presence_hour3,
                    tx_presence_hour4,
                    tx_presence_hour5,
                    tx_presence_hour6
                )
            val tx_leave_hour =
                arrayOf(
                    tx_leave_hour0,
                    tx_leave_hour1,
                    tx_leave_hour2,
                    tx_leave_hour3,
                    tx_leave_hour4,
                    tx_leave_hour5,
                    tx_leave_hour6
                )
            val txt_days =
                arrayOf(
                    txt_days0,
                    txt_days1,
                    txt_days2,
                    txt_days3,
                    txt_days4,
                    txt_days5,
                    txt_days6
                )
            // presence_day may hold at most seven entries, because only seven row views exist.
            // presence_day0 must be at least as long as presence_day. With an empty list lastDay
            // is -1 and no row is filled.
            val lastDay = salonPresence.presence_day!!.size - 1
            var i = 0
            while (i <= lastDay) {
                txt_dayname[i].text = salonPresence.presence_day!!.get(i)
                // Every row gets the same opening and closing hours. Only the day name and
                // visibility differ from row to row.
                tx_presence_hour[i].text = salonPresence.presence_hour + "   -  "
                tx_leave_hour[i].text = salonPresence.leave_hour
                // days the salon is closed are hidden
                if (salonPresence.presence_day0!!.get(i) == 0) {
                    txt_days[i].visibility = View.GONE
                }
                ++i
            }
            dialog.show()
        }
        // Main services have parent_id 0 and use child_id as their own id. A sub-service points to
        // its main service through parent_id: a sub with parent_id 11 belongs to the main with
        // child_id 11.
        prommodel = MSalonService(salonname)
        prommodel.mainServices.parent_id = 1
        prommodel.service_notf_img = R.drawable.bg_custom_circle_g7
        prommodel.mainServices.service_name = "صبغة المانيه"
        prommodel.discount = 25.0
        prommodel.discountflage = 1
        prommodel2 = MSalonService(salonname)
        prommodel2.mainServices.parent_id = 1
        prommodel2.mainServices.service_name = "صبغة عادية"
        serviceModel = MSalonService(salonname)
        serviceModel.mainServices.parent_id = 1
        serviceModel.mainServices.service_name = "قص شعر"
        mainServiceModel = MSalonService(salonname)
        mainServiceModel.mainServices.parent_id = 0
        mainServiceModel.mainServices.child_id = 11
        mainServiceModel.mainServices.service_name = "شعر"
        mainServiceModel2 = MSalonService(salonname)
        mainServiceModel2.mainServices.parent_id = 0
        mainServiceModel2.mainServices.child_id = 12
        mainServiceModel2.mainServices.service_name = "دقن"
        lifecycleScope.launch {
        }
        // Details coroutine. It runs on the main thread through lifecycleScope, so it can touch
        // views directly. Any exception, whether from the call itself or from a !! on a missing
        // field, skips to the catch. The catch still installs the main-services adapter with
        // whatever salonMainServices holds by then.
        lifecycleScope.launch {
            try {
                val details = MarsApi.retrofitService.getSalonDetails(id_salon.toString())
                Log.d(
                    ContentValues.TAG,
                    "Message data id_salon:  hey0" + id_salon
                )
                val gson2 = Gson()
                // json2 is only used in the log line below.
                val json2 = gson2.toJson(details)
                val address = findViewById<TextView>(R.id.txt_Adress)
                address.setText(details.address)
                Log.d(
                    ContentValues.TAG,
                    "Message data mainservices:  hey0" + json2
                )
                // Seven day names are added in index order 0 to 6, and each starts flagged open
                // (1) in presence_day0 at the same index. The loop below clears the closed ones.
                salonPresence = SalonPresence(salonname)
                salonPresence.presence_day!!.add("الاحد")
                salonPresence.presence_day0!!.add(1)
                salonPresence.presence_day!!.add("الاثنين")
                salonPresence.presence_day0!!.add(1)
                salonPresence.presence_day!!.add("الثلاثاء")
                salonPresence.presence_day0!!.add(1)
                salonPresence.presence_day!!.add("الاربعاء")
                salonPresence.presence_day0!!.add(1)
                salonPresence.presence_day!!.add("الخميس")
                salonPresence.presence_day0!!.add(1)
                salonPresence.presence_day!!.add("الجمعة")
                salonPresence.presence_day0!!.add(1)
                salonPresence.presence_day!!.add("السبت")
                salonPresence.presence_day0!!.add(1)
                // Suffixes are appended to the raw start and end times from the response.
                salonPresence.presence_hour = details.work_time_start + " ص"
                salonPresence.leave_hour = details.work_time_end + " م"
                Log.d(ContentValues.TAG, "Message data days:  days :" + details.constant_days)
                // a day is open only if its index appears in constant_days
                for (i in 0..6) {
                    // Example: if constant_days has entries only for 0 and 5, indexes 1, 2, 3, 4
                    // and 6 are set to 0, and those rows are hidden when the dialog opens.
                    if (!(details.constant_days!!).contains(i.toString())) {
                        salonPresence.presence_day0!![i] = 0
                        Log.d(ContentValues.TAG, "Message data days:  days i.toChar() :" + i.toChar())
                    }
                    Log.d(ContentValues.TAG, "Message data days:  days " + salonPresence.presence_day0!![i])
                }

                // Kept in a field so main-service taps can filter the same rows later without
                // another request.
                salon_services1 = details.salon_services!!
                var i = 0
                // First pass: every row with parent_id 0 becomes a main-service entry. Rows with a
                // null parent_id are skipped.
                while (i <= salon_services1.lastIndex) {
                    val parent_id=salon_services1.get(i).parent_id
                    if (parent_id!=null)
                        if (parent_id==0) {
                        // A fresh instance per match keeps the list entries distinct objects.
                        mainServiceModel2 = MSalonService(salonname)
                        mainServiceModel2.mainServices.parent_id = 0
                        mainServiceModel2.mainServices
                            .child_id = salon_services1.get(i).child_id
                        mainServiceModel2.mainServices
                            .service_name = salon_services1.get(i).service_name
                        salonMainServices.add(mainServiceModel2)
                        Log.d(
                            ContentValues.TAG,
                            "Message data mainservices:  hey0" + salon_services1.get(i)
                                .service_name
                        )
                    }
                    ++i
                }

                // Second pass: builds the starting sub-service list for the first main service
                // only. If no row had parent_id 0, salonMainServices[0] throws. The catch then
                // installs an empty main list, and no sub-services are added.
                var i1 = 0
                while (i1 <= salon_services1.lastIndex) {
                    if (salonMainServices[0].mainServices.child_id == salon_services1[i1].parent_id) {
                        serviceModel = MSalonService(salonname)
                        serviceModel.mainServices
                            .child_id = salon_services1[i1].child_id
                        serviceModel.mainServices
                            .parent_id = salon_services1[i1].parent_id
                        serviceModel.mainServices
                            .service_name = salon_services1[i1].service_name
                        serviceModel.service_price = salon_services1[i1].service_price
                        serviceModel.discount = salon_services1[i1].discount
                        salonSubServices.add(serviceModel)
                    }

                    ++i1
                }
                // salonSubServices is the same list the sub-service adapter got in onResume,
                // unless a main-service tap has already replaced it. So this notify refreshes the
                // visible sub-services.
                subServicesAdapter?.notifyDataSetChanged()
                // The first main service is marked selected to match the sub list just built for
                // it. Example: with mains 11 and 12, main 11 is highlighted and the sub-services
                // with parent_id 11 are shown.
                salonMainServices.firstOrNull()?.isMainSelected = true
                mainServicesAdapter =
                    SalonMainServicesAdapter(salonMainServices, this@SalonDetails, this@SalonDetails)
                rec_main_services.adapter = mainServicesAdapter
                mainServicesAdapter!!.notifyDataSetChanged()
                Log.d(
                    ContentValues.TAG,
                    "Message data mainservices: hey" + salonMainServices.firstOrNull()?.mainServices?.service_name
                )
                // Each image's path and comment become one entry appended to stockListModels.
                // Three images add three entries after any entries already there.
                val images = details.images!!
                var i3 = 0
                while (i3 <= images.lastIndex) {
                    model.imagepath = images[i3].image
                    model.shortName = images[i3].comment
                    stockListModels.add(model)
                    model = StockListModel()
                    Log.d(ContentValues.TAG, "Message data hghgx: " + images[i3].image)
                    ++i3
                }
                scrollStockAdapter?.notifyDataSetChanged()
                // The four rate values are summed, and numStars is set to the sum divided by 4,
                // truncated. Example: 5 + 4 + 4 + 4 = 17, and 17 / 4 gives 4 stars.
                val rating  =
                    details.warker_rate_val!!+details.behavior_rate_val!!+
                            details.service_rate_val!!+details.time_rate_val!!
                val ratingView = findViewById<RatingBar>(R.id.txt_rating)
                ratingView.numStars=(rating / 4).toInt()

            } catch (e: Exception) {
                Log.d(
                    ContentValues.TAG,
                    "Message data hghg: " + e.message
                )
                salonMainServices.firstOrNull()?.isMainSelected = true
                mainServicesAdapter =
                    SalonMainServicesAdapter(salonMainServices, this@SalonDetails, this@SalonDetails)
                rec_main_services.adapter = mainServicesAdapter
                mainServicesAdapter!!.notifyDataSetChanged()
            }
        }
        // Offers coroutine. A null result makes listResult!! throw, and the catch only logs.
        // promotionAdapter is created in onResume, so the final notify needs onResume to have run
        // first. Otherwise the !! throws into the same catch, with the list already refilled.
        lifecycleScope.launch {
            try {
                val listResult = MarsApi.retrofitService.get_offers_salonid(id_salon.toString())
                Log.d(
                    ContentValues.TAG,
                    "Message data offers: " + listResult!!.size
                )
                mSalonService.clear()
                var i2 = 0
                // i3 is the last index, so an empty offer list gives -1 and no iterations.
                var i3 = listResult.size - 1
                while (i2 <= i3) {
                    Log.d(
                        ContentValues.TAG,
                        "Message data offers: listResult2[i].discount  " + listResult[i2].discount
                    )
                    prommodel = MSalonService(salonname)
                    // Each promotion takes the salon name, the offer's service name and its
                    // discount. No price is copied.
                    prommodel.barber.name = salonname
                    prommodel.mainServices.service_name = listResult[i2].service_name
                    prommodel.discount = listResult[i2].discount
                    mSalonService.add(prommodel)

                    Log.d(
                        ContentValues.TAG,
                        "Message data offers:prommodel.discount  " + prommodel.discount
                    )
                    i2++
                }
                promotionAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                Log.d(
                    ContentValues.TAG,
                    "Message data offers: " + e.message
                )
            }
        }
        model.askerName = "Sami Nour"
        model.bidderName = "Rami"
        model.id = "abc"
        model.type = "BUY"
        model.isIsSyncedWithServer = true
        model.transactionTime = "12/12/2016"
        model.shortName = "افضل الاسعار"
        model.shareQuantity = 10
        model.imagepath = "imgs/1111.png"
        model2.askerName = "Sami Nour"
        model2.bidderName = "Rami"
        model2.id = "abc"
        model2.type = "BUY"
        model2.isIsSyncedWithServer = true
        model2.transactionTime = "12/12/2016"
        model2.shortName = "عمالنا على اعلى مستوى"
        model2.shareQuantity = 10
        model2.imagepath = "imgs/sample.png"
        model3.askerName = "Sami Nour"
        model3.bidderName = "Rami"
        model3.id = "abc"
        model3.type = "BUY"
        model3.isIsSyncedWithServer = true
        model3.transactionTime = "12/12/2016"
        model3.shortName = "افضل القصات العصرية"
        model3.shareQuantity = 10
        model3.imagepath = "imgs/sample.png"
        // Calls the sub-service handler with b1 true, the only value that opens the confirm
        // dialog. position is only logged, and the view is not used.
        val confirm = findViewById<TextView>(R.id.txt_sub_service_conf0)
        confirm.setOnClickListener { view: View ->
            onSubServiceCellClickListener(0, confirm, true, false)
        }
    }

    /**
     * Shows the tapped image's shortName. A null item makes the !! throw.
     */
    override fun onItemClick(item: StockListModel?) {
        Toast.makeText(this, "" + item!!.shortName, Toast.LENGTH_LONG).show()
    }

    override fun onChildItemClick(item: StockListModel?) {
        TODO("Not yet implemented")
    }

    /**
     * Builds new adapters on every resume over the same lists, so list contents survive pause and
     * resume and only the adapters are new.
     */
    override fun onResume() {
        super.onResume()
        // Starts from the current salonSubServices, which may be a list that a main-service tap
        // replaced earlier.
        subServicesAdapter =
            SalonSubServicesAdapter(salonSubServices, this@SalonDetails, this@SalonDetails)
        rec_sub_services.adapter = subServicesAdapter
        // load appends the list to itself, doubling it: 3 entries become 6. The scroll loop calls
        // it when it runs out of positions.
        scrollStockAdapter = object : BarberImgsAdapter(this@SalonDetails, stockListModels) {
            public override fun load() {
                stockListModels.addAll(stockListModels)
            }
        }
        val layoutManagerStock: LinearLayoutManager =
            object : LinearLayoutManager(this@SalonDetails) {}
        // The first tick runs 1200 ms later on the main thread, after onResume has finished
        // attaching the layout manager and adapter below.
        autoScrollImages()
        layoutManagerStock.orientation = LinearLayoutManager.HORIZONTAL
        scrollStockAdapter!!.setOnItemClickListener(this)
        rec_scroll_stock.layoutManager = layoutManagerStock
        rec_scroll_stock.setHasFixedSize(true)
        rec_scroll_stock.setItemViewCacheSize(10)
        rec_scroll_stock.isDrawingCacheEnabled = true
        rec_scroll_stock.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
        rec_scroll_stock.adapter = scrollStockAdapter
        // Same doubling load as the image adapter, applied to mSalonService.
        promotionAdapter = object : BarberPromotionAdapter(this@SalonDetails, mSalonService) {
            public override fun load() {
                mSalonService.addAll(mSalonService)
            }
        }
        val layoutManagerpromotion: LinearLayoutManager =
            object : LinearLayoutManager(this@SalonDetails) {}
        autoScrollPromotions()
        layoutManagerpromotion.orientation = LinearLayoutManager.HORIZONTAL
        promotionAdapter!!.onItemClickListener = this
        rec_salonpromotion.layoutManager = layoutManagerpromotion
        rec_salonpromotion.setHasFixedSize(true)
        rec_salonpromotion.setItemViewCacheSize(10)
        rec_salonpromotion.isDrawingCacheEnabled = true
        rec_salonpromotion.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
        rec_salonpromotion.adapter = promotionAdapter
    }

    /**
     * Both loops post on scrollHandler, so removing everything with a null token stops both until
     * the next onResume restarts them.
     */
    override fun onPause() {
        super.onPause()
        scrollHandler.removeCallbacksAndMessages(null)
    }

    /**
     * On each tick, when the counter reaches the item count, the list is doubled and redrawn. The
     * strip then scrolls to the counter, the counter is incremented, and the runnable re-posts
     * itself. Example: with 3 items, ticks scroll to 0, 1 and 2. At count 3 the list grows to 6
     * and scrolling continues at 3.
     */
    fun autoScrollImages() {
        scrollCount = 0
        val handler = scrollHandler
        val autoStockScroll = object : Runnable {
            override fun run() {
                if (scrollCount == scrollStockAdapter!!.itemCount) {
                    scrollStockAdapter!!.load()
                    scrollStockAdapter!!.notifyDataSetChanged()
                }
                rec_scroll_stock.smoothScrollToPosition(scrollCount++)
                handler.postDelayed(this, 1200)
            }
        }
        handler.postDelayed(autoStockScroll, 1200)
    }

    /**
     * Same loop as autoScrollImages for the promotions list, with its own counter and the same
     * 1200 ms delay.
     */
    fun autoScrollPromotions() {
        scrollCountProm = 0
        val handler = scrollHandler
        val autoStockScroll = object : Runnable {
            override fun run() {
                if (scrollCountProm == promotionAdapter!!.itemCount) {
                    promotionAdapter!!.load()
                    promotionAdapter!!.notifyDataSetChanged()
                }
                rec_salonpromotion.smoothScrollToPosition(scrollCountProm++)
                handler.postDelayed(this, 1200)
            }
        }
        handler.postDelayed(autoStockScroll, 1200)
    }

    override fun onItemPromClick(item: MSalonService) {
    }

    override fun onChildItemPromClick(item: MSalonService) {
        TODO("Not yet implemented")
    }

    /**
     * Only position is used, and only in a log line. The selected main service comes from the
     * main_service preference, which this method reads but does not write. A missing key gives -1.
     */
    override fun onMainServiceCellClickListener(
        position: Int,
        v: View,
        b1: Boolean,
        map: Boolean
    ) {
        val sharedPreferences = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        sharedPreferences.edit()
        Log.d(
            ContentValues.TAG,
            "countt_2__" + position + "MM"
        )
        sharedPreferences.getString("main_service_name", "null")
        val main_service = sharedPreferences.getInt("main_service",-1)

        // Uses a new list, not clear(), because the old adapter still holds the old list. The
        // rebuilt entries are new MSalonService objects, so selections made under the previous
        // main service no longer count in the confirm totals.
        salonSubServices = ArrayList()
        var i = 0
        // Keeps rows whose parent_id is non-null, nonzero and equal to main_service. Example:
        // main_service 11 keeps the rows with parent_id 11. Before the details response arrives,
        // salon_services1 is empty and so is the result.
        while (i <= salon_services1.lastIndex) {
            val parent_id=salon_services1.get(i).parent_id
            if (parent_id!=null)
                if (parent_id!=0) {
                    if (parent_id==main_service) {


                        serviceModel = MSalonService(salonname)
                        serviceModel.mainServices.parent_id = salon_services1.get(i).parent_id
                        serviceModel.mainServices.child_id = salon_services1.get(i).child_id
                        serviceModel.mainServices.service_name = salon_services1.get(i).service_name
                        serviceModel.service_price = salon_services1.get(i).service_price
                        serviceModel.discount = salon_services1.get(i).discount

                        salonSubServices.add(serviceModel)

                    }
                }
            ++i
        }
        subServicesAdapter =
            SalonSubServicesAdapter(salonSubServices, this, this)
        rec_sub_services.adapter = subServicesAdapter
        subServicesAdapter!!.notifyDataSetChanged()
    }

    /**
     * Reads selection state from salonSubServices, not from the preference values looked up above.
     * Only b1 true builds and shows the dialog.
     */
    override fun onSubServiceCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean) {
        val sharedPreferences = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        Log.d(
            ContentValues.TAG,
            "countt_2__" + position + "MM"
        )
        sharedPreferences.getString("sub_service_name", "null")
        sharedPreferences.getFloat("sub_service_price", 0.0f)
        sharedPreferences.getFloat("sub_service_disc", 0.0f)

        val dialogLayout = layoutInflater.inflate(R.layout.dialog_confirm, null)
        if (b1) {
            Log.d(
                ContentValues.TAG,
                "countt_vvv__" + salonSubServices.size + "MM"
            )
            val dialog = AlertDialog.Builder(this)
                .setView(dialogLayout)
                .setCancelable(true)
                .create()
            // A transparent window background lets the dialog layout's own background show.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val price = dialogLayout.findViewById<TextView>(R.id.diag_price)
            val discount = dialogLayout.findViewById<TextView>(R.id.diag_discount)
            val total_price = dialogLayout.findViewById<TextView>(R.id.diag_total_price)
            val list_sub_service: MutableList<MSalonService> = ArrayList()
            val list_sub_send: MutableList<MsalonServiceSend> = mutableListOf()
            var selected_services = "الخدمات: "
            var total_selected_price = 0.0
            var final_price = 0.0
            var i = 0
            // Every selected item needs a non-null service_price and discount, because both go
            // through !!.
            while (i <= salonSubServices.lastIndex) {
            if (salonSubServices.get(i).isSelected) {
                list_sub_service.add(salonSubServices.get(i))
                // Nullable ids are turned into strings, so a null id becomes "null".
                list_sub_send.add(MsalonServiceSend(
                    salonSubServices.get(i).mainServices.parent_id.toString(),
                    salonSubServices.get(i).mainServices.child_id.toString(),
                    salonSubServices.get(i).mainServices.service_name.toString()

                ))
                selected_services =
                    (selected_services + salonSubServices.get(i).mainServices.service_name
                            ) + ", "
                total_selected_price =
                    total_selected_price + salonSubServices.get(i).service_price!!
                // Per item, the paid amount is the price minus price × discount / 100. Example: 50
                // at 20% plus 30 at 0% gives a total of 80 and a final of 40 + 30 = 70.
                final_price =
                final_price+salonSubServices.get(i).service_price!! - (salonSubServices.get(i).service_price!! *
                        salonSubServices.get(i).discount!!) / 100
            }
            ++i
            }
            val confirm = dialogLayout.findViewById<TextView>(R.id.diag_confirm)
            // A zero total is treated as nothing selected. This includes a selection whose prices
            // are all 0. The confirm button then gets only a grey background and no click
            // listener.
            if (total_selected_price != 0.0) {
                price.text = "تكلفة $selected_services  " + total_selected_price + " ريال"
                total_price.text = "المبلغ المطلوب للدفع " + final_price
                discount.visibility = View.INVISIBLE

                // Stores an empty Reservations as JSON, together with the names, prices and final
                // price. commit writes these before SalonReservation starts, and that screen
                // receives the selected services as an ArrayList extra. finish then removes this
                // screen.
                confirm.setOnClickListener {
                    val reservations = Reservations()
                    val json1 = Gson().toJson(reservations)
                    editor.putString("res", json1)
                    editor.putString("names", selected_services)
                    editor.putString("prices",total_selected_price.toString())
                    editor.putString("final_prices",final_price.toString())
                    editor.putString("from_which_screen","salonDetails")
                    editor.commit()
                    val intent = Intent(this@SalonDetails, SalonReservation::class.java)
                    intent.putExtra("sentMutableList", ArrayList(list_sub_send))
                    startActivity(intent)
                    dialog.dismiss()
                    finish()
                }
            } else {
                price.text = "يجب اختيار خدمة واحدة على الاقل"
                total_price.text = ""
                confirm.setBackgroundColor(Color.GRAY)
                discount.visibility = View.INVISIBLE
            }

            dialog.show()
        }
    }

    /**
     * Back always opens userHome and closes this screen, whatever screen came before it.
     */
    override fun onBackPressed() {
        val intent =
            Intent(this@SalonDetails, userHome::class.java)
        startActivity(intent)
        // Pauses Glide requests on the application-context manager before this screen closes.
        Glide.with(this.applicationContext).pauseRequests()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        Glide.with(this.applicationContext).pauseRequests()
        // Detaches the image adapter from the strip when the activity is destroyed.
        rec_scroll_stock.adapter = null
    }
}
