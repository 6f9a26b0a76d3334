/*
 * Pairs an item name with an event name, and data-class equality compares both.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.bean

data class TitleActionBean(
        var itemName: String,
        var eventName: String
)
