package com.quaviro.salonat.helper

public class WorkerHoursTable ( var initialHour: Int  , var initialMinute: Int
) {
    var hour: Int? = initialHour
    /**
     * Unlike hour, this is non-null and copies initialMinute at construction.
     */
    var minute : Int= initialMinute
    var no_res :Int? = 0
    var listReservation: MutableList<worker_dates> = mutableListOf()

}
