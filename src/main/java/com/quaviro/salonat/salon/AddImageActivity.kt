/*
 * Lets a user pick a gallery image, add a comment and a main-image flag, and upload the image as
 * Base64 to a chosen salon. onCreate loads the stored user, fetches that user's salons into one
 * spinner, and on each salon choice fetches that salon's services into a second spinner. The image
 * picker returns through onActivityResult, which keeps the bitmap that the OK button passes to
 * uploadImageUsingRetrofit. The upload first asks the server whether the salon already has a main
 * image, then sends the comment, salon id, flag and image. The steps share state through fields:
 * bitmap, salon_id_choced, flageRememberme and listResult.
 */
package com.quaviro.salonat.salon

import android.Manifest
import android.content.ContentValues.TAG
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.quaviro.salonat.R
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MarsApi

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar

import kotlinx.coroutines.launch

class AddImageActivity : AppCompatActivity() {
    private var progressBar: ProgressBar? = null
    private var tv: TextView? = null
    private var btn: Button? = null
    private var btn_ok: Button? = null
    private var btnUploadcancel1: Button? = null
    /**
     * Set by onActivityResult after a successful pick; the OK button uploads only when this is
     * non-null.
     */
    var bitmap: Bitmap? = null
    /**
     * False after a new pick and true after a successful upload.
     */
    var added = false
    private var iv: ImageView? = null
    /**
     * Assigned by loadSalons. It is read only for spinner positions above 0, and those exist only
     * after fillSalonSpinner has added the salons, so the value is set by then.
     */
    lateinit var listResult: List<Barber>
    /**
     * Spinner index of the preselected salon, which is its list index plus one because index 0
     * holds the prompt entry.
     */
    private var salon_id_choced_position = 0
    /**
     * Starts from the saved "id_salon" preference, changes on each salon pick, and is sent to both
     * getmain_image and addSalonImage.
     */
    private var salon_id_choced = 0
    private var user: HashMap<String, String> = HashMap()

    var comment1: EditText? = null
    private var showcomment1: TextView? = null
    lateinit var main_image11: TextView
    /**
     * Toggled by tapping main_image11 and forced true when the salon has no main image; the upload
     * sends it as "1" or "0".
     */
    private var flageRememberme = false
    var salonList: Spinner?= null
    /**
     * Index 0 is a prompt entry, so the salon at listResult[k] sits at spinner position k + 1.
     */
    var salonsnameb = mutableListOf("اختار الصالون المراد اضافة صورة له")
    var servicesList: Spinner?=null
    var servicenameb = mutableListOf("اختار الخدمة المراد وضع الصورة لها")

    /**
     * Request code that links the picker intent to the branch in onActivityResult.
     */
    private val GALLERY = 1


    /**
     * The order matters: user must be loaded before loadSalons reads its "uid", and salonList must
     * be looked up before the coroutine calls fillSalonSpinner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_image)
        askForPermissions()
        val db = DatabaseHandler(this)
        user = db.userDetails
        main_image11 = findViewById(R.id.main_image11)

        // Each tap flips flageRememberme and swaps the end drawable so that the icon matches the
        // flag.
        main_image11.setOnClickListener()
        {

                if (!flageRememberme) {
                    main_image11.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.drawable.ic_rectangle_remember_me_checked, 0)
                    // change value
                    flageRememberme = true
                } else {
                    main_image11.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.drawable.ic_rectangle_remember_me, 0)
                    // change value
                    flageRememberme = false
                }

        }

        btn = findViewById<View>(R.id.btnUpload) as Button?
        iv = findViewById<View>(R.id.addimageView) as ImageView?
        tv = findViewById<View>(R.id.message) as TextView?
        btn_ok = findViewById<View>(R.id.btnUploadok) as Button?
        btnUploadcancel1 = findViewById<View>(R.id.btnUploadcancel) as Button?
        comment1 = findViewById<View>(R.id.comment1) as EditText?
        showcomment1 = findViewById<View>(R.id.showcomment1) as TextView?
        progressBar = findViewById<View>(R.id.progressBar) as ProgressBar?
        servicesList = findViewById<View>(R.id.services_b) as Spinner?
        salonList = findViewById<View>(R.id.salons_b) as Spinner?

        val sharedPreferences = getSharedPreferences("sharedPrefFile", MODE_PRIVATE) // 0 - for private mode
        // With the default -1 no salon id normally matches, so the preselected position stays 0,
        // which is the prompt entry.
        salon_id_choced = sharedPreferences.getInt("id_salon", -1)

        // Rebuilds the salon names from listResult behind a fresh prompt entry and records where
        // the saved salon falls. For example, if the saved id is 7 and the ids are [3, 7, 9], the
        // match is k = 1, so position 2 is selected.
        fun fillSalonSpinner() {
            salonsnameb = mutableListOf("اختار الصالون المراد اضافة الصورة له")

            for (k in 0..listResult.size - 1) {
                salonsnameb.add(listResult[k].name)
                if (listResult[k].id == salon_id_choced) {
                    salon_id_choced_position = k + 1
                }
            }

            val adapter1 = ArrayAdapter(this, R.layout.listview1, salonsnameb)
            if (salonList != null) salonList!!.setAdapter(adapter1)
            salonList!!.setSelection(salon_id_choced_position)


        }

        // The whole call runs inside try, so a missing or non-numeric "uid" is caught and logged
        // just like a network failure, and the spinner keeps only its prompt entry.
        fun loadSalons() {
            lifecycleScope.launch {
                try {

                    listResult = MarsApi.retrofitService.getSalonLight_user((user["uid"]!!.toInt()))
                    Log.d(TAG, "Message data DoneReservatios: " + Gson().toJson(listResult))

                    fillSalonSpinner()
                } catch (e: Exception) {
                    Log.d(
                        TAG, "Message data payloadnotcon3: " + e.message
                    )
                }
            }
        }
        loadSalons()

        // Custom ListView Adapter
        val adapter1 = ArrayAdapter(this, R.layout.listview1, salonsnameb)
        if (salonList != null) {
            salonList!!.setAdapter(adapter1)
            salonList!!.setSelection(salon_id_choced_position)


            // Adding Listener
            salonList!!.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    // Position 0 is the prompt entry, so choosing it changes nothing and the
                    // previous salon_id_choced stays in use.
                    if(position>0) {

                        Toast.makeText(
                            baseContext,
                            "تم اختيار الصالون  " + salonsnameb[position],
                            Toast.LENGTH_SHORT
                        ).show()


                        fun loadSalonServices() {
                            lifecycleScope.launch {
                                try {
                                    Log.d(TAG, "Message data DoneReservatios2_id: " + listResult[position-1].id)
                                    // Set before the services call, so the upload goes to the
                                    // salon the spinner shows even if that call throws.
                                    salon_id_choced = listResult[position-1].id
                                    var listResult1 = MarsApi.retrofitService.getServices_salon(listResult[position-1].id)
                                    Log.d(TAG, "Message data DoneReservatios2: " + Gson().toJson(listResult1))
                                    // The list starts over with a new prompt entry on each salon
                                    // choice, so services from a previously chosen salon are
                                    // dropped.
                                    servicenameb = mutableListOf("اختار الخدمة المراد اضافة الصورة لها")

                                    for (k in 0..listResult1.size - 1) {
                                        // A null service_name throws here; the catch below logs
                                        // it, and the services spinner keeps its previous adapter.
                                        servicenameb.add(listResult1[k].service_name!!)
                                   }
                                    val adapter13 = ArrayAdapter(this@AddImageActivity, R.layout.listview1, servicenameb)
                                    if (servicesList != null) servicesList!!.setAdapter(adapter13)


                                } catch (e: Exception) {
                                    Log.d(
                                        TAG, "Message data payloadnotcon3: " + e.message
                                    )
                                }
                            }
                        }
                        loadSalonServices()

                        // Custom ListView Adapter
                        val servicesAdapter = ArrayAdapter(this@AddImageActivity, R.layout.listview1, servicenameb)
                        if (servicesList != null) servicesList!!.setAdapter(servicesAdapter)
                    }
                }

                override fun onNothingSelected(arg0: AdapterView<*>?) {}
            }
        }



        // Custom ListView Adapter
        val adapter = ArrayAdapter(this, R.layout.listview1, servicenameb)
        servicesList?.setAdapter(adapter)

        val tw: TextWatcher = object : TextWatcher {
            // The preview is copied only while the field is non-empty. Clearing the field
            // therefore leaves the last non-empty text in showcomment1, and that text is what the
            // upload sends.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val comment = comment1!!.text.toString()
                if (comment.isNotEmpty()) showcomment1!!.text = comment1!!.text.toString()
            }
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
        }
        comment1!!.addTextChangedListener(tw)

        tv!!.text = "انقر الصورة لاستعراض صورك"
        // Tapping the image preview opens the same gallery chooser as the upload button, which
        // stays hidden.
        iv!!.setOnClickListener {
            val i = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            i.type = "image/*"
            startActivityForResult(
                Intent.createChooser(i, "اختار صورة"),
                GALLERY
            )
        }
        btn!!.visibility = View.GONE
        btn!!.setOnClickListener {
            val i = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            i.type = "image/*"
            startActivityForResult(
                Intent.createChooser(i, "اختار صورة"),
                GALLERY
            )
        }
        // No upload starts until onActivityResult has stored a bitmap.
        btn_ok!!.setOnClickListener {
            if (bitmap != null) {
                uploadImageUsingRetrofit(bitmap!!)
            } else {
                Toast.makeText(
                    this@AddImageActivity,
                    "اختار صورة مناسبة لو سمحت",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        btnUploadcancel1!!.setOnClickListener {
            finish()


        }
    }

    /**
     * Only a GALLERY result with non-null data replaces the bitmap. A cancelled pick returns early
     * and leaves any earlier bitmap and button state as they were.
     */
    protected override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_CANCELED) {
            return
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                val contentURI = data.data
                try {
                    // If decoding fails with an IOException, bitmap keeps its previous value and
                    // the failure message is shown in red.
                    bitmap = MediaStore.Images.Media.getBitmap(contentResolver, contentURI)
                    iv!!.setImageBitmap(bitmap)
                    added = false
                    // This re-enables OK, which a successful upload disables, so each new pick
                    // allows one more upload.
                    btn_ok!!.isEnabled = true
                    btn_ok!!.setBackgroundResource(R.drawable.ic_button_bg_blue)
                    tv!!.text = "انقر موافق لتحميل الصورة"
                } catch (e: IOException) {
                    e.printStackTrace()
                    Toast.makeText(this, "فشل في اختيار صورة!", Toast.LENGTH_SHORT).show()
                    tv!!.text = "فشل في اختيار الصورة!"
                    tv!!.setTextColor(Color.parseColor("#FF0000"))
                }
            }
        }
    }


    /**
     * Shows the progress bar and clears the message, then encodes the full-quality JPEG to Base64
     * before any network call. Both failure paths and the success path hide the progress bar
     * again.
     */
    private fun uploadImageUsingRetrofit(bitmap: Bitmap) {
        progressBar!!.visibility = View.VISIBLE
        tv!!.text = ""
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val imageBytes = bytes.toByteArray()
        // Base64.DEFAULT inserts line breaks into the output. The receiving side
        // must accept wrapped Base64.
        val image = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        val name = Calendar.getInstance().timeInMillis.toString()
        fun checkMainImageThenUpload() {
            lifecycleScope.launch {
                try {

                    // If this call throws, the upload never starts and the outer catch shows the
                    // failure message.
                    var main_image = MarsApi.retrofitService.getmain_image(
                        salon_id_choced.toString()
                    )
                    // When status2 is exactly "FALSE" (the salon has no main image yet, a
                    // case-sensitive compare), the flag is forced true, so rememberme is sent as
                    // "1" and the checkbox icon is shown checked. The upload runs in both cases.
                    if (main_image.status2 == "FALSE") {
                        flageRememberme = true


                        fun showMainImageChecked() {
                            main_image11.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0, R.drawable.ic_rectangle_remember_me_checked, 0
                            )
                        }
                        showMainImageChecked()
                    }
                        // Runs as a nested coroutine launched after the main-image check has
                        // finished, so it reads flageRememberme only after any forced change.
                        fun uploadImage() {
                            lifecycleScope.launch {
                                try {
                                    val rememberme = if (flageRememberme) "1" else "0"
                                    // The comment comes from the preview view showcomment1, not
                                    // from the input field.
                                    MarsApi.retrofitService.addSalonImage(
                                        showcomment1!!.text.toString(),
                                        salon_id_choced.toString(),
                                        rememberme,
                                        image
                                    )

                                    tv!!.text = "تم تحميل الصورة بنجاح!! \n"
                                    tv!!.text =
                                        tv!!.text.toString() + "\n" + " انقر لتحميل صورة اخرى"
                                    progressBar!!.visibility = View.INVISIBLE
                                    added = true
                                    // OK stays disabled and grey until another image is picked in
                                    // onActivityResult.
                                    btn_ok!!.isEnabled = false
                                    btn_ok!!.setBackgroundColor(Color.parseColor("#eeeeee"))

                                    tv!!.setTextColor(Color.parseColor("#008000"))

                                } catch (e: Exception) {
                                    Log.d(
                                        TAG, "Message data payloadnotcon3: " + e.message
                                    )
                                    tv!!.text = "فشل في تحميل الصورة!"
                                    tv!!.setTextColor(Color.parseColor("#FF0000"))
                                    progressBar!!.visibility = View.INVISIBLE
                                }
                            }
                        }
                        uploadImage()

              } catch (e: Exception) {
                Log.d(
                    TAG, "Message data payloadnotcon3: " + e.message
                )
                tv!!.text = "فشل في تحميل الصورة!"
                tv!!.setTextColor(Color.parseColor("#FF0000"))
                progressBar!!.visibility = View.INVISIBLE
            }
        }
    }
        checkMainImageThenUpload()
    }

    /**
     * Uses Dexter to request both storage permissions at once, and runs from onCreate before any
     * picker is opened.
     */
    private fun askForPermissions() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // A toast appears only when both permissions are granted; denial shows
                    // nothing.
                    if (report.areAllPermissionsGranted())
                        Toast.makeText(applicationContext,
                            "     ", Toast.LENGTH_SHORT).show()
                    report.isAnyPermissionPermanentlyDenied
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // Continuing the request makes the system permission dialog appear without a
                    // rationale screen first.
                    token!!.continuePermissionRequest()
                }
            }).withErrorListener { Toast.makeText(applicationContext, "Some Error! ", Toast.LENGTH_SHORT).show() }.onSameThread().check()
    }




}
