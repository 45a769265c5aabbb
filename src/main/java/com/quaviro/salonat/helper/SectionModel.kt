package com.quaviro.salonat.helper

import com.quaviro.salonat.database.Worker

/**
 * clicked starts true, and workersInSalon is set from workers at construction.
 */
class SectionModel  (name:String?,sumRateVal:String?,workers: List<Worker>){
    var label:String?=name
    var rate:String?=sumRateVal
    var workersInSalon: List<Worker>?=null
    var clicked=true
    init {
        workersInSalon=workers
    }
}
