package de.pelletec.markup.blitz;

import org.xml.sax.SAXException;

/**
 * Unchecked wrapper whose message names the SAXException's simple class, then its message.
 */
public class SaxAdapterException extends RuntimeException {

  private static final long serialVersionUID = 1;

  public SaxAdapterException(SAXException cause) {
    super("Caught " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
  }
}
