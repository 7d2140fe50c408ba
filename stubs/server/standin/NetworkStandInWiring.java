// Stand-in for the network (Instagram and the app's backend), used by the tests and the start command.
package standin;

import android.content.Context;

import com.koushikdutta.ion.Ion;

import javax.net.ssl.HttpsURLConnection;

/** Points the app's HTTP clients (Ion and HttpURLConnection) at the local network stand-in. */
public final class NetworkStandInWiring {
    private NetworkStandInWiring() {
    }

    public static void apply(Context context) {
        NetworkStandIn s = NetworkStandIn.get();
        String port = Integer.toString(s.port());
        Ion ion = Ion.getDefault(context);
        ion.configure().proxy("127.0.0.1", s.port());
        ion.configure().proxySecure("127.0.0.1", s.port());
        ion.getHttpClient().getSSLSocketMiddleware().setSSLContext(s.clientSslContext());
        ion.getHttpClient().getSSLSocketMiddleware().setTrustManagers(s.clientTrustManagers());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        HttpsURLConnection.setDefaultSSLSocketFactory(s.clientSslContext().getSocketFactory());
    }
}
