/*
 * Keeps a static reference to itself once Android creates it. It also holds one Volley queue,
 * built on first use, that requests are added to with a tag.
 */
package com.quaviro.salonat

import android.app.Application

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The Application class; it owns the Volley request queue, created on first use.
 */
class MyApplication : Application() {

    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(applicationContext) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        req.setTag(tag)
        requestQueue.add(req)
    }

    companion object {
        private lateinit var instance: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication {
            // Throws UninitializedPropertyAccessException if called before Application.onCreate
            // has set instance.
            return instance
        }
    }
}
