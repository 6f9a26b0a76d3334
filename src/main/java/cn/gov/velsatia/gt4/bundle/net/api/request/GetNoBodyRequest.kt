/*
 * GET request without a body. request() uses the download endpoint when the progress header marks
 * a download and the plain get endpoint otherwise, passing the same URL, headers and query
 * parameters to either one.
 */
package cn.gov.velsatia.gt4.bundle.net.api.request

import cn.gov.velsatia.gt4.bundle.net.api.GTHttpClient
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class GetNoBodyRequest(url: String) : BaseRequest<GetNoBodyRequest>(url) {

    override fun request(): Observable<Response<ResponseBody>> {
        return if (isDownload) {
            GTHttpClient.instance.createWebApi(this)
                .getWithDownloadFile(url, getHeader(), queryParams)
        } else {
            GTHttpClient.instance.createWebApi(this)
                .get(url, getHeader(), queryParams)
        }
    }
}
