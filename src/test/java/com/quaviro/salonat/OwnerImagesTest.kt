/*
 * Robolectric tests of the owner's image screens. Each test signs in, makes a salon, seeds images
 * straight through add_image_salon.php and opens AddImageActivity, ShowSalonImagsActivity or
 * UpdateImageActivity from a hub screen. It then compares what the screen shows with the comment
 * and main pairs that images reads back from get_salon_new.php. upload feeds a generated PNG file
 * in through the gallery's activity result, the same way a picked picture arrives.
 */
package com.quaviro.salonat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.quaviro.salonat.salon.AddImageActivity
import com.quaviro.salonat.salon.ShowSalonImagsActivity
import com.quaviro.salonat.salon.UpdateImageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/** The owner's images: upload one with a comment, see them, delete one, edit a comment on screen. */
class OwnerImagesTest : OwnerScreens() {

    @Test
    fun uploadAnImageWithACommentThenTheSalonsImagesShowIt() {
        val owner = TestApi.signIn()
        val salon = salon(owner)
        // The seeded image is marked main, so the one uploaded without the tick must come back
        // with main 0, listed after it.
        TestApi.json("add_image_salon.php", "comment" to "الواجهة", "id_salon" to salon, "main" to "1", "image" to png())
        val screen = open<AddImageActivity>(basicHub(salon), R.id.textView_add_image)
        upload(screen, "صالة الانتظار")
        assertEquals(listOf("الواجهة" to 1, "صالة الانتظار" to 0), images(salon))

        // A second salon with one image lets the spinner check below see a switch between salons.
        val other = salon(owner)
        TestApi.json("add_image_salon.php", "comment" to "الحديقة", "id_salon" to other, "main" to "1", "image" to png())
        val shown = open<ShowSalonImagsActivity>(hub(salon), R.id.textView_showimg)
        val list = shown.findViewById<RecyclerView>(R.id.delivery_list_imgs)
        waitFrames { list.adapter?.itemCount == 2 }
        // Row 1 is the image uploaded through the screen, after the seeded one.
        assertEquals("صالة الانتظار", list.row(1).findViewById<TextView>(R.id.subtvName2).text.toString())

        // This salon, then at once the other one, picked before either answer is in: the other's images show.
        val salons = shown.findViewById<Spinner>(R.id.salons_show_imgb)
        waitFrames { salons.count == 3 }
        // Calling the listener directly fires both picks at once, so two loads are in flight
        // together.
        salons.onItemSelectedListener!!.onItemSelected(salons, null, 1, 1)
        salons.onItemSelectedListener!!.onItemSelected(salons, null, 2, 2)
        // settle waits until no API call is running, so both answers have been handled; only the
        // later pick's single image may be on screen.
        Owner.settle()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("الحديقة", list.row(0).findViewById<TextView>(R.id.subtvName2).text.toString())
    }

    @Test
    fun noPictureIsRefusedTheFirstImageIsMainAndATickedOneBecomesMain() {
        val salon = salon(TestApi.signIn())
        val screen = open<AddImageActivity>(basicHub(salon), R.id.textView_add_image)
        // A tap on OK with no picture chosen only shows a toast, and nothing reaches the API.
        screen.findViewById<View>(R.id.btnUploadok).performClick()
        assertEquals("اختار صورة مناسبة لو سمحت", ShadowToast.getTextOfLatestToast())
        assertEquals(0, images(salon).size)

        // The salon has no images yet, so this unticked first upload is stored with main 1.
        upload(screen, "الأولى")
        assertEquals(listOf("الأولى" to 1), images(salon))
        val again = open<AddImageActivity>(basicHub(salon), R.id.textView_add_image)
        // Ticking main on the next upload moves main to the new image, and the first image drops
        // to 0.
        again.findViewById<View>(R.id.main_image11).performClick()
        upload(again, "الثانية")
        assertEquals(listOf("الأولى" to 0, "الثانية" to 1), images(salon))
    }

    @Test
    fun deleteAnImageAndEditACommentOnScreen() {
        val salon = salon(TestApi.signIn())
        for (comment in listOf("المدخل", "الكراسي")) {
            // Both images are seeded with main 0, so the order the API returns is the only thing
            // that tells them apart.
            TestApi.json("add_image_salon.php", "comment" to comment, "id_salon" to salon, "main" to "0", "image" to png())
        }
        val screen = open<UpdateImageActivity>(basicHub(salon), R.id.textView_update_image)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView_up_img)
        waitFrames { list.adapter?.itemCount == 2 }
        // Tapping a row's image reveals its remove button; it must be visible before the tap that
        // deletes.
        list.row(0).findViewById<View>(R.id.imageView).performClick()
        val remove = list.row(0).findViewById<View>(R.id.remove_img1)
        assertEquals(View.VISIBLE, remove.visibility)
        remove.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.diag_confirm_remove2)!!.performClick()
        waitFrames { images(salon).size == 1 }
        // The comment that is left shows that the first row was the one removed.
        assertEquals(listOf("الكراسي" to 0), images(salon))

        // Tapping the comment opens an edit dialog filled with the current comment; after
        // confirming, only the row's on-screen text is checked.
        list.row(0).findViewById<View>(R.id.subtvName3).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("الكراسي", dialog.findViewById<EditText>(R.id.diag_input_text2)!!.text.toString())
        dialog.findViewById<EditText>(R.id.diag_input_text2)!!.setText("كراسي جديدة")
        dialog.findViewById<View>(R.id.diag_confirm_search2)!!.performClick()
        assertEquals("كراسي جديدة", list.row(0).findViewById<TextView>(R.id.subtvName2).text.toString())
    }

    // ---- helpers ----

    /** Picks a small PNG from the gallery (its answer comes back to onActivityResult), types the comment, taps OK. */
    private fun upload(screen: AddImageActivity, comment: String) {
        // Waits until the salon spinner has two entries before picking, so the screen's salon data
        // is in.
        waitFrames { screen.findViewById<Spinner>(R.id.salons_b).count == 2 }
        screen.findViewById<View>(R.id.addimageView).performClick()
        // Flag 0 is Base64.DEFAULT, which also reads the single-line NO_WRAP text that png()
        // makes.
        val file = File(screen.cacheDir, "picked.png").apply { writeBytes(Base64.decode(png(), 0)) }
        // The result is paired with the exact intent the screen started for it, so
        // onActivityResult receives the file's URI as if a picture had been picked.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)))
        screen.findViewById<EditText>(R.id.comment1).setText(comment)
        val ok = screen.findViewById<View>(R.id.btnUploadok)
        ok.performClick()
        // Returns only once the OK button has gone disabled after the tap.
        waitFrames { !ok.isEnabled }
    }

    /**
     * A 4 by 4 ARGB bitmap made into a PNG, where the quality of 100 has no effect because PNG is
     * lossless. NO_WRAP keeps the Base64 on one line for a form field.
     */
    private fun png(): String {
        val bytes = ByteArrayOutputStream()
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes)
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    /** The salon's images as comment to main, read from the API. */
    private fun images(salon: Int) = JsonParser.parseString(TestApi.post("get_salon_new.php", "id_salon" to salon)).asJsonObject
        .getAsJsonArray("images").map { it.asJsonObject["comment"].asString to it.asJsonObject["main"].asInt }
}
