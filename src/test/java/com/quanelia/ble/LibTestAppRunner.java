/*
 * Robolectric runner that points at the library's test app, giving its merged manifest, its
 * compiled resources and the package its R class lives in, so LibTestAppTest can build
 * MainActivity and find its views.
 */
package com.quanelia.ble;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/** Runs the BLE library's test app (its own manifest, resources and package) in Robolectric. */
public class LibTestAppRunner extends RobolectricTestRunner {
    public LibTestAppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.setProperty("android_merged_manifest", "src/cameraremotelibtest/AndroidManifest.xml");
        properties.setProperty("android_resource_apk", "target/cameraremotelibtest.ap_");
        properties.setProperty("android_custom_package", "com.quanelia.cameraremotelibtest");
        return properties;
    }
}
