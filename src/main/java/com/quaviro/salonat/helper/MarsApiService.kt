/*
 * Builds the HTTP stack for the salon backend and declares its endpoints. Two Retrofit instances
 * share the base URL. retrofit, which MarsApi uses, tries Moshi ahead of Gson over the client from
 * getApiClient, while gsonRetrofit uses Gson alone over the top-level client. Every endpoint is a
 * suspend POST whose JSON reply becomes the declared model or list. Callers must therefore run
 * them inside a coroutine, and HTTP or parsing failures reach them as thrown exceptions.
 */
package com.quaviro.salonat.helper

import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.Reservations
import com.quaviro.salonat.database.SalonDataDetails
import com.quaviro.salonat.database.Worker
import com.quaviro.salonat.database.salon_services

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Comes from the salon.api.base system property when it is set, and otherwise from the built-in
 * default. It must end in a slash, so that a relative path such as all_salon.php resolves inside
 * salon/.
 */
private val BASE_URL = System.getProperty("salon.api.base", "https://salon-api.example/salon/")
private const val BASE_URL_server1 = "https://salon-api.example/salon/"

private val moshi = Moshi.Builder()
    .add(KotlinJsonAdapterFactory())
    .build()

// Request bodies carry passwords and personal data, so only request lines and status codes are logged
 fun loggingInterceptor(): HttpLoggingInterceptor {
   val  interceptor =  HttpLoggingInterceptor()
    interceptor.level = (HttpLoggingInterceptor.Level.BASIC)
    return interceptor
}
 /**
  * Builds a fresh OkHttpClient with its own logger on every call; retrofit below calls it once
  * during initialization.
  */
 fun getApiClient(): OkHttpClient {
     return OkHttpClient.Builder().addInterceptor(loggingInterceptor()).build()
 }

 /**
  * This logger and client feed only gsonRetrofit, which keeps the instance it was built with, so
  * reassigning these vars later does not affect it.
  */
 var interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
    .setLevel(HttpLoggingInterceptor.Level.BASIC)

var client = OkHttpClient.Builder()
    .addInterceptor(interceptor)
    .build()

 internal val retrofit = Retrofit.Builder()
    .addConverterFactory(MoshiConverterFactory.create(moshi))
    .addConverterFactory(GsonConverterFactory.create())
    .client(getApiClient())
    .addCallAdapterFactory(CoroutineCallAdapterFactory())
    .baseUrl(BASE_URL)
    .build()



 internal val gsonRetrofit = Retrofit.Builder()
     .addConverterFactory(GsonConverterFactory.create())
     .client(client)
     .addCallAdapterFactory(CoroutineCallAdapterFactory())
     .baseUrl(BASE_URL)
     .build()

interface MarsApiService {

    @FormUrlEncoded
    @POST("all_salon.php")
    suspend  fun getAllSalons(@Field("token")token:String): List<Barber>

    @FormUrlEncoded
    @POST("GetSalonsLight.php")
    suspend  fun getSalonLight_user( @Field("uid")uid: Int?): List<Barber>

    @FormUrlEncoded
    @POST("get_salons_new.php")
    suspend fun getAllSalonsBarber( @Field("uid")uid:String): List<Barber>

    @FormUrlEncoded
    @POST("get_salon_new.php")
    suspend  fun getSalonDetails(@Field("id_salon")id_salon:String): SalonDataDetails

    @FormUrlEncoded
    @POST("add_image_salon.php")
    suspend  fun addSalonImage(
    @Field ("comment")comment:String,
    @Field ("id_salon") id_salon:String,
    @Field ("main") main:String,
    @Field ("image") image:String
    ): Status

    @FormUrlEncoded
    @POST("get_main_img_bool.php")
    suspend  fun getmain_image(@Field("id_salon")id_salon:String): MainImageStatus

    @FormUrlEncoded
    @POST("delete_Img.php")
     suspend fun  delete_img(@Field("id") id:String): Status

    // Prices, period and discount are all Strings, so the caller decides how they are formatted.
    @FormUrlEncoded
    @POST("add_sarvic_to_salon.php")
    suspend  fun add_service_salon(
    @Field("id_salon")id_salon:String
    , @Field("parent_id")parent_id:String, @Field("child_id")child_id:String, @Field("service_price")service_price:String,
    @Field("service_period")service_period:String, @Field("discount")discount:String): Status

    // Names the service by the same id_salon, parent_id and child_id triple that add_service_salon
    // sends.
    @FormUrlEncoded
    @POST("delete_searvice.php")
    suspend  fun remove_service_salon(
        @Field("id_salon")id_salon:String
        , @Field("parent_id")parent_id:String, @Field("child_id")child_id:String
       )
            : Status

    // A List repeats its key once per element, in list order. For example, parent_id listOf(3, 7)
    // as strings sends parent_id[]=3 then parent_id[]=7, with the brackets percent-encoded, and an
    // empty list sends no pair.
    @FormUrlEncoded
    @POST("add_warker_to_salon_by_owner.php")
    suspend  fun add_worker_to_salon_by_owner(
        @Field("fname")fname:String,@Field("lname")lname:String, @Field("salon_id")id_salon:String, @Field("parent_id[]")parent_id:List<String>, @Field("child_id[]")child_id:List<String>,
        @Field("mopile")mopile:String, @Field("email")email:String,@Field("password")password:String, @Field("fulladress")fulladress:String): Status




    @FormUrlEncoded
    @POST("get_salon_worker_all_idsallon.php")
     suspend  fun getAllWorkers(@Field("id_salon")id_salon:String):List<Worker>


    @FormUrlEncoded
    @POST("delete_worker_from_salon.php")
    suspend fun delete_worker(@Field("uid")uid:Long, @Field("salon_id")salon_id:Int): Status

    // With no @FormUrlEncoded and no @Body, Retrofit posts an empty body, and the reply fills the
    // MainServices wrapper.
    @POST("get_main_services.php")
    suspend fun getMainServices(
    ): MainServices

    @FormUrlEncoded
    @POST("add_salon.php")
    suspend  fun add_salon_user(
        @Field("name")name:String, @Field("owner")uid:String, @Field("addres")addres:String,
        @Field("long_tide")long_tide:String, @Field("Lat_tide")lat_tide:String,
        @Field("mobile")mobile:String, @Field("type")type:String
                               ): Status


    // When child_id is null the form goes out with no fields.
    @FormUrlEncoded
    @POST("get_child_services.php")
    suspend  fun getChildServices(
    @Field("child_id")child_id:Int?
    ): MainServices


    // Also posts an empty body, but expects a bare MService array rather than a wrapper.
    @POST("get_system_sarvices.php")
    suspend  fun get_all_child_services(
    ): List<MService>


    // Not form-encoded: the converter writes the whole list as a JSON array request body.
    @POST("add_services_to_worker_by_salon.php")
    suspend   fun add_services_to_worker_by_salon(@Body workerServices: List<workerService>): Status


    @FormUrlEncoded
    @POST("get_worker_service.php")
    suspend   fun get_worker_service(@Field("uid")uid:Long, @Field("salon_id")salon_id:Int): List<workerService>


    @FormUrlEncoded
    @POST("addPromotion.php")
    suspend   fun addPromotion(@Field("discount") discount:String,@Field("id_salon")id_salon:String
    , @Field("service_price")service_price:String, @Field("parent_id")parent_id:String, @Field("child_id")child_id:String):Status


    // Returns the same type as get_offers_salonid, but the salon is sent under id_salon instead of
    // salon_id.
    @FormUrlEncoded
    @POST("get_offers.php")
    suspend  fun get_offers(@Field("id_salon")id_salon:String):  List<salon_services>

    @FormUrlEncoded
    @POST("get_offers_salon_id.php")
    suspend  fun get_offers_salonid(@Field("salon_id")salon_id:String):  List<salon_services>

    // The caller sets the format of booking_date and booking_time, which are sent verbatim; any
    // null id is left out, and the reply is read as workerService rows.
    @FormUrlEncoded
    @POST("add_reservations.php")
    suspend  fun add_reservations(@Field("salon_id")salon_id:Int?,
                                  @Field("worker_id")worker_id:Long?,
                                  @Field("uid")uid:Int?,
                                  @Field("parent_id")parent_id:Int?,
                                  @Field("child_id")child_id:Int?,
                                  @Field("booking_date")booking_date:String,
                                  @Field("booking_time")booking_time:String
                                    ): List<workerService>

    // Sends reserv_id with the new worker, date and time; a null reserv_id or worker_id is
    // omitted.
    @FormUrlEncoded
    @POST("update_resrvation.php")
    suspend  fun update_reservations(@Field("reserv_id")reserv_id: Int?,
                                  @Field("worker_id")worker_id:Long?,
                                  @Field("booking_date")booking_date:String,
                                  @Field("booking_time")booking_time:String
    ): List<Reservations>

    @FormUrlEncoded
    @POST("update_done_resrvation.php")
    suspend  fun update_done(@Field("reserv_id")reserv_id: Int?):List<Reservations>

    // Names the salon by email rather than by id; a null service_period is omitted.
    @FormUrlEncoded
    @POST("add_service_salon.php")
    suspend   fun add_service_to_salon(@Field("email") email:String,
                                     @Field("parent_id")parent_id:Int?,
                                     @Field("child_id")child_id:Int?,
                                     @Field("service_price")service_price:String,
                                     @Field("service_period")service_period:Int?): Status

    @FormUrlEncoded
@POST("update_user.php")
    suspend fun   updateUserProf(
        @Field("fname") fname: String,
        @Field("lname") lname: String,
        @Field("mopile") mopile: String,
        @Field("fulladress") fulladress: String,
        @Field("email") email: String,
        @Field("uid") uid: String
    ):Status


    @FormUrlEncoded
    @POST("get_reservation_uid.php")
    suspend fun getReservation_user (@Field("uid")uid:Int?): List<Reservations>

    @FormUrlEncoded
    @POST("get_warker_sarvice_salon_id.php")
    suspend fun get_worker_service_salon_id( @Field("salon_id")salon_id:Int?): List<workerService>


    @FormUrlEncoded
    @POST("get_reservation_salon_id.php")
    suspend fun getSalonReservations( @Field("salon_id")salon_id:Int?): List<Reservations>


    @FormUrlEncoded
    @POST("getServices_inASalon.php")
    suspend fun getServices_salon(@Field("salon_id")salon_id:Int?):List<MService>


    // Decodes into DoneReservations, whose initializers fill any key the reply omits.
    @FormUrlEncoded
    @POST("get_done_reservation_uid.php")
    suspend fun getDoneReservation_user(@Field("uid")uid:Int?):List<DoneReservations>

    // All eleven values are Strings, including the four ratings, so the caller must convert
    // numeric ratings before sending.
    @FormUrlEncoded
    @POST("add_rate.php")
    suspend  fun rateSalon(
        @Field("uid") uid:String,
        @Field("uid_worker")uid_worker:String,
        @Field("id_salon")id_salon:String,
        @Field("parent_id")parent_id:String,
        @Field("child_id")child_id:String,
        @Field("behavior_rate_val")behavior_rate_val:String,
        @Field("service_rate_val")service_rate_val:String,
        @Field("warker_rate_val")warker_rate_val:String,
        @Field("time_rate_val")time_rate_val:String,
        @Field("comment")comment:String,
        @Field("reserv_id")reserv_id:String
    ):Status


}
