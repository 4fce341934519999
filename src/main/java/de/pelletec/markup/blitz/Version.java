/*
 * Holds the version number and release date as string constants.
 */
package de.pelletec.markup.blitz;

public class Version {

  public static final String VALUE = "1.13";
  public static final String DATE = "Sep 22, 2026";
}
