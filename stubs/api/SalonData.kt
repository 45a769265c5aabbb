// Stand-in for the salon app's PHP server: the in-memory data of stubs/api/SalonApiServer.kt and the
// JSON shapes it answers, keyed as the app's model classes read them (database/*.kt, helper/*.kt).
package stubs.api

import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class User(
    val uid: Int, var fname: String, var lname: String, var email: String,
    var mobile: String, var password: String, var address: String
)

/** The salon's phone number is also its "email", which the app shows and dials as a phone number. */
class Salon(
    val id: Int, val owner: Int, val name: String, val address: String, val mobile: String,
    val type: Int, val longTide: String, val latTide: String
) {
    val workTimeStart = "9:00"
    val workTimeEnd = "10:00"
    val constantDays = "0123456"
}

class SalonService(
    val salonId: Int, val parentId: Int, val childId: Int,
    var price: Double, var period: Int, var discount: Double
)

class SalonWorker(val salonId: Int, val uid: Int, val takeDate: String, val services: MutableList<Pair<Int, Int>>)

/** done: 0 booked, 1 done, 2 missed (a booking whose day has passed is answered as missed). */
class Reservation(
    val id: Int, val salonId: Int, var workerId: Int, val uid: Int, val parentId: Int, val childId: Int,
    var date: String, var time: String, val price: Double, val discount: Double
) {
    var done = 0
    var rated = false
}

class Rate(
    val salonId: Int, val workerId: Int, val behavior: Double, val service: Double,
    val worker: Double, val time: Double, val comment: String
)

class SalonImage(
    val id: Int, val salonId: Int, val comment: String, var main: Int,
    val path: String, val type: String, val bytes: ByteArray
)

class MainService(val id: Int, val name: String, val subs: List<Pair<Int, String>>)

class SalonData {
    val mains: List<MainService>
    val users = mutableListOf<User>()
    val salons = mutableListOf<Salon>()
    val services = mutableListOf<SalonService>()
    val workers = mutableListOf<SalonWorker>()
    val reservations = mutableListOf<Reservation>()
    val rates = mutableListOf<Rate>()
    val images = mutableListOf<SalonImage>()
    private val lastIds = HashMap<String, Int>()
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    init {
        val stream = SalonApiServer::class.java.getResourceAsStream("/catalogue.json")!!
        val root = JsonParser.parseReader(InputStreamReader(stream, Charsets.UTF_8)).asJsonObject
        mains = root.getAsJsonArray("main_services").map { m ->
            val main = m.asJsonObject
            MainService(main["id"].asInt, main["name"].asString, main.getAsJsonArray("sub_services").map {
                it.asJsonObject["id"].asInt to it.asJsonObject["name"].asString
            })
        }
    }

    fun nextId(kind: String): Int = lastIds.merge(kind, 1) { a, b -> a + b }!!

    fun today(): String = dateFormat.format(Date())

    fun serviceName(id: Int): String =
        mains.firstOrNull { it.id == id }?.name ?: mains.flatMap { it.subs }.firstOrNull { it.first == id }?.second ?: ""

    fun inCatalogue(parentId: Int, childId: Int) = mains.any { it.id == parentId && it.subs.any { s -> s.first == childId } }

    fun user(uid: Int) = users.firstOrNull { it.uid == uid }
    fun userByEmail(email: String) = users.firstOrNull { it.email.equals(email, ignoreCase = true) }
    fun salon(id: Int) = salons.firstOrNull { it.id == id }
    fun service(salonId: Int, parentId: Int, childId: Int) =
        services.firstOrNull { it.salonId == salonId && it.parentId == parentId && it.childId == childId }
    fun worker(salonId: Int, uid: Int) = workers.firstOrNull { it.salonId == salonId && it.uid == uid }

    fun done(r: Reservation): Int {
        if (r.done != 0) return r.done
        val day = runCatching { dateFormat.parse(r.date) }.getOrNull() ?: return 0
        return if (day.before(dateFormat.parse(today()))) 2 else 0
    }

    // ---- JSON shapes ----

    fun status(error: Boolean, message: String) = linkedMapOf("error" to error, "message" to message)

    fun userJson(u: User) = linkedMapOf(
        "uid" to u.uid.toString(), "fname" to u.fname, "lname" to u.lname, "email" to u.email, "mobile" to u.mobile
    )

    fun mainImage(salonId: Int) = images.lastOrNull { it.salonId == salonId && it.main == 1 }?.path ?: ""

    fun imageJson(i: SalonImage) = linkedMapOf("id" to i.id.toString(), "image" to i.path, "comment" to i.comment, "main" to i.main)

    /** The salon's four rate values: the averages of the rates it was given. */
    fun rateValues(salonId: Int): Map<String, Double> {
        val given = rates.filter { it.salonId == salonId }
        fun average(value: (Rate) -> Double) = if (given.isEmpty()) 0.0 else given.sumOf(value) / given.size
        return linkedMapOf(
            "time_rate_val" to average { it.time }, "behavior_rate_val" to average { it.behavior },
            "warker_rate_val" to average { it.worker }, "service_rate_val" to average { it.service }
        )
    }

    /** Barber; the full form adds images and salon_services (one row per service and worker). */
    fun barberJson(s: Salon, full: Boolean): Map<String, Any> {
        val json = linkedMapOf<String, Any>(
            "id_salon" to s.id, "name" to s.name, "address" to s.address, "email" to s.mobile, "imagePath" to mainImage(s.id)
        )
        json.putAll(rateValues(s.id))
        if (full) {
            json["images"] = images.filter { it.salonId == s.id }.map(::imageJson)
            json["salon_services"] = salonServicesJson(s, true)
        }
        return json
    }

    /** SalonDataDetails. */
    fun detailsJson(s: Salon): Map<String, Any> {
        val json = linkedMapOf<String, Any>(
            "id_salon" to s.id.toString(), "name" to s.name, "address" to s.address, "phone" to s.mobile,
            "email" to s.mobile, "type" to s.type, "work_time_start" to s.workTimeStart,
            "work_time_end" to s.workTimeEnd, "constant_days" to s.constantDays, "imagePath" to mainImage(s.id),
            "images" to images.filter { it.salonId == s.id }.map(::imageJson), "salon_services" to salonServicesJson(s, false)
        )
        json.putAll(rateValues(s.id))
        return json
    }

    /** One salon_services row. */
    fun row(s: Salon, parentId: Int, childId: Int, price: Double, discount: Double, period: Int) = linkedMapOf<String, Any>(
        "id_salon" to s.id, "salon_name" to s.name, "salon_address" to s.address, "salon_image" to mainImage(s.id),
        "parent_id" to parentId, "child_id" to childId, "service_name" to serviceName(childId),
        "service_price" to price, "discount" to discount, "discountflage" to (if (discount > 0) 1 else 0),
        "service_period" to period
    )

    fun serviceRow(x: SalonService) = row(salon(x.salonId)!!, x.parentId, x.childId, x.price, x.discount, x.period)

    /**
     * Each main service the salon offers (parent_id 0, child_id its id) followed by its sub services.
     * withWorkers repeats a sub service once per worker giving it, with the worker's fname and lname
     * ("" where nobody gives it).
     */
    fun salonServicesJson(s: Salon, withWorkers: Boolean): List<Map<String, Any>> {
        val rows = mutableListOf<Map<String, Any>>()
        for (main in mains) {
            val own = services.filter { it.salonId == s.id && it.parentId == main.id }
            if (own.isEmpty()) continue
            rows += row(s, 0, main.id, 0.0, 0.0, 0).apply { if (withWorkers) putAll(names("", "")) }
            for (x in own) {
                val givers = workers.filter { it.salonId == s.id && (x.parentId to x.childId) in it.services }
                    .map { user(it.uid)!! }
                when {
                    !withWorkers -> rows += serviceRow(x)
                    givers.isEmpty() -> rows += serviceRow(x).apply { putAll(names("", "")) }
                    else -> givers.forEach { u -> rows += serviceRow(x).apply { putAll(names(u.fname, u.lname)) } }
                }
            }
        }
        return rows
    }

    private fun names(fname: String, lname: String) = mapOf("fname" to fname, "lname" to lname)

    /** MService of the catalogue. */
    fun catalogueJson(parentId: Int, childId: Int) =
        linkedMapOf<String, Any>("parent_id" to parentId, "child_id" to childId, "service_name" to serviceName(childId))

    /** MService of a salon, whose numbers are strings. */
    fun mServiceJson(x: SalonService) = catalogueJson(x.parentId, x.childId).apply {
        put("service_price", x.price.toString())
        put("discount", x.discount.toString())
        put("discountflage", (if (x.discount > 0) 1 else 0).toString())
        put("service_period", x.period.toString())
    }

    fun workerJson(w: SalonWorker): Map<String, Any> {
        val u = user(w.uid)!!
        val given = rates.filter { it.salonId == w.salonId && it.workerId == w.uid }
        return linkedMapOf(
            "uid" to w.uid.toLong(), "name" to "${u.fname} ${u.lname}", "take_date" to w.takeDate,
            "rate" to (if (given.isEmpty()) 0.0 else given.sumOf { it.worker } / given.size)
        )
    }

    /** workerService: one service of a worker, with the worker's booked dates. */
    fun workerServiceJson(w: SalonWorker, service: Pair<Int, Int>): Map<String, Any> {
        val u = user(w.uid)!!
        val dates = reservations.filter { it.salonId == w.salonId && it.workerId == w.uid }.map {
            linkedMapOf(
                "booking_date" to it.date, "booking_time" to it.time,
                "service_period" to (service(it.salonId, it.parentId, it.childId)?.period ?: 0).toString()
            )
        }
        return linkedMapOf(
            "child_id" to service.second, "flage_d" to 0, "parent_id" to service.first, "salon_id" to w.salonId,
            "uid" to w.uid.toLong(), "worker_dates" to dates, "service_name" to serviceName(service.second),
            "fname" to u.fname, "lname" to u.lname
        )
    }

    fun workerServicesJson(w: SalonWorker) = w.services.map { workerServiceJson(w, it) }

    /** Reservations, with its one MSalonService (which needs "name1"). */
    fun reservationJson(r: Reservation): Map<String, Any> {
        val s = salon(r.salonId)!!
        val u = user(r.uid)
        val w = user(r.workerId)
        val period = service(r.salonId, r.parentId, r.childId)?.period ?: 0
        val flag = if (r.discount > 0) 1 else 0
        val mService = catalogueJson(r.parentId, r.childId).apply {
            put("service_price", r.price.toString())
            put("discount", r.discount.toString())
            put("discountflage", flag.toString())
            put("service_period", period.toString())
        }
        return linkedMapOf(
            "reserv_id" to r.id, "salon_id" to r.salonId, "uid" to r.uid, "don" to done(r),
            "parent_id" to r.parentId, "child_id" to r.childId, "booking_date" to r.date, "booking_time" to r.time,
            "salon_name" to s.name, "service_name" to serviceName(r.childId),
            "user_fname" to (u?.fname ?: ""), "user_lname" to (u?.lname ?: ""),
            "worker_fname" to (w?.fname ?: ""), "worker_lname" to (w?.lname ?: ""), "worker_id" to r.workerId.toString(),
            "service_price" to r.price.toString(), "discount" to r.discount.toString(),
            "MSalonService" to listOf(
                linkedMapOf(
                    "name1" to serviceName(r.childId), "mainSalonServices" to mService,
                    "Barber" to barberJson(s, false), "service_price" to r.price, "discount" to r.discount,
                    "service_period" to period, "discountflage" to flag
                )
            )
        )
    }

    /** DoneReservations: uid, fname and lname are the worker's (the rating screen rates that worker). */
    fun doneReservationJson(r: Reservation): Map<String, Any> {
        val w = user(r.workerId)
        return linkedMapOf(
            "reserv_id" to r.id, "uid" to r.workerId, "fname" to (w?.fname ?: ""), "lname" to (w?.lname ?: ""),
            "salon_id" to r.salonId, "salon_name" to salon(r.salonId)!!.name, "parent_id" to r.parentId,
            "child_id" to r.childId, "service_name" to serviceName(r.childId)
        )
    }
}
