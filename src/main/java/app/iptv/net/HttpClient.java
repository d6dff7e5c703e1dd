/*
 * A lazily created singleton around one XmlFetcher: every fetch call goes through that one fetcher
 * and returns whatever fetchUrl returns.
 */
package app.iptv.net;

import app.iptv.ui.XmlFetcher;

/**
 * One shared client that returns the body of a URL as text, through XmlFetcher.
 */
public final class HttpClient {

    private static HttpClient instance;

    private final XmlFetcher fetcher = new XmlFetcher();

    private HttpClient() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public String fetch(String url) {
        return fetcher.fetchUrl(url);
    }
}
