package com.quaviro.salonat.database

/**
 * Local model of one image in SalonDetails' image carousel; never parsed from JSON.
 */
class StockListModel {
    var askerName: String = ""
    var bidderName: String = ""
    var id: String = ""
    var type: String = ""
    var isIsSyncedWithServer: Boolean = false
    var transactionTime: String = ""
    var shortName: String? = null
    var shareQuantity: Int = 0
    var imagepath: String? = null
}
