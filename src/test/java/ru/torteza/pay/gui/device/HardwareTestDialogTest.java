/*
 * Opens the hardware test from the entry screen's options menu and checks each probe's icon by the
 * drawable resource it was created from. Green marks a probe that worked and the delete bullet one
 * that failed under this environment.
 */
package ru.torteza.pay.gui.device;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.common.ScreenTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terminal menu's hardware test: each probe shows its result, green or crossed out.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareTestDialogTest extends ScreenTest {

    /**
     * The shadow reports the resource id the image's drawable was created from, which identifies
     * the result icon.
     */
    private static int shown(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void probesShowTheirResults() throws Exception {
        // A registered camera lets the camera probe find one, so it is expected green.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        loggedIn(null);
        Activity entry = launch();
        MenuBuilder menu = new MenuBuilder(entry);
        entry.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_hardware_test, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // the port probe first runs the device's su; where there is none, it fails before the port
        boolean su = new File("/system/xbin/su").canExecute();
        assertEquals(su ? R.drawable.bullet_green : R.drawable.bullet_delete, shown(dialog, R.id.com_printer_image));
        assertEquals(R.drawable.bullet_delete, shown(dialog, R.id.usb_devise_image));
        assertEquals(R.drawable.bullet_green, shown(dialog, R.id.bluetooth_adapter_image));
        assertEquals(R.drawable.bullet_green, shown(dialog, R.id.camera_image));
        assertEquals(R.drawable.bullet_delete, shown(dialog, R.id.nfc_image));
    }
}
