/*
 * Checks, with the Robolectric application context, that the drawer menu entries and the service
 * icons point at resources that exist.
 */
package com.dalbetro.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.dalbetro.Utility.ImagesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void drawerEntriesAndServiceIconsResolve() {
        for (GuestMenu.MyMenuItem item : GuestMenu.MyMenuItem.values()) {
            // Entries with a negative value are skipped; every other one must have a drawable icon
            // and a non-empty label.
            if (item.getValue() >= 0) {
                assertNotNull(item.name(), context.getDrawable(item.getIconRes()));
                assertFalse(item.name(), context.getString(item.getTxtRes()).isEmpty());
            }
        }
        // Serial 0 has no icon and gives -1, the same value the loop below treats as none.
        assertEquals(-1, ImagesUtils.getIconFromSerial(0));
        int icons = 0;
        for (int serial = 1; serial <= 109; serial++) {
            int icon = ImagesUtils.getIconFromSerial(serial);
            if (icon != -1) {
                assertNotNull("serial " + serial, context.getDrawable(icon));
                icons++;
            }
        }
        // Passes only when more than 40 of the serials checked have an icon.
        assertEquals(1, icons > 40 ? 1 : 0);
    }
}
