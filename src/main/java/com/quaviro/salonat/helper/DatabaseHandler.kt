/*
 * Wraps one SQLite table keyed by uid, with text columns for the names, email and mobile. Every
 * read and write opens the database, does its work and closes it again through use, so no
 * connection is held between calls. Each write empties the table first, which is how the table
 * keeps a single row.
 */
package com.quaviro.salonat.helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * SQLite store of the logged-in user. It holds one user at most: log-in writes it, log-out
 * clears it.
 */
class DatabaseHandler(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE " + TABLE_USER + " (" + KEY_UID + " TEXT PRIMARY KEY, " + KEY_FNAME + " TEXT, " +
                    KEY_LNAME + " TEXT, " + KEY_EMAIL + " TEXT, " + KEY_MOBILE + " TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A version bump drops the table together with its data, so the stored user is gone until
        // addUser runs again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER)
        onCreate(db)
    }

    /**
     * Stores the user, replacing any stored one.
     */
    fun addUser(uid: String, fname: String, lname: String, email: String, mobile: String) {
        val values = ContentValues()
        values.put(KEY_UID, uid)
        values.put(KEY_FNAME, fname)
        values.put(KEY_LNAME, lname)
        values.put(KEY_EMAIL, email)
        values.put(KEY_MOBILE, mobile)
        // Deleting first means the insert never collides with a stored uid on the primary key, and
        // the table ends up holding only this row.
        writableDatabase.use { db ->
            db.delete(TABLE_USER, null, null)
            db.insert(TABLE_USER, null, values)
        }
    }

    /**
     * The stored user under the keys uid, fname, lname, email and mobile; an empty map when nobody
     * is stored.
     */
    val userDetails: HashMap<String, String>
        get() {
            val user = HashMap<String, String>()
            readableDatabase.use { db ->
                db.query(TABLE_USER, null, null, null, null, null, null).use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Only the first row is read. A null column becomes an empty string, and a
                        // missing column throws from getColumnIndexOrThrow.
                        for (key in arrayOf(KEY_UID, KEY_FNAME, KEY_LNAME, KEY_EMAIL, KEY_MOBILE)) {
                            user[key] = cursor.getString(cursor.getColumnIndexOrThrow(key)) ?: ""
                        }
                    }
                }
            }
            return user
        }

    fun deleteUsers() {
        writableDatabase.use { db ->
            db.delete(TABLE_USER, null, null)
        }
    }

    companion object {
        private const val DATABASE_NAME = "user"
        private const val DATABASE_VERSION = 1
        private const val TABLE_USER = "user"
        private const val KEY_UID = "uid"
        private const val KEY_FNAME = "fname"
        private const val KEY_LNAME = "lname"
        private const val KEY_EMAIL = "email"
        private const val KEY_MOBILE = "mobile"
    }
}
