/*
 * Posts requests to a second, legacy server through one AsyncHttpClient that all calls share.
 * getAbsoluteUrl prefixes the relative path with the carsystem.legacy.url system property or its
 * built-in default, and post passes everything else straight to the client, returning its
 * RequestHandle.
 */
package app.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;

public class LegacyRestClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    private static String getAbsoluteUrl(String relativeUrl) {
        // the setting carsystem.legacy.url points the app at another info page server
        return System.getProperty("carsystem.legacy.url", "http://legacy.taxiapp.example/")
                + relativeUrl;
    }

    public static RequestHandle post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        return client.post(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
    }

}
