/*
 * Holds a province's base URL as one mutable value that cannot be null.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.bean

data class ProvinceParamsBean(var baseUrl: String)
