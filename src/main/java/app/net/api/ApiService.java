/*
 * Declares Retrofit GET calls that take a full URL on each call and emit the raw response body;
 * downloadFile streams that body instead of buffering it.
 */
package app.net.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Observable<ResponseBody> fetchUrl(
            @Url String url
    );

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(
            @Url String url
    );

}
