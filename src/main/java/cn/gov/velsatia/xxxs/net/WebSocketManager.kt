/*
 * Manages a single OkHttp WebSocket for the logged-in token, with a handshake flag and an open
 * flag shared by startConnect, closeConnect and the listener callbacks. startConnect builds the
 * URL from the host and token and opens the socket asynchronously. The listener marks the socket
 * open, sends the user to login when the server closes with code 1000, and schedules a retry on
 * the main looper ten seconds after a failure on an open socket. closeConnect cancels that retry
 * and any handshake, then drops the socket.
 */
package cn.gov.velsatia.xxxs.net

import android.os.Build
import android.os.Handler
import android.os.Looper

import cn.gov.velsatia.xxxs.config.UserManager

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

object WebSocketManager {
    private var webSocket: WebSocket? = null
    private var handler = Handler(Looper.getMainLooper())
    private val listener: WebSocketListener = object : WebSocketListener() {
        // Incoming text frames are ignored.
        override fun onMessage(webSocket: WebSocket, text: String) {}
        override fun onOpen(webSocket: WebSocket?, response: Response?) {
            // The socket is stored when it starts, so closeConnect before open cancels it.
            this@WebSocketManager.webSocket = webSocket
            isConnect = true
            connecting = false
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            isConnect = false
        }


        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            isConnect = false
            // A normal close from the server ends the session: go back to login
            if (code == 1000) {
                handler.post {
                    UserManager.startLogin()
                    closeConnect()
                }

            }
        }

        // A retry is only scheduled if the socket had opened; a failed handshake leaves isConnect
        // false, so it is not retried.
        override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
            connecting = false
            if (isConnect) {
                handler.postDelayed(retry, 10000)
            }
        }
    }
    /**
     * True from startConnect until onOpen, onFailure or closeConnect; it blocks a second
     * handshake.
     */
    private var connecting = false
    private var isConnect = false
    /**
     * One shared Runnable, so removeCallbacks in closeConnect can cancel a pending retry.
     */
    private val retry = Runnable { startConnect() }

    fun startConnect() {
        if (connecting) {
            return
        }
        // Any earlier socket is closed first, so only one stays active.
        if (webSocket != null) {
            closeConnect()
        }
        connecting = true
        // Pings every 10 s let OkHttp detect a dead link and report it through onFailure.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .pingInterval(10000, TimeUnit.MILLISECONDS)
            .build()
        val request: Request = Request.Builder()
            .url(
                NetManager.getHost().replace(
                    "https",
                    "wss"
                ).replace("http", "ws") + "/xingshui/ucenter/webSocket/" + UserManager.getToken() + "/mobile/1"
            )
            .addHeader(
                "User-Agent",
                "gt4/taxapp/" + Build.MANUFACTURER + "/" + Build.MODEL + "/" + "Android" + "/" + Build.VERSION.RELEASE
            )
            .build()
        webSocket = okHttpClient.newWebSocket(request, listener)
    }

    fun closeConnect(sendCloseFrame: Boolean = true) {
        // The pending retry is removed first, so it cannot reopen the socket after this close.
        handler.removeCallbacks(retry)
        isConnect = false
        // A handshake still in flight is cancelled, so it never opens.
        if (connecting) {
            webSocket?.cancel()
        }
        connecting = false
        if (sendCloseFrame) {
            webSocket?.close(3999, "")
        }
        // With the reference cleared, the next startConnect skips closeConnect.
        webSocket = null
    }
}
