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

/**
 * Fetches a URL body as text and parses it to DOM. The tag helpers return "" instead of null.
 */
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
  int queryStart = url.indexOf('?');
  return fetchUrl(url.substring(0, queryStart), url.substring(queryStart + 1));
}

  private String fetchUrl(String url, String form)
{
  int queryStart = url.indexOf('?');
  // Only the part before '?' is logged, so query values such as session and PIN stay out of the
  // log.
  Log.e("url", queryStart >= 0 ? url.substring(0, queryStart) : url);
  new y3.u_2();
  y3.u_2.b_2 builder = new y3.u_2.b_2();
  TimeUnit timeUnit = TimeUnit.SECONDS;
  builder.s = z3.c.d(5L);
  builder.t = z3.c.d(10L);
  builder.u = z3.c.d(10L);
  builder.c_3 = z3.c.p(Arrays.asList(new y3.i[]{y3.i.f, y3.i.e, y3.i.g}));
  // Each fetch builds a fresh client carrying RetryInterceptor, so every call gets up to three
  // attempts.
  RetryInterceptor retryInterceptor = new RetryInterceptor(this);
  builder.d.add(retryInterceptor);
  y3.u_2 client = new y3.u_2(builder);
  y3.x_2.a_2 requestBuilder = new y3.x_2.a_2();
  requestBuilder.e(url);
  if (form != null) {
    requestBuilder.post(form);
  }
  y3.x_2 request = requestBuilder.a();
  y3.z_2 response;
  try {
    y3.w_2 call = new y3.w_2(client, request, false);
    call.e = client.g.a;
    response = call.b();
  } catch (IOException e) {
    e.printStackTrace();
    return null;
  }

  try {
    y3.b0_2 body = response.h;
    i4.f_2 source = body.z();
    try {
      // decode with the charset from the content type, UTF-8 otherwise
      y3.t_2 contentType = body.y();
      Charset charset = z3.c.i;
      if (contentType != null) {
        try {
          String charsetName = contentType.b_4;
          if (charsetName != null) {
            // An unknown or malformed charset name throws an IllegalArgumentException subclass,
            // and decoding falls back to the default.
            charset = Charset.forName(charsetName);
          }
        } catch (IllegalArgumentException ignored) {
        }
      }
      return source.u(z3.c.b(source, charset));
    } finally {
      // The source is closed whether decoding returns or throws.
      z3.c.f(source);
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
    // Refusing DOCTYPE declarations blocks entity definitions in responses. If the parser lacks
    // the feature, parsing continues without it.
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
  // A null or childless node gives "", so a missing tag reads as an empty string.
  if (node != null && node.hasChildNodes()) {
    // first CDATA (4) or text (3) child
    for(node = node.getFirstChild(); node != null; node = node.getNextSibling()) {
      // Only the first text run is returned. For example, "<a>x<!--c-->y</a>" gives "x".
      if (node.getNodeType() == 4 || node.getNodeType() == 3) {
        return node.getNodeValue();
      }
    }
  }

  return "";
}

  public final String getTagText(Element element, String tagName) {
  // This takes the first match in document order, including deeper descendants. item(0) is null
  // when the tag is absent.
  return this.getNodeText(element.getElementsByTagName(tagName).item(0));
}
}
