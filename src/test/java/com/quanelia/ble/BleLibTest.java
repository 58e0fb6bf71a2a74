/*
 * Robolectric tests that drive BleLib through shadow Bluetooth objects. The shadow adapter's
 * registered scan callback delivers scan results, and the shadow GATT delivers connections,
 * notifications and RSSI values. A proxy recorder logs each callback as its name and argument, so
 * expected events are compared as string lists. Phone.setUp clears the singleton so each test gets
 * a fresh BleLib, and Phone.runFor advances the main looper that runs the timeout and the RSSI
 * loop.
 */
package com.quanelia.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BleLibTest {
    static final String FOB = "00:11:22:33:44:55";
    private final List<String> calls = new ArrayList<>();
    private BleLib lib;

    @Before
    public void setUp() {
        // Must come before getInstance, since it resets the instance field.
        Phone.setUp();
        lib = BleLib.getInstance(RuntimeEnvironment.getApplication());
    }

    static ShadowBluetoothAdapter adapter() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    private static UUID uuid(String id) {
        // Expands a 16-bit id into a full UUID on the Bluetooth base, matching the constants in
        // BleLib.
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    /** The fob answers the running scan; its GATT will offer the key service. */
    static BluetoothGatt fobFound() {
        BluetoothDevice fob = ShadowBluetoothDevice.newInstance(FOB);
        adapter().getSingleLeScanCallback().onLeScan(fob, -50, new byte[0]);
        BluetoothGatt gatt = shadowOf(fob).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(uuid("ffe1"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        key.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
        service.addCharacteristic(key);
        // Added before notifyConnection, because BleLib discovers services as soon as it is
        // connected.
        shadowOf(gatt).addDiscoverableService(service);
        return gatt;
    }

    /** The fob notifies its key characteristic with one byte. */
    static void press(BluetoothGatt gatt, int value) {
        BluetoothGattCharacteristic key = gatt.getService(uuid("ffe0")).getCharacteristic(uuid("ffe1"));
        key.setValue(new byte[] { (byte) value });
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key);
    }

    private BleScanConnectKFCallBack recorder() {
        return (BleScanConnectKFCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { BleScanConnectKFCallBack.class }, (proxy, method, args) -> {
                    // No-argument methods give null args and log just the name once trimmed;
                    // devices are logged by their address.
                    Object arg = args == null ? "" : args[0] instanceof BluetoothDevice
                            ? ((BluetoothDevice) args[0]).getAddress() : args[0];
                    calls.add((method.getName() + " " + arg).trim());
                    return null;
                });
    }

    private BluetoothGatt connect() {
        lib.scanConnectKF(20000L, recorder());
        BluetoothGatt gatt = fobFound();
        shadowOf(gatt).notifyConnection(FOB);
        return gatt;
    }

    @Test
    public void reportsBleFeatureAndBluetoothState() {
        assertTrue(lib.isBleSupport());
        assertTrue(lib.isBluetoothEnabled());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        adapter().setEnabled(false);
        assertFalse(lib.isBleSupport());
        assertFalse(lib.isBluetoothEnabled());
    }

    @Test
    public void scanFindsConnectsAndDisconnects() {
        lib.scanConnectKF(20000L, recorder());
        // Taken before fobFound stops the scan, so a late result can still be delivered to it.
        BluetoothAdapter.LeScanCallback scan = adapter().getSingleLeScanCallback();
        BluetoothGatt gatt = fobFound();
        assertTrue(adapter().getLeScanCallbacks().isEmpty());
        // Ignored because scanning is already false, so no second onKFFound appears.
        scan.onLeScan(ShadowBluetoothDevice.newInstance("00:11:22:33:44:66"), -50, new byte[0]); // late result
        assertEquals(List.of("onKFFound " + FOB), calls);
        shadowOf(gatt).notifyConnection(FOB);
        lib.disconnectKF();
        assertEquals(List.of("onKFFound " + FOB, "onKFConnected " + FOB, "onKFDisconnected " + FOB), calls);
    }

    @Test
    public void scanStopsOnDisconnectAndAtItsOwnTimeout() {
        lib.scanConnectKF(20000L, recorder());
        lib.disconnectKF();
        assertTrue(adapter().getLeScanCallbacks().isEmpty());
        // The second scan at 10000 ms removes the first scan's timeout, due at 20000; its own is
        // due at 30000, hence nothing after 19999 ms and scanTimeout one millisecond later.
        Phone.runFor(10000);
        lib.scanConnectKF(20000L, recorder());
        Phone.runFor(19999);
        assertFalse(adapter().getLeScanCallbacks().isEmpty());
        assertEquals(List.of(), calls);
        Phone.runFor(1);
        assertTrue(adapter().getLeScanCallbacks().isEmpty());
        assertEquals(List.of("scanTimeout"), calls);
    }

    @Test
    public void noAdapterScansNothingAndTimesOut() {
        // Without an adapter nothing is scanned, yet the timeout still reports scanTimeout;
        // disconnectKF then has no scan or GATT to stop.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            lib.scanConnectKF(20000L, recorder());
            Phone.runFor(20000);
            lib.disconnectKF();
            assertEquals(List.of("scanTimeout"), calls);
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }

    @Test
    public void keyCodesCallTheirPressCallbacks() {
        BluetoothGatt gatt = connect();
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
        calls.clear();
        // Values 0 and 7 lie outside codes 1 to 6 and add no call.
        for (int value = 0; value <= 7; value++)
            press(gatt, value);
        assertEquals(List.of("onKFSinglePressed", "onKFDoublePressed", "onKFTriplePressed", "onKFQuadPressed",
                "onKFLongPressed", "onKFPressAndHold"), calls);
    }

    @Test
    public void zoneChangesReportedOncePerSecondWhileConnected() {
        BluetoothGatt gatt = connect();
        calls.clear();
        shadowOf(gatt).setRssi(-50);
        // The first RSSI read comes one period after the connection, at 1000 ms.
        Phone.runFor(999);
        assertEquals(List.of(), calls);
        Phone.runFor(1);
        assertEquals(List.of("notifyThresholdCross 0"), calls);
        shadowOf(gatt).setRssi(-100);
        // The reads from 2000 to 6000 ms bring -100 into the average without a zone change.
        Phone.runFor(5000);
        assertEquals(1, calls.size());
        // At 7000 ms the seven points average (-50 + 6 × -100) / 7 = -92.86, zone 1; at 8000 ms
        // all seven are -100, zone 2.
        Phone.runFor(2000);
        shadowOf(gatt).notifyDisconnection(FOB);
        shadowOf(gatt).setRssi(-50);
        // After the disconnection the RSSI loop is gone, so the -50 value is never read.
        Phone.runFor(5000);
        assertEquals(List.of("notifyThresholdCross 0", "notifyThresholdCross 1", "notifyThresholdCross 2",
                "onKFDisconnected " + FOB), calls);
        // a new connection starts a new tracker, which reports its first zone
        shadowOf(connect()).setRssi(-100);
        // A single -100 reading on the fresh tracker reports zone 0, just as the first -30 does
        // below.
        Phone.runFor(1000);
        assertEquals("notifyThresholdCross 0", calls.get(calls.size() - 1));
    }

    private static String zones(ZoneTracker tracker, float... values) {
        // Records the zone after each push that reports a change, and a dash after one that does
        // not.
        String changes = "";
        for (float value : values)
            changes += tracker.pushDataPoint(value) ? tracker.currentZone() : "-";
        return changes;
    }

    @Test
    public void zonesFollowTheSevenPointAverageAndItsThresholds() {
        PlotData plot = new PlotData();
        for (int value = -90; value >= -96; value--)
            plot.pushDataPoint(value);
        // The mean of -90 to -96; pushing -97 drops -90 and the mean becomes -94.
        assertEquals(-93f, plot.latestDataPoint(), 0.001f);
        plot.pushDataPoint(-97);
        assertEquals(-94f, plot.latestDataPoint(), 0.001f);

        ZoneTracker tracker = new ZoneTracker();
        // A fresh tracker starts at zone 3, outside 0 to 2, so its first push reports a change.
        assertEquals(3, tracker.currentZone());
        assertEquals("0", zones(tracker, -30));
        assertEquals("------1", zones(tracker, -92, -92, -92, -92, -92, -92, -92)); // -92.0
        // (-91 + 6 × -92) / 7 = -91.86 is zone 0 again, so the boundary between zones 0 and 1 lies
        // between -91.86 and -92.0.
        assertEquals("0", zones(tracker, -91)); // -91.86
        // The first -93 gives (-91 + 5 × -92 - 93) / 7 = -92.0, zone 1; the rest only lower the
        // average to -93.0 and stay in zone 1.
        assertEquals("1------", zones(tracker, -93, -93, -93, -93, -93, -93, -93)); // -92.0 ... -93.0
        // (6 × -93 - 94) / 7 = -93.14 is zone 2, so the boundary between zones 1 and 2 lies
        // between -93.0 and -93.14.
        assertEquals("2", zones(tracker, -94)); // -93.14
    }
}
