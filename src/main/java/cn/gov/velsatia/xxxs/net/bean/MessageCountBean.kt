/*
 * Holds one nullable total, the message count from a reply.
 */
package cn.gov.velsatia.xxxs.net.bean

data class MessageCountBean(
        var total: Int?
)
