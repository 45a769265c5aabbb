@file:JvmName("MarsApiServiceKt")

package com.quaviro.salonat.helper

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

private val BASE_URL_local = System.getProperty("salon.api.base", "https://salon-api.example/salon/")
private const val BASE_URL_server1 = "https://salon-api.example/salon/"

private val moshi = Moshi.Builder()
    .add(KotlinJsonAdapterFactory())
    .build()

// Request bodies carry passwords and personal data, so only request lines and status codes are logged
 fun loggin(): HttpLoggingInterceptor {
   val  interceptor =  HttpLoggingInterceptor()
    interceptor.level = (HttpLoggingInterceptor.Level.BASIC)
    return interceptor
}
 /**
  * This builds a new client on each call.
  */
 fun getApiClinet(): OkHttpClient {
     return OkHttpClient.Builder().addInterceptor(loggin()).build()
 }

 var interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
    .setLevel(HttpLoggingInterceptor.Level.BASIC)

var client = OkHttpClient.Builder()
    .addInterceptor(interceptor)
    .build()

 internal val retrofit = Retrofit.Builder()
    .addConverterFactory(MoshiConverterFactory.create(moshi))
    .addConverterFactory(GsonConverterFactory.create())
    .client(getApiClinet())
    .addCallAdapterFactory(CoroutineCallAdapterFactory())
    .baseUrl(BASE_URL_local)
    .build()



 internal val retrofit2_2 = Retrofit.Builder()
     .addConverterFactory(GsonConverterFactory.create())
     .client(client)
     .addCallAdapterFactory(CoroutineCallAdapterFactory())
     .baseUrl(BASE_URL_local)
     .build()
