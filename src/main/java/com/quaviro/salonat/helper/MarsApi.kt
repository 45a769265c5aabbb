/*
 * Exposes one shared MarsApiService, built from retrofit on first access.
 */
package com.quaviro.salonat.helper

object MarsApi {
    val retrofitService: MarsApiService by lazy { retrofit.create(MarsApiService::class.java) }
}
