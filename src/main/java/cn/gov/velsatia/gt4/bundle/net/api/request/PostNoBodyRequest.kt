/*
 * Sends a POST with no body, carrying only the headers and query params, and switches to the
 * download call when isDownload is set.
 */
package cn.gov.velsatia.gt4.bundle.net.api.request

import cn.gov.velsatia.gt4.bundle.net.api.GTHttpClient
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class PostNoBodyRequest(url: String) : BaseRequest<PostNoBodyRequest>(url) {

    override fun request(): Observable<Response<ResponseBody>> {
        return if (isDownload) {
            GTHttpClient.instance.createWebApi(this)
                .postWithDownloadFile(url, getHeader(), queryParams)
        } else {
            GTHttpClient.instance.createWebApi(this)
                .post(url, getHeader(), queryParams)
        }
    }
}
