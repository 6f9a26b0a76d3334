/*
 * Holds a downloaded file together with the request that produced it.
 */
package cn.gov.velsatia.gt4.bundle.net.api.model

import java.io.File
import okhttp3.Request

class FileWrap(val destFile: File, val request: Request)
