/*
 * Holds a service route path and the key string used for request codes.
 */
package com.talvonia.smgrouter

object SMGRouterConstant {
    const val PATH = "/ismgrouter/service/activityManager"
    const val RequestCode = "_RequestCode"
}
