/*
 * Pairs a province code and address with its parameters; no field may be null.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.bean

data class ProvinceInfoBean(
    var code: String,
    var address: String,
    var paramsBean: ProvinceParamsBean
)
