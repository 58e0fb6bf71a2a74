/*
 * Robolectric tests of the test app's screen: button clicks start and stop the scan, the shared
 * BleLibTest helpers play the fob, and the status, key and zone texts are checked once the main
 * looper has run.
 */
package com.quanelia.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.widget.TextView;

import com.quanelia.cameraremotelibtest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(LibTestAppRunner.class)
public class LibTestAppTest {
    private MainActivity app;

    @Before
    public void setUp() {
        Phone.setUp();
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        // Idles the main looper first, so anything posted to it has run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private String status() {
        return text(R.id.textView2);
    }

    private void click() {
        app.findViewById(R.id.button1).performClick();
    }

    @Test
    public void demoScreenFollowsScanKeysAndZones() {
        assertEquals("BLE Support : YES", text(R.id.textView1));
        assertEquals("Bluetooth : ON", text(R.id.textView4));
        assertTrue(Phone.screen(app).contains("OverflowMenuButton")); // the options menu has its item
        click();
        assertEquals("Scanning", status());
        BluetoothGatt gatt = BleLibTest.fobFound();
        assertEquals("Connecting", status());
        // Set before connecting, so the first RSSI read one second later yields Green.
        shadowOf(gatt).setRssi(-50);
        shadowOf(gatt).notifyConnection(BleLibTest.FOB);
        assertEquals("Connected", status());
        BleLibTest.press(gatt, 2);
        assertEquals("Doube_Press", text(R.id.textView3));
        Phone.runFor(1000);
        assertEquals("----------------------", text(R.id.textView3));
        assertEquals("Green", text(R.id.textView5));
        click();
        assertEquals("Disconnected", status());
        click();
        assertEquals("Scanning", status());
        // With no fob answering, BleLib's scan timeout brings the status back to Disconnected.
        Phone.runFor(20000);
        assertEquals("Disconnected", status());
    }

    @Test
    public void scanTimeoutAfterTheFobWasFoundKeepsTheNewerState() {
        click();
        BluetoothGatt gatt = BleLibTest.fobFound();
        // BleLib calls scanTimeout even after a fob was found; the screen must keep Connecting.
        Phone.runFor(20000);
        assertEquals("Connecting", status());
        shadowOf(gatt).notifyConnection(BleLibTest.FOB);
        assertEquals("Connected", status());
    }
}
