/*
 * Launches MainActivity under Robolectric and checks that its AppCompat support action bar exists
 * and is showing; a missing bar makes the call throw instead.
 */
package com.dramenex.com.circleprogressview;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithAppCompatActionBar() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
