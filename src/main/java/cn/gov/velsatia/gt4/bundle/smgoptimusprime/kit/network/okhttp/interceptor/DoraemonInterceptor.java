/*
 * Passes each request unchanged to the next interceptor in the OkHttp chain and returns that
 * response.
 */
package cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.network.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DoraemonInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    return chain.proceed(chain.request());
  }
}
