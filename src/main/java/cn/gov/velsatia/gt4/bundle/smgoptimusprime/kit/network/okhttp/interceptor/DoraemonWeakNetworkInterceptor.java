/*
 * Forwards each request untouched down the OkHttp chain and returns the downstream response as is.
 */
package cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.network.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DoraemonWeakNetworkInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    return chain.proceed(chain.request());
  }
}
