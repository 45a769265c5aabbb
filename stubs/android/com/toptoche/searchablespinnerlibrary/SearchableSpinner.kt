// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner (the searchable spinner
// library, which no registry here serves), with only what AllSalonsActivity's search dialog uses:
// a Spinner whose tap opens a dialog with the title from setTitle, a filter field and the
// adapter's items, plus the button from setPositiveButton.
package com.toptoche.searchablespinnerlibrary

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner

class SearchableSpinner : Spinner {

    private var title: String? = null
    private var positiveText: String? = null
    private var positiveListener: DialogInterface.OnClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setTitle(title: String) {
        this.title = title
    }

    fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener) {
        positiveText = text
        positiveListener = listener
    }

    /**
     * Opens the search dialog instead of the spinner's own list. Choosing an item selects it in
     * the spinner and closes the dialog.
     */
    override fun performClick(): Boolean {
        val items = (0 until (adapter?.count ?: 0)).map { adapter.getItem(it).toString() }
        val listAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.toMutableList())
        val filterText = EditText(context)
        val listView = ListView(context)
        listView.adapter = listAdapter
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(filterText)
        layout.addView(listView)
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(positiveText, positiveListener)
            .create()
        filterText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listAdapter.filter.filter(s)
            }
            override fun afterTextChanged(s: Editable) {}
        })
        listView.setOnItemClickListener { _, _, position, _ ->
            setSelection(items.indexOf(listAdapter.getItem(position)))
            dialog.dismiss()
        }
        dialog.show()
        return true
    }
}
