/*
 * Holds the router path string and the request-code key name.
 */
package cn.gov.velsatia.gt4.bundle.router

object GTRouterConstant {

    const val PATH = "/igtrouter/service/activityManager"

    const val RequestCode = "_RequestCode"
}
