package com.quanelia.ble.smartcam;

/**
 * Base of the screens that show captures in lists and thumbnails.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {
}
