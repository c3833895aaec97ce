package app.net.interceptor;

import android.util.Log;

import f.b0;
import f.u;
import f.z;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HeaderInterceptor implements u {

    public HashMap<String, Object> headers;

    public HeaderInterceptor(HashMap<String, Object> headers) {
        this.headers = headers;
    }

    /**
     * Every entry is added to each request. A null map sends the request unchanged, but a null
     * value inside the map throws on toString().
     */
    @Override
    public b0 a(u.a_2 chain) throws IOException {
        z.a_2 mBuild = chain.d().f();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                mBuild.a(entry.getKey(), entry.getValue().toString());
                Log.d("HeaderInterceptor", entry.getKey() + " : " + entry.getValue().toString());
            }
        }
        return chain.a(mBuild.a());
    }
}
