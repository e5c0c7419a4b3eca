/*
 * Static Bluetooth checks: whether the package manager reports the low-energy feature, and whether
 * a default adapter exists and is switched on.
 */
package com.dalbetro.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothManager {


    public static boolean isBluetoothLEAvail(Context context) {

        // verifica se il dispositivo supporta bluetooth low energy
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        } else
            return true;
    }


    public static boolean isBluetoothEnabled() {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Short-circuits, so a device with no default adapter reports false instead of calling
        // isEnabled on null.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }
}
