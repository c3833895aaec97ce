/*
 * Lazily builds one ApiService from a Retrofit instance rooted at Constants.baseUrl, then hands
 * that same instance out on every later getApi call.
 */
package app.net.http;

import app.net.api.ApiService;
import app.util2.Constants;

public class ApiProvider extends HttpClient {
    public static ApiService apiService = null;

    public static ApiService getApi() {
        if (apiService == null) {
            apiService = createRetrofit(Constants.baseUrl).create(ApiService.class);
        }
        return apiService;
    }

}
