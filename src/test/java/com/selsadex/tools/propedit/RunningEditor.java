package com.selsadex.tools.propedit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** Base of the tests that drive one running editor: started once, reset before each test. */
abstract class RunningEditor {

  @BeforeAll
  static void start() throws Exception {
    Editor.start();
  }

  @AfterAll
  static void stop() throws Exception {
    Editor.stop();
  }

  @BeforeEach
  void reset() throws Exception {
    Editor.reset();
  }
}
