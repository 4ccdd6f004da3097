// Stand-in for the network between the app and its servers: sends the app's server hosts to
// LocalServers on the loopback address; every other URL goes to the JDK's own handlers.
package servers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * For http and https, a URL on one of HOSTS opens a LocalConnection to
 * http://{servers.address}/{host}{path}?{query}; any other URL opens through the JDK's default
 * handler, reached through a context URL made before this factory is installed (a URL spec with
 * the context's protocol takes its handler).
 */
public class HostRouting implements URLStreamHandlerFactory {
    static final List<String> HOSTS = Arrays.asList("ads.example", "redirector.whosthat.mobi",
            "mobileinfo.p.mashape.com", "dnd.registry.example");

    private final URL httpContext;
    private final URL httpsContext;

    HostRouting() throws MalformedURLException {
        httpContext = new URL("http://localhost/");
        httpsContext = new URL("https://localhost/");
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (protocol.equals("http")) {
            return new Handler(httpContext, 80);
        } else if (protocol.equals("https")) {
            return new Handler(httpsContext, 443);
        }
        return null;
    }

    private class Handler extends URLStreamHandler {
        private final URL context;
        private final int defaultPort;

        Handler(URL context, int defaultPort) {
            this.context = context;
            this.defaultPort = defaultPort;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            if (HOSTS.contains(u.getHost())) {
                return new LocalConnection(u, new URL(httpContext, "http://"
                        + System.getProperty("servers.address") + "/" + u.getHost() + u.getFile()));
            }
            URL same = new URL(context, u.toExternalForm());
            return proxy == null ? same.openConnection() : same.openConnection(proxy);
        }

        @Override
        protected int getDefaultPort() {
            return defaultPort;
        }
    }

    /**
     * The connection to the local server behind an app URL. The request goes out when the response
     * is first read. As on Android, a streaming mode has no effect on a request without a body
     * (CallService sets one on its GET, which the JDK's connection refuses); bodies are buffered.
     */
    private static class LocalConnection extends HttpURLConnection {
        private final URL target;
        private HttpURLConnection real;
        private ByteArrayOutputStream body;

        LocalConnection(URL u, URL target) {
            super(u);
            this.target = target;
        }

        private HttpURLConnection real() throws IOException {
            if (real == null) {
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(getConnectTimeout());
                connection.setReadTimeout(getReadTimeout());
                connection.setUseCaches(getUseCaches());
                connection.setInstanceFollowRedirects(getInstanceFollowRedirects());
                for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    body.writeTo(out);
                    out.close();
                }
                real = connection;
                connected = true;
            }
            return real;
        }

        /**
         * Ignored in this stub, unlike the JDK's HttpURLConnection, which records chunked
         * streaming and throws IllegalStateException if called after connecting or after a
         * fixed-length mode is set.
         */
        @Override
        public void setChunkedStreamingMode(int chunkLength) {
        }

        /**
         * Also ignored here; the JDK's connection would send exactly this many body bytes with no
         * buffering, and throws once connected.
         */
        @Override
        public void setFixedLengthStreamingMode(int contentLength) {
        }

        @Override
        public void setFixedLengthStreamingMode(long contentLength) {
        }

        /**
         * Does nothing in this stub, unlike the JDK, where connect opens the link at once; here
         * the request only goes out when the response is first read.
         */
        @Override
        public void connect() {
        }

        /**
         * Hands out a memory buffer with no doOutput check, whereas the JDK's connection throws a
         * ProtocolException when output was not enabled.
         */
        @Override
        public OutputStream getOutputStream() {
            if (body == null) {
                body = new ByteArrayOutputStream();
            }
            return body;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return real().getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            try {
                return real().getErrorStream();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public String getHeaderField(int n) {
            try {
                return real().getHeaderField(n);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public String getHeaderFieldKey(int n) {
            try {
                return real().getHeaderFieldKey(n);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public String getHeaderField(String name) {
            try {
                return real().getHeaderField(name);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            try {
                return real().getHeaderFields();
            } catch (IOException e) {
                return Collections.emptyMap();
            }
        }

        @Override
        public void disconnect() {
            if (real != null) {
                real.disconnect();
            }
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
