package com.quaviro.salonat.helper

object MarsApi2 {
    val retrofitService: MarsApiService by lazy { gsonRetrofit.create(MarsApiService::class.java) }
}
