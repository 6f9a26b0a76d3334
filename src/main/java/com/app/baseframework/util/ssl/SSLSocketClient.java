package com.app.baseframework.util.ssl;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLSocketClient {

    /**
     * 定义安全套接字工厂,用于进行HTTPS安全连接
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, getTrustManager(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 定义一个管理器
     * @return Array of TrustManager
     */
    private static TrustManager[] trustManagers;
    public static TrustManager[] getTrustManager() {
        //创建一个管理器，使用系统默认的证书校验
        if(trustManagers == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                trustManagers = factory.getTrustManagers();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return trustManagers;
    }

    /**
     * 获取域名认证
     * @return HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier(){
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
