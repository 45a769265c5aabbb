/*
 * Creates the MarsApiService from gsonRetrofit once, on the first access of retrofitService.
 */
package com.quaviro.salonat.helper

object MarsApiGson {
    val retrofitService: MarsApiService by lazy { gsonRetrofit.create(MarsApiService::class.java) }
}
