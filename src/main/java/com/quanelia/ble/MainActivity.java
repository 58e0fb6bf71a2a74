/*
 * Shows whether the phone supports BLE and whether Bluetooth is on, then lets one button scan for
 * and connect to a key fob, or disconnect from it. The button listener and the library callbacks
 * share three fields: connectStatus, keyAction and thresholdZone. Each callback first updates its
 * field and then asks a display method to refresh the matching TextView. The display methods post
 * that work with runOnUiThread, so the view reads the field when the runnable runs. onDestroy asks
 * the library to disconnect while a scan, connect or link is still active.
 */
package com.quanelia.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanelia.cameraremotelibtest.R;

public class MainActivity extends Activity {
    private static final String TAG = "BLE";

    /**
     * Starts as DISCONNECTED in onCreate. Scan and connect callbacks move it on, and the button
     * acts only in the CONNECTED and DISCONNECTED states.
     */
    private ConnectStatus connectStatus;
    /**
     * Null until the first press is reported, then set to IDLE one second after each press.
     */
    private KeyAction keyAction;
    /**
     * Set only from Zone.lookup, so it holds whatever lookup returns for the number the library
     * reports.
     */
    private Zone thresholdZone;

    private BleLib bleLib;
    // Created with the activity on the UI thread, so it binds to the main looper and the delayed
    // key reset runs on the UI thread.
    private final Handler mHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // get bleLib instance
        bleLib = BleLib.getInstance(getApplicationContext());

        // setup UI and button
        Button button = (Button)findViewById(R.id.button1);
        // Must be set before the listener is attached, because onClick and onDestroy call equals
        // on this field.
        connectStatus = ConnectStatus.DISCONNECTED;
        button.setOnClickListener(mButtonListener);

        Boolean bleSupport = bleLib.isBleSupport();
        TextView bleSupportView = (TextView)findViewById(R.id.textView1);
        if (bleSupport) {
            bleSupportView.setText("BLE Support : YES");
        } else {
            bleSupportView.setText("BLE Support : NO");
        }

        Boolean bluetoothEnabled = bleLib.isBluetoothEnabled();
        TextView bluetoothEnabledView = (TextView)findViewById(R.id.textView4);
        if (bluetoothEnabled) {
            bluetoothEnabledView.setText("Bluetooth : ON");
        } else {
            bluetoothEnabledView.setText("Bluetooth : OFF");
        }
    }

    public void onDestroy() {
        // Scanning, connecting and connected states ask the library to disconnect, so no link
        // outlives the screen.
        if (connectStatus.equals(ConnectStatus.SCANNING) || connectStatus.equals(ConnectStatus.CONNECTING)
                || connectStatus.equals(ConnectStatus.CONNECTED)) {
            disconnectKeyFob();
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    private void scanConnectKeyFob() {

        // The 20000L limit goes to the library along with the callback; the library reports the
        // end of an unsuccessful scan through scanTimeout.
        bleLib.scanConnectKF(20000L, new BleScanConnectKFCallBack() {
            @Override
            public void scanTimeout() {
                // Falls back only while still SCANNING, so a late timeout does not overwrite
                // CONNECTING or CONNECTED once the fob has been found.
                if (connectStatus.equals(ConnectStatus.SCANNING)) {
                    connectStatus = ConnectStatus.DISCONNECTED;
                    displayConnectStatus();
                }
            }
            @Override
            public void onKFFound(BluetoothDevice device) {
                // While CONNECTING, button presses fall through both branches of onClick and do
                // nothing.
                connectStatus = ConnectStatus.CONNECTING;
                displayConnectStatus();
            }

            @Override
            public void onKFConnected(BluetoothDevice device) {
                connectStatus = ConnectStatus.CONNECTED;
                displayConnectStatus();
                Log.d(TAG, "onKFConnected : Name = " + device.getName());
            }

            @Override
            public void onKFDisconnected(BluetoothDevice device) {
                // Returning to DISCONNECTED is what lets the next button press start a new scan.
                connectStatus = ConnectStatus.DISCONNECTED;
                displayConnectStatus();
                Log.d(TAG, "onKFDisconnected : Name = " + device.getName());
            }

            @Override
            public void onKFSinglePressed() {
                keyAction = KeyAction.SINGLE;
                displayKeyAction();
            }

            @Override
            public void onKFDoublePressed() {
                keyAction = KeyAction.DOUBLE;
                displayKeyAction();
            }

            @Override
            public void onKFTriplePressed() {
                keyAction = KeyAction.TRIPLE;
                displayKeyAction();
            }

            @Override
            public void onKFQuadPressed() {
                keyAction = KeyAction.QUAD;
                displayKeyAction();
            }

            @Override
            public void onKFLongPressed() {
                keyAction = KeyAction.LONG;
                displayKeyAction();
            }

            @Override
            public void onKFPressAndHold() {
                keyAction = KeyAction.HOLD;
                displayKeyAction();
            }

			@Override
			public void notifyThresholdCross(int zone) {
				// lookup maps 0 to GREEN, 1 to YELLOW, 2 to RED and 3 to GREY, and returns null
				// for any other number.
				thresholdZone = Zone.lookup(zone);
				displayZone();
				
			}
        });
    }

    /**
     * Only sends the request. The status changes when the library later calls onKFDisconnected.
     */
    private void disconnectKeyFob() {
        bleLib.disconnectKF();
    }

    private void displayConnectStatus() {
        /**
         * There is need to update the GUI objects in the main thread.
         * runOnUiThread is one the way to do that.
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // connectStatus is read when the runnable runs, not when it is posted, so two
                // quick changes can both display the later value.
                TextView connectStatusView = (TextView)findViewById(R.id.textView2);
                connectStatusView.setText(connectStatus.toString());
            }
        });
    }

    private void displayKeyAction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One second after the last press the text falls back to IDLE; a new press
                // drops the reset that an earlier one scheduled.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the shared field as well as the text, so the field and the view
                        // agree after the timeout.
                        keyAction = KeyAction.IDLE;
                        TextView keyActionView = (TextView)findViewById(R.id.textView3);
                        keyActionView.setText(keyAction.toString());
                    }
                }, 1000L);

                TextView keyActionView = (TextView)findViewById(R.id.textView3);
                // Shows the press at once. The reset posted above replaces the text after one
                // second, e.g. a DOUBLE press shows "Doube_Press" and then the dash string.
                keyActionView.setText(keyAction.toString());
            }
        });
    }
    
    private void displayZone() {
        /**
         * There is need to update the GUI objects in the main thread.
         * runOnUiThread is one the way to do that.
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // textView5 is the zone display; the variable name is reused from
                // displayConnectStatus.
                TextView connectStatusView = (TextView)findViewById(R.id.textView5);
                connectStatusView.setText(thresholdZone.toString());
            }
        });
    }

    /**
     * UI callbacks.
     */

    // --------------------------------------------------------------------------------------------
    // button callback
    private View.OnClickListener mButtonListener = new View.OnClickListener() {
        // A press while SCANNING or CONNECTING matches neither branch and is ignored.
        public void onClick(View v) {
            if (connectStatus.equals(ConnectStatus.CONNECTED)) {
                disconnectKeyFob();
            }
            else if (connectStatus.equals(ConnectStatus.DISCONNECTED))
            {
                // The status is set to SCANNING before the scan starts, so a second press during
                // the scan does nothing.
                connectStatus = ConnectStatus.SCANNING;
                displayConnectStatus();
                scanConnectKeyFob();
            }
        }
    };

    /**
     * Enums
     */
    public enum ConnectStatus {
        /**
         * The TextView shows the text from toString; the number is stored with each constant.
         */
        SCANNING("Scanning",0), CONNECTING("Connecting",1),
        CONNECTED("Connected",2), DISCONNECTED("Disconnected",3);

        private String stringValue;
        private int intValue;
        private ConnectStatus(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }
    // --------------------------------------------------------------------------------------------
    public enum KeyAction {
        /**
         * IDLE's dash string is the text shown after the one-second reset.
         */
        IDLE("----------------------",0), SINGLE("Single_Press",1),
        DOUBLE("Doube_Press",2), TRIPLE("Triple_Press",3),
        QUAD("Quad_Press",4), LONG("Long_Press",5), HOLD("Press_Hold",6);

        private String stringValue;
        private int intValue;
        private KeyAction(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }
	public enum Zone {
	    GREEN("Green",0), YELLOW("Yellow",1),
	    RED("Red",2), GREY("Grey",3);

	    private String stringValue;
	    private int intValue;
	    private Zone(String toString, int value) {
	        stringValue = toString;
	        intValue = value;
	    }
	
	    @Override
	    public String toString() {
	        return stringValue;
	    }
	
	    /**
	     * Compares each constant's stored number with id, which are 0 to 3 for the four zones, and
	     * returns null when none matches.
	     */
	    public static Zone lookup(int id) {
	        for (Zone z : values()) {
	          if (z.intValue == id) {
	            return z;
	          }
	        }
	    	
			return null;
	    }
	}
}
