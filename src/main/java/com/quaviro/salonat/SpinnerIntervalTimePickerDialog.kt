/*
 * Subclasses TimePickerDialog but passes super no listener. After creation it finds the platform's
 * minute NumberPicker by its system id and swaps that picker's values for interval steps. The
 * positive button is caught in onClick, which turns the spinner index back into minutes and calls
 * this class's own listener before the base handling runs.
 */
package com.quaviro.salonat

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TimePicker

/**
 * A TimePickerDialog whose minute spinner steps by minuteInterval (15 gives 00, 15, 30, 45).
 * The interval applies when the picker shows spinners; a clock-style picker keeps every minute.
 */
class SpinnerIntervalTimePickerDialog(
    context: Context,
    themeResId: Int,
    private val listener: OnTimeSetListener,
    hourOfDay: Int,
    private val minute: Int,
    is24HourView: Boolean,
    private val minuteInterval: Int
) : TimePickerDialog(context, themeResId, null, hourOfDay, minute, is24HourView) {

    fun interface OnTimeSetListener {
        fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int)
    }

    private var timePicker: TimePicker? = null
    private var minuteSpinner: NumberPicker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val systemResources = Resources.getSystem()
        timePicker = findViewById(systemResources.getIdentifier("timePicker", "id", "android"))
        // Returns early when the picker or its minute spinner cannot be found. That leaves
        // minuteSpinner null, so onClick falls back to the picker's own minute.
        val spinner = timePicker?.findViewById<NumberPicker>(systemResources.getIdentifier("minute", "id", "android")) ?: return
        spinner.minValue = 0
        spinner.maxValue = 60 / minuteInterval - 1
        spinner.displayedValues = Array(60 / minuteInterval) { String.format("%02d", it * minuteInterval) }
        // Rounds down to the step below: minute 37 with interval 15 gives index 37 / 15 = 2, which
        // is shown as 30.
        spinner.value = minute / minuteInterval
        minuteSpinner = spinner
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val picker = timePicker
        if (which == BUTTON_POSITIVE && picker != null) {
            val spinner = minuteSpinner
            // Turns the index back into minutes: index 3 with interval 15 gives 45.
            val chosenMinute = if (spinner != null) spinner.value * minuteInterval else picker.minute
            listener.onTimeSet(picker, picker.hour, chosenMinute)
        }
        super.onClick(dialog, which)
    }
}
