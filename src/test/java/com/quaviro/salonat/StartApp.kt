package com.quaviro.salonat

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test of its own (`mvn -B test -Dtest=StartApp`): the API replacement starts on
 * loopback, the launcher activity that the manifest names is created and resumed, its visible texts are printed and
 * its screen is saved as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launcher.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(screen, launcher).setup().get()
        println("API replacement: ${TestApi.server.baseUrl}")
        println("Started ${screen.name}; its screen shows:")
        printTexts(activity.window.decorView)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start-screen.png")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
