package com.quaviro.salonat

import android.content.ContentValues
import android.util.Log
import com.google.gson.Gson
import com.quaviro.salonat.helper.MarsApi

/**
 * Any failure is only logged, so callers never see an error and nothing is returned.
 */
private suspend fun loadMainServices() {
    try {
        // Fetch the main services from the API service
        val listResult = MarsApi.retrofitService.getMainServices();

        // Log the main services as JSON
        Log.d(ContentValues.TAG, "Message data mainservices: ${Gson().toJson(listResult)}");
    } catch (e: Exception) {
        // Log any exceptions that occur
        Log.d(ContentValues.TAG, "Message data payloadnotcon3: ${e.message}");
    }
}
