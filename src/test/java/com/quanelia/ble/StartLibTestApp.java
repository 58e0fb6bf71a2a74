package com.quanelia.ble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Start command of the library's test app (see README): opens its launcher activity and prints the screen. */
@RunWith(LibTestAppRunner.class)
public class StartLibTestApp {
    @Test
    public void start() {
        Phone.setUp();
        // setup() takes the activity through create, start and resume, so the printed screen is
        // the laid-out launcher activity.
        System.out.println(Phone.screen(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
