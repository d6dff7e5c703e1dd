/*
 * Does the HTTP and XML work for the app's background tasks. fetchUrl and postUrl both go through
 * one private method. That method builds a fresh OkHttpClient with short timeouts and
 * RetryInterceptor, sends a GET or a form POST, and returns the body as text, or null on an I/O
 * failure. parseXml turns that text into a DOM Document, or null. getTagText reads the first
 * matching descendant's text and gives "" when there is none, which is how the tasks fill their
 * maps.
 */
package app.iptv.ui;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;

public final
class XmlFetcher
{
  public final String fetchUrl(String url)
{
  return fetchUrl(url, null);
}

  /**
   * Sends the URL's query as a form body (POST), so that the values it holds, such as passwords,
   * stay out of the URL.
   */
  public final String postUrl(String url)
{
  // The URL must contain '?', or substring(0, -1) throws. For base + "user/x/?a=1&b=2", the
  // request goes to base + "user/x/" with the body "a=1&b=2".
  int queryStart = url.indexOf('?');
  return fetchUrl(url.substring(0, queryStart), url.substring(queryStart + 1));
}

  private String fetchUrl(String url, String form)
{
  int queryStart = url.indexOf('?');
  // Only the part before '?' is logged, so the session and other query values stay out of the log.
  Log.e("url", queryStart >= 0 ? url.substring(0, queryStart) : url);
  OkHttpClient.Builder builder = new OkHttpClient.Builder();
  builder.connectTimeout(5L, TimeUnit.SECONDS);
  builder.readTimeout(10L, TimeUnit.SECONDS);
  builder.writeTimeout(10L, TimeUnit.SECONDS);
  // CLEARTEXT is listed, so plain http URLs are allowed as well as TLS.
  builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
  RetryInterceptor retryInterceptor = new RetryInterceptor(this);
  builder.addInterceptor(retryInterceptor);
  OkHttpClient client = builder.build();
  Request.Builder requestBuilder = new Request.Builder();
  requestBuilder.url(url);
  // A null form leaves the default GET; any non-null form, even an empty one, makes a POST.
  if (form != null) {
    requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form));
  }
  Request request = requestBuilder.build();
  Response response;
  try {
    Call call = client.newCall(request);
    // The status code is not checked, so the body of an error response is returned like any other.
    response = call.execute();
  } catch (IOException e) {
    e.printStackTrace();
    return null;
  }

  try {
    ResponseBody body = response.body();
    BufferedSource source = body.source();
    try {
      // decode with the charset from the content type, UTF-8 otherwise
      MediaType contentType = body.contentType();
      Charset charset = Util.UTF_8;
      if (contentType != null) {
        // An unknown or malformed charset name falls back to the default.
        charset = contentType.charset(charset);
      }
      // A byte order mark, if present, decides the charset over the header.
      return source.readString(Util.bomAwareCharset(source, charset));
    } finally {
      Util.closeQuietly(source);
    }
  } catch (IOException e) {
    e.printStackTrace();
    return null;
  }
}

  public final Document parseXml(String xml)
{
  // A failed fetch gives null, which parses to no document.
  if (xml == null) {
    return null;
  }
  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  try {
    // Rejects any DOCTYPE. On a parser without this feature the exception is ignored and parsing
    // goes on with the defaults.
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
  } catch (ParserConfigurationException ignored) {
  }

  try {
    DocumentBuilder documentBuilder = factory.newDocumentBuilder();
    InputSource source = new InputSource();
    StringReader reader = new StringReader(xml);
    source.setCharacterStream(reader);
    Document document = documentBuilder.parse(source);
    return document;
  } catch (ParserConfigurationException e) {
    Log.e("Error: ", e.getMessage());
    return null;
  } catch (SAXException e) {
    Log.e("Error: ", e.getMessage());
    return null;
  } catch (IOException e) {
    Log.e("Error: ", e.getMessage());
    return null;
  }
}

  public final String getNodeText(Node node)
{
  if (node != null && node.hasChildNodes()) {
    // first CDATA or text child
    for(node = node.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.CDATA_SECTION_NODE || node.getNodeType() == Node.TEXT_NODE) {
        return node.getNodeValue();
      }
    }
  }

  return "";
}

  public final String getTagText(Element element, String tagName) {
  // Searches all descendants, not just direct children, and takes the first in document order.
  // When nothing matches, item(0) is null, and getNodeText turns that into "".
  return this.getNodeText(element.getElementsByTagName(tagName).item(0));
}
}
