/*
 * Holds one home tab entry parsed from layout JSON. Config sorts entries by order and fills in the
 * imageRes pair.
 */
package cn.gov.velsatia.xxxs.bean

data class HomeTabItemBean(
    var bigImageURL: String?,
    var extraInfo: String?,
    var imageURL: String?,
    var itemDescription: String?,
    var itemID: String,
    var itemName: String?,
    var order: String?,
    var path: String?,
    var secondPageData: Any?,
    var imageRes: Int?,
    var imageResSelected: Int?
)
