package com.quaviro.salonat.helper

import com.quaviro.salonat.database.Worker

/**
 * clicked starts true, and workersInSalon is set from listResult2 at construction.
 */
class SectionModel  (name:String?,sumRateVal:String?,listResult2: List<Worker>){
    var label:String?=name
    var rate:String?=sumRateVal
    var workersInSalon: List<Worker>?=null
    var clicked=true
    init {
        workersInSalon=listResult2
    }
}
