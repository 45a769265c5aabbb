package com.quaviro.salonat.helper

object MarsApi2 {
    val retrofitService: MarsApiService by lazy { retrofit2_2.create(MarsApiService::class.java) }
}
