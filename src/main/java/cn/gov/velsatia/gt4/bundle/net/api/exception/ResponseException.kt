package cn.gov.velsatia.gt4.bundle.net.api.exception

/**
 * @desc 网络交互业务异常
 */
class ResponseException(val code: String,val msg: String) : RuntimeException("ResponseException => code:$code | msg:$msg")
