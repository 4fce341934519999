/*
 * Checks that Version.VALUE matches the project.version system property given to the test run.
 */
package de.pelletec.markup.blitz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VersionTest {

  @Test
  void valueIsTheBuiltArtifactsVersion() {
    assertEquals(System.getProperty("project.version"), Version.VALUE);
  }
}
