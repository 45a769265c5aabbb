// Stand-in for the salon app's PHP server: a small working replacement of the API that
// helper/MarsApiService.kt (Retrofit) and the Volley account URLs of helper/Functions call, keeping
// its data in memory. It serves on loopback; point the system property salon.api.base at baseUrl.
package stubs.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.Executors

/** The fields of an application/x-www-form-urlencoded body; a repeated key (parent_id[]) gives a list. */
class Form(body: String) {
    private val values = HashMap<String, MutableList<String>>()

    init {
        for (pair in body.split('&').filter { it.isNotEmpty() }) {
            val name = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            values.getOrPut(name) { mutableListOf() }.add(URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8"))
        }
    }

    operator fun get(name: String): String = values[name]?.firstOrNull() ?: ""
    fun int(name: String): Int = get(name).toDoubleOrNull()?.toInt() ?: -1
    fun double(name: String): Double = get(name).toDoubleOrNull() ?: 0.0
    fun list(name: String): List<String> = values[name] ?: emptyList()
}

class Reply(val code: Int, val type: String, val bytes: ByteArray)

class SalonApiServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val executor = Executors.newCachedThreadPool()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val lock = Any()
    private val data = SalonData()

    val baseUrl: String = "http://127.0.0.1:${server.address.port}/"

    init {
        server.executor = executor
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start() = server.start()

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.removePrefix("/")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply = try {
                synchronized(lock) { if (exchange.requestMethod == "GET") image(path) else post(path, body) }
            } catch (e: Exception) {
                json(data.status(true, e.toString()), 500)
            }
            exchange.responseHeaders.add("Content-Type", reply.type)
            exchange.sendResponseHeaders(reply.code, reply.bytes.size.toLong())
            exchange.responseBody.write(reply.bytes)
        } finally {
            exchange.close()
        }
    }

    private fun json(value: Any, code: Int = 200) =
        Reply(code, "application/json; charset=utf-8", gson.toJson(value).toByteArray(Charsets.UTF_8))

    private fun status(error: Boolean, message: String) = json(data.status(error, message))

    private fun notFound() = json(data.status(true, "غير موجود"), 404)

    private fun image(path: String): Reply {
        val image = data.images.firstOrNull { it.path == path } ?: return notFound()
        return Reply(200, image.type, image.bytes)
    }

    private fun post(path: String, body: String): Reply {
        if (path == "add_services_to_worker_by_salon.php") return addServicesToWorker(body)
        val f = Form(body)
        return when (path) {
            "login.php" -> login(f)
            "register.php" -> register(f)
            "change_password.php" -> changePassword(f)
            "update_user.php" -> updateUser(f)
            "add_salon.php" -> addSalon(f)
            "get_salons_new.php" -> json(data.salons.filter { it.owner == f.int("uid") }.map { data.barberJson(it, true) })
            "GetSalonsLight.php" -> json(data.salons.filter { it.owner == f.int("uid") }.map { data.barberJson(it, false) })
            "all_salon.php" -> json(data.salons.map { data.barberJson(it, true) })
            "get_salon_new.php" -> data.salon(f.int("id_salon"))?.let { json(data.detailsJson(it)) } ?: notFound()
            "get_system_sarvices.php" -> json(data.mains.map { data.catalogueJson(0, it.id) } +
                    data.mains.flatMap { m -> m.subs.map { data.catalogueJson(m.id, it.first) } })
            "get_main_services.php" -> json(mainServices(data.mains.map { data.catalogueJson(0, it.id) }))
            "get_child_services.php" -> json(mainServices(data.mains.filter { it.id == f.int("child_id") }
                .flatMap { m -> m.subs.map { data.catalogueJson(m.id, it.first) } }))
            "getServices_inASalon.php" -> json(data.services.filter { it.salonId == f.int("salon_id") }.map(data::mServiceJson))
            "add_sarvic_to_salon.php" -> addService(data.salon(f.int("id_salon")), f, f.double("discount"))
            "add_service_salon.php" -> addService(data.salons.firstOrNull { it.mobile == f["email"] }, f, null)
            "delete_searvice.php" -> deleteService(f)
            "addPromotion.php" -> addPromotion(f)
            "get_offers.php" -> json(data.services.filter { it.discount > 0 }.map(data::serviceRow))
            "get_offers_salon_id.php" -> json(data.services.filter { it.salonId == f.int("salon_id") }.map(data::serviceRow))
            "add_warker_to_salon_by_owner.php" -> addWorker(f)
            "get_salon_worker_all_idsallon.php" -> json(data.workers.filter { it.salonId == f.int("id_salon") }.map(data::workerJson))
            "delete_worker_from_salon.php" -> deleteWorker(f)
            "get_worker_service.php" -> json(data.worker(f.int("salon_id"), f.int("uid"))?.let(data::workerServicesJson) ?: emptyList<Any>())
            "get_warker_sarvice_salon_id.php" -> json(data.workers.filter { it.salonId == f.int("salon_id") }
                .flatMap(data::workerServicesJson))
            "add_reservations.php" -> addReservation(f)
            "update_resrvation.php" -> updateReservation(f)
            "update_done_resrvation.php" -> markDone(f)
            "get_reservation_uid.php" -> json(data.reservations.filter { it.uid == f.int("uid") }.map(data::reservationJson))
            "get_reservation_salon_id.php" -> json(data.reservations.filter { it.salonId == f.int("salon_id") }
                .map(data::reservationJson))
            "get_done_reservation_uid.php" -> json(data.reservations
                .filter { it.uid == f.int("uid") && data.done(it) == 1 && !it.rated }.map(data::doneReservationJson))
            "add_rate.php" -> addRate(f)
            "add_image_salon.php" -> addImage(f)
            "get_main_img_bool.php" ->
                json(mapOf("status" to (if (data.images.any { it.salonId == f.int("id_salon") && it.main == 1 }) "TRUE" else "FALSE")))
            "delete_Img.php" -> deleteImage(f)
            else -> notFound()
        }
    }

    private fun mainServices(list: List<Map<String, Any>>) =
        linkedMapOf("mainServices" to list, "status" to data.status(list.isEmpty(), if (list.isEmpty()) "لا توجد خدمات" else ""))

    // ---- accounts (Volley) ----

    private fun login(f: Form): Reply {
        val user = data.userByEmail(f["email"].trim()) ?: return status(true, "البريد الالكتروني غير مسجل")
        if (user.password != f["password"]) return status(true, "كلمة المرور غير صحيحة")
        return json(linkedMapOf("error" to false, "message" to "تم تسجيل الدخول بنجاح", "user" to data.userJson(user)))
    }

    private fun register(f: Form): Reply {
        val email = f["email"].trim()
        if (email.isEmpty() || f["password"].isEmpty() || f["fname"].isEmpty()) return status(true, "يجب استكمال جميع البيانات")
        if (data.userByEmail(email) != null) return status(true, "البريد الالكتروني مستخدم مسبقا")
        val user = User(data.nextId("user"), f["fname"], f["lname"], email, f["mobile"], f["password"], "")
        data.users += user
        return json(linkedMapOf("error" to false, "message" to "تم التسجيل بنجاح", "user" to data.userJson(user)))
    }

    private fun changePassword(f: Form): Reply {
        val user = data.userByEmail(f["email"].trim()) ?: return status(true, "البريد الالكتروني غير مسجل")
        if (user.password != f["old_password"]) return status(true, "كلمة المرور القديمة غير صحيحة")
        if (f["password"].isEmpty()) return status(true, "يجب ادخال كلمة المرور الجديدة")
        user.password = f["password"]
        return status(false, "تم تغيير كلمة المرور بنجاح")
    }

    private fun updateUser(f: Form): Reply {
        val user = data.user(f.int("uid")) ?: return status(true, "المستخدم غير موجود")
        val email = f["email"].trim()
        if (data.userByEmail(email).let { it != null && it !== user }) return status(true, "البريد الالكتروني مستخدم مسبقا")
        user.fname = f["fname"]
        user.lname = f["lname"]
        user.mobile = f["mopile"]
        user.address = f["fulladress"]
        user.email = email
        return status(false, "تم تعديل البيانات بنجاح")
    }

    // ---- salons and their services ----

    private fun addSalon(f: Form): Reply {
        if (data.user(f.int("owner")) == null) return status(true, "المستخدم غير موجود")
        if (f["name"].isEmpty()) return status(true, "يجب ادخال اسم الصالون")
        data.salons += Salon(
            data.nextId("salon"), f.int("owner"), f["name"], f["addres"], f["mobile"], f.int("type"),
            f["long_tide"], f["Lat_tide"]
        )
        return status(false, "تم اضافة الصالون بنجاح")
    }

    /** Adds a sub service to a salon or changes its price and period; discount null keeps the current one. */
    private fun addService(salon: Salon?, f: Form, discount: Double?): Reply {
        if (salon == null) return status(true, "الصالون غير موجود")
        val parentId = f.int("parent_id")
        val childId = f.int("child_id")
        if (!data.inCatalogue(parentId, childId)) return status(true, "الخدمة غير موجودة")
        val service = data.service(salon.id, parentId, childId)
        if (service == null) {
            data.services += SalonService(salon.id, parentId, childId, f.double("service_price"), f.int("service_period"), discount ?: 0.0)
            return status(false, "تمت اضافة الخدمة بنجاح")
        }
        service.price = f.double("service_price")
        service.period = f.int("service_period")
        if (discount != null) service.discount = discount
        return status(false, "تم تعديل الخدمة بنجاح")
    }

    private fun deleteService(f: Form): Reply {
        val service = data.service(f.int("id_salon"), f.int("parent_id"), f.int("child_id"))
            ?: return status(true, "الخدمة غير موجودة في الصالون")
        data.services -= service
        data.workers.filter { it.salonId == service.salonId }.forEach { it.services -= service.parentId to service.childId }
        return status(false, "تم حذف الخدمة")
    }

    private fun addPromotion(f: Form): Reply {
        val service = data.service(f.int("id_salon"), f.int("parent_id"), f.int("child_id"))
            ?: return status(true, "الخدمة غير موجودة في الصالون")
        if (service.discount == f.double("discount")) return status(true, "العرض مضاف مسبقا")
        service.discount = f.double("discount")
        return status(false, "تم اضافة العرض بنجاح")
    }

    // ---- workers ----

    private fun addWorker(f: Form): Reply {
        val salon = data.salon(f.int("salon_id")) ?: return status(true, "الصالون غير موجود")
        val email = f["email"].trim()
        if (email.isEmpty() || f["password"].isEmpty()) return status(true, "يجب استكمال جميع البيانات")
        if (data.userByEmail(email) != null) return status(true, "البريد الالكتروني مستخدم مسبقا")
        val pairs = f.list("parent_id[]").zip(f.list("child_id[]")).map { it.first.toInt() to it.second.toInt() }
        if (pairs.isEmpty()) return status(true, "أختار خدمة واحدة على الاقل")
        val user = User(data.nextId("user"), f["fname"], f["lname"], email, f["mopile"], f["password"], f["fulladress"])
        data.users += user
        data.workers += SalonWorker(salon.id, user.uid, data.today(), pairs.distinct().toMutableList())
        return status(false, "تمت اضافة العامل بنجاح")
    }

    private fun deleteWorker(f: Form): Reply {
        val worker = data.worker(f.int("salon_id"), f.int("uid")) ?: return status(true, "العامل غير موجود في الصالون")
        data.workers -= worker
        return status(false, "تم حذف العامل")
    }

    /** A JSON list of workerService: flage_d 0 gives the worker the service, 1 takes it away. */
    private fun addServicesToWorker(body: String): Reply {
        var changed = 0
        for (element in JsonParser.parseString(body).asJsonArray) {
            val item = element.asJsonObject
            val worker = data.worker(item["salon_id"].asInt, item["uid"].asInt) ?: continue
            val service = item["parent_id"].asInt to item["child_id"].asInt
            if (item["flage_d"].asInt == 1) {
                if (worker.services.remove(service)) changed++
            } else if (service !in worker.services) {
                worker.services += service
                changed++
            }
        }
        return status(false, "تم تعديل $changed من خدمات العامل")
    }

    // ---- reservations and rates ----

    private fun addReservation(f: Form): Reply {
        val worker = data.worker(f.int("salon_id"), f.int("worker_id")) ?: return json(data.status(true, "العامل غير موجود في الصالون"), 400)
        val service = data.service(worker.salonId, f.int("parent_id"), f.int("child_id"))
            ?: return json(data.status(true, "الخدمة غير موجودة في الصالون"), 400)
        if (data.user(f.int("uid")) == null) return json(data.status(true, "المستخدم غير موجود"), 400)
        data.reservations += Reservation(
            data.nextId("reservation"), worker.salonId, worker.uid, f.int("uid"), service.parentId, service.childId,
            f["booking_date"], f["booking_time"], service.price, service.discount
        )
        return json(data.workerServicesJson(worker))
    }

    /** Moves a reservation to another worker, date or time; it is booked again (done 0). */
    private fun updateReservation(f: Form): Reply {
        val r = data.reservations.firstOrNull { it.id == f.int("reserv_id") } ?: return json(emptyList<Any>())
        if (data.worker(r.salonId, f.int("worker_id")) == null) return json(data.status(true, "العامل غير موجود في الصالون"), 400)
        r.workerId = f.int("worker_id")
        r.date = f["booking_date"]
        r.time = f["booking_time"]
        r.done = 0
        return json(listOf(data.reservationJson(r)))
    }

    private fun markDone(f: Form): Reply {
        val r = data.reservations.firstOrNull { it.id == f.int("reserv_id") } ?: return json(emptyList<Any>())
        r.done = 1
        return json(listOf(data.reservationJson(r)))
    }

    private fun addRate(f: Form): Reply {
        val salon = data.salon(f.int("id_salon")) ?: return status(true, "الصالون غير موجود")
        data.rates += Rate(
            salon.id, f.int("uid_worker"), f.double("behavior_rate_val"), f.double("service_rate_val"),
            f.double("warker_rate_val"), f.double("time_rate_val"), f["comment"]
        )
        data.reservations.firstOrNull { it.id == f.int("reserv_id") }?.rated = true
        return status(false, "تم التقييم بنجاح")
    }

    // ---- images ----

    /** Stores the base64 image; the answer's message is the path it is served at (relative to baseUrl). */
    private fun addImage(f: Form): Reply {
        val salon = data.salon(f.int("id_salon")) ?: return status(true, "الصالون غير موجود")
        val bytes = Base64.getMimeDecoder().decode(f["image"])
        if (bytes.isEmpty()) return status(true, "لا توجد صورة")
        val png = bytes.size > 3 && bytes[1] == 'P'.code.toByte() && bytes[2] == 'N'.code.toByte() && bytes[3] == 'G'.code.toByte()
        val id = data.nextId("image")
        val path = "uploads/$id." + if (png) "png" else "jpg"
        val main = if (f["main"] == "1") 1 else 0
        if (main == 1) data.images.filter { it.salonId == salon.id }.forEach { it.main = 0 }
        data.images += SalonImage(id, salon.id, f["comment"], main, path, if (png) "image/png" else "image/jpeg", bytes)
        return status(false, path)
    }

    private fun deleteImage(f: Form): Reply {
        val image = data.images.firstOrNull { it.id == f.int("id") } ?: return status(true, "الصورة غير موجودة")
        data.images -= image
        return status(false, "تم حذف الصورة")
    }
}

/** Starts the server on the port given as the first argument (0 or none: a free port) and prints its base URL. */
fun main(args: Array<String>) {
    val server = SalonApiServer(args.firstOrNull()?.toInt() ?: 0)
    server.start()
    println(server.baseUrl)
}
