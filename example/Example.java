/*
 * Sends element, attribute and text calls in document order, each attribute call following the
 * startElement it belongs to, and passes values as code point arrays with a count rather than as
 * strings.
 */
import de.pelletec.markup.blitz.SaxAdapter;

import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

// Drives a SaxAdapter with a few result events into the JDK's identity TransformerHandler and prints the XML.
public class Example {

  public static void main(String[] args) throws Exception {
    TransformerHandler xml = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
    // The handler serializes whatever events reach it to standard output.
    xml.setResult(new StreamResult(System.out));
    SaxAdapter adapter = new SaxAdapter(xml);
    adapter.startElement("p:list");
    // The namespace declaration is given as an ordinary attribute call, and it binds prefix p for
    // both p:kind and the enclosing p:list name.
    attribute(adapter, "xmlns:p", "urn:example");
    attribute(adapter, "p:kind", "greetings");
    adapter.startElement("item");
    attribute(adapter, "lang", "en");
    int[] cp = "Hello, world".codePoints().toArray();
    adapter.text(cp, cp.length);
    adapter.endElement("item");
    adapter.endElement("p:list");
    System.out.println();
  }

  /**
   * Converts the value to code points and passes the whole array length as the count.
   */
  private static void attribute(SaxAdapter adapter, String name, String value) {
    int[] cp = value.codePoints().toArray();
    adapter.attribute(name, cp, cp.length);
  }
}
