/*
 * Turns ResultHandler callbacks into SAX ContentHandler events. An element's start is held back:
 * startElement records the name, attribute calls collect name/value pairs, and flushStart emits
 * the start when the next text, child start or end arrives. A depth counter wraps the outermost
 * element in startDocument and endDocument. Namespace contexts are pushed on flush and popped on
 * end, and xmlns attributes become prefix mappings. Each SAXException is rethrown as the unchecked
 * SaxAdapterException.
 */
package de.pelletec.markup.blitz;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.NamespaceSupport;

public class SaxAdapter implements ResultHandler {

  private static final String XMLNS = "xmlns";
  private static final String XMLNS_PREFIX = XMLNS + ':';

  private final ContentHandler contentHandler;
  private final NamespaceSupport namespaceSupport = new NamespaceSupport();

  /**
   * Counts open elements, so a second top-level element starts a second document.
   */
  private int depth;
  private boolean startPending;
  private String pendingName;
  /**
   * Flat list of alternating names and values: pair k sits at indexes 2k and 2k+1.
   */
  private final List<String> pendingAttributes = new ArrayList<>();

  public SaxAdapter(ContentHandler contentHandler) {
    this.contentHandler = contentHandler;
  }

  @Override
  public void startElement(String name) {
    try {
      // Emits the parent's held start first, so it precedes this child's start.
      flushStart();
      if (depth++ == 0) {
        contentHandler.startDocument();
      }
      pendingName = name;
      pendingAttributes.clear();
      startPending = true;
    } catch (SAXException e) {
      throw new SaxAdapterException(e);
    }
  }

  @Override
  public void attribute(String name, int[] cp, int n) {
    pendingAttributes.add(name);
    // n counts code points, so a character outside the BMP becomes two chars here.
    pendingAttributes.add(new String(cp, 0, n));
  }

  @Override
  public void text(int[] cp, int n) {
    try {
      flushStart();
      char[] chars = new String(cp, 0, n).toCharArray();
      contentHandler.characters(chars, 0, chars.length);
    } catch (SAXException e) {
      throw new SaxAdapterException(e);
    }
  }

  @Override
  public void endElement(String name) {
    try {
      // An empty element has not emitted its start yet, so it is flushed before the end.
      flushStart();
      String[] parts = processName(name, false);
      contentHandler.endElement(parts[0], parts[1], parts[2]);
      // Ends only the prefixes declared on this element, before its context is popped.
      Enumeration<String> e = namespaceSupport.getDeclaredPrefixes();
      while (e.hasMoreElements()) {
        contentHandler.endPrefixMapping(e.nextElement());
      }
      namespaceSupport.popContext();
      if (--depth == 0) {
        contentHandler.endDocument();
      }
    } catch (SAXException e) {
      throw new SaxAdapterException(e);
    }
  }

  private void flushStart() throws SAXException {
    if (!startPending) return;
    startPending = false;
    // Declarations go into a fresh context before any names are resolved, so the element and its
    // attributes see their own xmlns attributes.
    namespaceSupport.pushContext();
    for (int i = 0; i < pendingAttributes.size(); i += 2) {
      String name = pendingAttributes.get(i);
      if (name.equals(XMLNS)) {
        namespaceSupport.declarePrefix("", pendingAttributes.get(i + 1));
      } else if (name.startsWith(XMLNS_PREFIX)) {
        namespaceSupport.declarePrefix(name.substring(XMLNS_PREFIX.length()), pendingAttributes.get(i + 1));
      }
    }
    Enumeration<String> e = namespaceSupport.getDeclaredPrefixes();
    while (e.hasMoreElements()) {
      String prefix = e.nextElement();
      contentHandler.startPrefixMapping(prefix, namespaceSupport.getURI(prefix));
    }
    AttributesImpl attributes = new AttributesImpl();
    for (int i = 0; i < pendingAttributes.size(); i += 2) {
      String name = pendingAttributes.get(i);
      // Namespace declarations are reported as prefix mappings, not as attributes.
      if (!name.equals(XMLNS) && !name.startsWith(XMLNS_PREFIX)) {
        String[] parts = processName(name, true);
        attributes.addAttribute(parts[0], parts[1], parts[2], "CDATA", pendingAttributes.get(i + 1));
      }
    }
    String[] parts = processName(pendingName, false);
    contentHandler.startElement(parts[0], parts[1], parts[2], attributes);
  }

  private String[] processName(String qName, boolean isAttribute) {
    String[] parts = namespaceSupport.processName(qName, new String[3], isAttribute);
    // A null result means the prefix is undeclared. For example, "p:a" falls back to {"", "a",
    // "p:a"}.
    if (parts != null) return parts;
    int colon = qName.indexOf(':');
    return new String[]{"", colon < 0 ? qName : qName.substring(colon + 1), qName};
  }
}
