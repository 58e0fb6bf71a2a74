package com.quanelia.ble;

import android.bluetooth.BluetoothDevice;

/**
 * What BleLib reports of a scan and of the key fob it connects to. Calls may come off the main
 * thread.
 */
public interface BleScanConnectKFCallBack {
    /**
     * Called once the scan's time is up, even when a fob was found and connected before then.
     */
    void scanTimeout();

    /**
     * Called for the first matching result only. The connection attempt follows it.
     */
    void onKFFound(BluetoothDevice device);

    void onKFConnected(BluetoothDevice device);

    void onKFDisconnected(BluetoothDevice device);

    void onKFSinglePressed();

    void onKFDoublePressed();

    void onKFTriplePressed();

    void onKFQuadPressed();

    void onKFLongPressed();

    void onKFPressAndHold();

    /** zone: 0 green, 1 yellow, 2 red */
    void notifyThresholdCross(int zone);
}
