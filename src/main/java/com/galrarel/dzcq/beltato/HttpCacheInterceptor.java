package com.galrarel.dzcq.beltato;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Makes the game's resources cacheable, so that OkHttp's disk cache serves them the next time
 * without asking the server.
 */
public class HttpCacheInterceptor implements Interceptor {
    /**
     * 30 days in seconds: 30 × 86400 = 2592000.
     */
    private static final int MAX_AGE = 30 * 24 * 60 * 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + MAX_AGE)
                .build();
    }
}
