package com.quaviro.salonat

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaviro.salonat.helper.DatabaseHandler
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.api.SalonApiServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** One API replacement per test JVM; the app's base-URL setting points at it before first use. */
object TestApi {
    val server: SalonApiServer by lazy {
        SalonApiServer().also {
            it.start()
            System.setProperty("salon.api.base", it.baseUrl)
        }
    }
    private var count = 0

    /** A form POST straight to the API replacement, for setting up what a test starts from. */
    fun post(path: String, vararg fields: Pair<String, Any>): String {
        val connection = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.write(fields.joinToString("&") {
            URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second.toString(), "UTF-8")
        }.toByteArray())
        return connection.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    fun json(path: String, vararg fields: Pair<String, Any>): JsonObject =
        JsonParser.parseString(post(path, *fields)).asJsonObject

    /** Registers a new user, stores it as the logged-in user of the app, and gives its uid. */
    fun signIn(fname: String = "سارة"): Int {
        val email = "user${++count}-${System.nanoTime()}@example.com"
        json("register.php", "fname" to fname, "lname" to "علي", "email" to email, "mobile" to "0500000000",
            "password" to "secret1")
        val user = json("login.php", "email" to email, "password" to "secret1").getAsJsonObject("user")
        DatabaseHandler(RuntimeEnvironment.getApplication()).addUser(user["uid"].asString, fname, "علي", email,
            "0500000000")
        return user["uid"].asInt
    }
}

/** Runs the main looper until [done] holds: network answers arrive as messages on it. */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) fail("timed out waiting")
        Thread.sleep(20)
    }
}

/** Base of the app's tests: the API replacement runs before any screen is created. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startApi() {
        TestApi.server
    }
}
