package com.evnoto.client;

import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupCheckTest {
  @Test public void readsResources() {
    assertEquals("阅读", RuntimeEnvironment.getApplication().getString(R.string.app_name));
  }
}
