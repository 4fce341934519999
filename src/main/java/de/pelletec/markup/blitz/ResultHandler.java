/*
 * Receives element starts and ends, attributes, and text as code-point slices.
 */
package de.pelletec.markup.blitz;

public interface ResultHandler {
  void startElement(String name);
  void endElement(String name);
  void attribute(String name, int[] cp, int n);
  void text(int[] cp, int n);
}
