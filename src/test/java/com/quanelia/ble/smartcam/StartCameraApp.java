package com.quanelia.ble.smartcam;

import com.quanelia.ble.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start command of the camera app (see README): the splash, then the camera screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartCameraApp {
    @Test
    public void start() throws Exception {
        Phone.setUp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Prints the splash screen, then the camera screen it opens.
        System.out.println(Phone.screen(splash));
        System.out.println(Phone.screen(Phone.next(splash)));
    }
}
