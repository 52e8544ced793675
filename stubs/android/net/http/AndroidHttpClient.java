/*
 * Each instance wraps one DefaultHttpClient that routes through the JVM's default ProxySelector
 * and sends the given user agent.
 */
package android.net.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.CoreProtocolPNames;

/**
 * Stand-in for the platform's AndroidHttpClient, which android-all 35 no longer has: only the
 * members that the app calls, handing each request on to Apache httpclient (which honours the
 * JVM's http.proxyHost/http.proxyPort).
 */
public final class AndroidHttpClient {

    private final DefaultHttpClient client = new DefaultHttpClient();

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient androidHttpClient = new AndroidHttpClient();
        androidHttpClient.client.setRoutePlanner(new ProxySelectorRoutePlanner(
                androidHttpClient.client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        androidHttpClient.client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        return androidHttpClient;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}
