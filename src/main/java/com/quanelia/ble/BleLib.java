/*
 * Singleton that finds one key fob by an LE scan filtered on the key service, opens GATT to the
 * first result, subscribes to the key characteristic and polls the link's RSSI every second.
 * scanConnectKF must run first, as it sets the callback that every later event goes to. The
 * scanning flag, gatt, zoneTracker and the pending timeout are shared between the public calls,
 * the main-thread handler and the Bluetooth callbacks. A connection sets gatt and a fresh
 * ZoneTracker and starts the RSSI loop; a disconnection stops the loop, clears gatt and closes it.
 */
package com.quanelia.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Finds the key fob over Bluetooth LE, connects to it, reports its key presses and, once a second,
 * the zone of its signal strength. One instance per process.
 */
public class BleLib {
    private static final UUID KEY_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID KEY_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Standard client configuration descriptor; writing the enable value to it is what makes the
     * fob send key notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds between RSSI reads, and also the delay before the first read after connecting.
     */
    private static final long RSSI_PERIOD = 1000L;

    private static BleLib instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanConnectKFCallBack callBack;
    private boolean scanning;
    private BluetoothGatt gatt;
    private ZoneTracker zoneTracker;
    private Runnable timeout;

    private BleLib(Context context) {
        this.context = context;
    }

    public static synchronized BleLib getInstance(Context context) {
        if (instance == null)
            instance = new BleLib(context.getApplicationContext());
        return instance;
    }

    public boolean isBleSupport() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Scans for a fob offering the key service. The first one found is connected; with none
     * within timeoutMs the scan stops. scanTimeout is called when the time is up either way,
     * unless a newer scan has started by then.
     */
    public void scanConnectKF(long timeoutMs, final BleScanConnectKFCallBack callBack) {
        this.callBack = callBack;
        BluetoothAdapter adapter = getAdapter();
        // scanning is true only when an adapter exists and the scan really started; stopScan and
        // scanCallback rely on it, so with no adapter nothing is scanned, yet the timeout below is
        // still posted.
        scanning = adapter != null && adapter.startLeScan(new UUID[] { KEY_SERVICE }, scanCallback);
        // A newer scan cancels the older one's timeout, so only the latest scan's timeout fires;
        // disconnectKF does not remove it.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout = new Runnable() {
            @Override
            public void run() {
                stopScan();
                // Uses this scan's callback parameter, not the field, and fires even if a fob was
                // found and connected meanwhile.
                callBack.scanTimeout();
            }
        }, timeoutMs);
    }

    public void disconnectKF() {
        stopScan();
        if (gatt != null)
            gatt.disconnect();
    }

    private void stopScan() {
        if (scanning) {
            scanning = false;
            // getAdapter is not null here, because scanning was only set while an adapter was
            // present.
            getAdapter().stopLeScan(scanCallback);
        }
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results arriving after the scan stopped are dropped, so only the first fob found
            // gets connected.
            if (!scanning)
                return;
            stopScan();
            callBack.onKFFound(device);
            // gatt is stored at once, so disconnectKF can drop a connection still being made;
            // autoConnect false asks for a direct connection.
            gatt = device.connectGatt(context, false, gattCallback);
        }
    };

    private final Runnable rssiReader = new Runnable() {
        @Override
        public void run() {
            if (gatt != null) {
                gatt.readRemoteRssi();
                // Reschedules itself only while gatt is set; each reading comes back in
                // onReadRemoteRssi.
                handler.postDelayed(this, RSSI_PERIOD);
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = g;
                // A new tracker for each connection, so zones start afresh after a reconnect.
                zoneTracker = new ZoneTracker();
                callBack.onKFConnected(g.getDevice());
                g.discoverServices();
                handler.postDelayed(rssiReader, RSSI_PERIOD);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Stops the RSSI loop before gatt is cleared; the loop would also end on its own
                // once it finds gatt null.
                handler.removeCallbacks(rssiReader);
                gatt = null;
                g.close();
                callBack.onKFDisconnected(g.getDevice());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(KEY_SERVICE);
            if (service == null)
                return;
            BluetoothGattCharacteristic key = service.getCharacteristic(KEY_CHARACTERISTIC);
            if (key == null)
                return;
            // Both the local enable and the descriptor write are needed before notifications
            // arrive; without the descriptor only the local part is done.
            g.setCharacteristicNotification(key, true);
            BluetoothGattDescriptor config = key.getDescriptor(CLIENT_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(config);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Only the key characteristic's first byte is used; empty or missing values are
            // skipped rather than indexed.
            if (!KEY_CHARACTERISTIC.equals(characteristic.getUuid()) || value == null || value.length == 0)
                return;
            // Codes 1 to 6 map to the six press callbacks; any other value, 0 included, is
            // ignored.
            switch (value[0]) {
            case 1:
                callBack.onKFSinglePressed();
                break;
            case 2:
                callBack.onKFDoublePressed();
                break;
            case 3:
                callBack.onKFTriplePressed();
                break;
            case 4:
                callBack.onKFQuadPressed();
                break;
            case 5:
                callBack.onKFLongPressed();
                break;
            case 6:
                callBack.onKFPressAndHold();
                break;
            default:
                break;
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            // Reports only when pushDataPoint returns true, that is when the zone changes; failed
            // reads are skipped.
            if (status == BluetoothGatt.GATT_SUCCESS && zoneTracker.pushDataPoint(rssi))
                callBack.notifyThresholdCross(zoneTracker.currentZone());
        }
    };
}
