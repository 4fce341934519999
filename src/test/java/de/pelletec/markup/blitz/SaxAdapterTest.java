/*
 * Records each SAX callback that SaxAdapter makes as a string in events and compares the list with
 * the expected order. The tests cover three things: document start and end around the outermost
 * element, attributes held back until the element's first child or its end, and namespace prefix
 * scoping. A further test checks that an error from the handler reaches the caller wrapped in
 * SaxAdapterException with the original cause.
 */
package de.pelletec.markup.blitz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SaxAdapterTest {

  /**
   * Written by the handler below and read by the assertions; JUnit Jupiter creates a new test
   * instance per method, so each test starts empty.
   */
  private final List<String> events = new ArrayList<>();

  private final SaxAdapter adapter = new SaxAdapter(new DefaultHandler() {
    @Override
    public void startDocument() {
      events.add("startDocument");
    }

    @Override
    public void endDocument() {
      events.add("endDocument");
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
      events.add("map " + prefix + "=" + uri);
    }

    @Override
    public void endPrefixMapping(String prefix) {
      events.add("unmap " + prefix);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
      // Encodes each element as {uri}localName qName, then appends each attribute in the same form
      // with =value.
      String event = "start {" + uri + "}" + localName + " " + qName;
      for (int i = 0; i < attributes.getLength(); i++) {
        event += " {" + attributes.getURI(i) + "}" + attributes.getLocalName(i) + " " + attributes.getQName(i)
            + "=" + attributes.getValue(i);
      }
      events.add(event);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
      events.add("end {" + uri + "}" + localName + " " + qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
      events.add("text " + new String(ch, start, length));
    }
  });

  private void attribute(String name, String value) {
    int[] cp = value.codePoints().toArray();
    adapter.attribute(name, cp, cp.length);
  }

  @Test
  void eventsComeInDocumentOrderWithAttributesHeldUntilFirstChild() {
    adapter.startElement("doc");
    attribute("a", "1");
    attribute("b", "2");
    adapter.startElement("p");
    // The emoji is one code point above U+FFFF, so cp has length 2 while the string has 3 chars;
    // the expected text shows it re-encoded as a surrogate pair.
    int[] cp = "x\uD83D\uDE00".codePoints().toArray();
    adapter.text(cp, cp.length);
    adapter.endElement("p");
    adapter.startElement("q");
    attribute("c", "3");
    adapter.endElement("q");
    adapter.endElement("doc");
    // Attributes a and b appear only when p starts, and q's attribute c appears when q ends
    // without children; endDocument follows the outermost end.
    assertEquals(List.of(
        "startDocument",
        "start {}doc doc {}a a=1 {}b b=2",
        "start {}p p",
        "text x\uD83D\uDE00",
        "end {}p p",
        "start {}q q {}c c=3",
        "end {}q q",
        "end {}doc doc",
        "endDocument"), events);
  }

  @Test
  void namespaceDeclarationsMapPrefixesForTheirElementOnly() {
    adapter.startElement("r");
    adapter.startElement("x");
    attribute("xmlns", "urn:d");
    attribute("xmlns:p", "urn:p");
    attribute("p:a", "1");
    attribute("b", "2");
    adapter.startElement("p:c");
    adapter.endElement("p:c");
    adapter.endElement("x");
    adapter.startElement("p:y");
    adapter.endElement("p:y");
    adapter.endElement("r");
    // The xmlns attributes are not passed on as attributes; the default namespace applies to x but
    // not to the unprefixed attribute b, and p:y after x closes gets an empty URI.
    assertEquals(List.of(
        "startDocument",
        "start {}r r",
        "map =urn:d",
        "map p=urn:p",
        "start {urn:d}x x {urn:p}a p:a=1 {}b b=2",
        "start {urn:p}c p:c",
        "end {urn:p}c p:c",
        "end {urn:d}x x",
        "unmap ",
        "unmap p",
        "start {}y p:y",
        "end {}y p:y",
        "end {}r r",
        "endDocument"), events);
  }

  @Test
  void handlerErrorReachesCallerAsSaxAdapterException() {
    SAXException failure = new SAXException("disk full");
    SaxAdapter failing = new SaxAdapter(new DefaultHandler() {
      @Override
      public void startDocument() throws SAXException {
        throw failure;
      }
    });
    // The failure surfaces from the first startElement because that call is what triggers
    // startDocument.
    SaxAdapterException e = assertThrows(SaxAdapterException.class, () -> failing.startElement("doc"));
    assertEquals("Caught SAXException: disk full", e.getMessage());
    assertSame(failure, e.getCause());
  }
}
