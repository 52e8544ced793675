/*
 * Drives barcode scanning from the main screen. It covers a real decode of a synthesised camera
 * frame inside Activity_Cam, the dialog for a code that is not in the database, and the paths for
 * a missing camera and a failing one. Results are carried back by hand: each test takes the intent
 * the main screen started, lets Activity_Cam finish, and passes its result code and intent to
 * receiveResult before settling. The camera feature flag is set per test through the package
 * manager shadow, and NoCamera replaces Camera.open for the failure case.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Arrays;

import net.norritor.DronApp.SCODE.Activity_Cam;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends AppTest {

    /**
     * Makes every Camera.open call throw, so Activity_Cam takes its open-failure path.
     */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    public void scannedProductOpensItsInfo() {
        Activity_Main main = startWithCamera(true);
        tap(main, main.findViewById(R.id.scan_btn));
        // The intent is peeked rather than taken, so follow can still start Activity_Cam from it
        // and receiveResult can match it later.
        Intent toCam = shadowOf(main).peekNextStartedActivity();
        Activity_Cam cam = follow(main, Activity_Cam.class);
        SurfaceView preview = cam.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        // Robolectric creates no surface, so surfaceCreated is fired on every registered callback
        // by hand; this lets the activity open its camera and register the preview callback that
        // the next line invokes.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(cam, "camera");
        shadowOf(camera).invokePreviewCallback(frame("4609876000044"));

        assertTrue(cam.isFinishing());
        shadowOf(main).receiveResult(toCam, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Info.class.getName(), next.getComponent().getClassName());
        assertEquals("4609876000044", next.getStringExtra("S_COD"));
    }

    @Test
    public void unknownCodeShowsDialogThatRetriesOrCloses() {
        Activity_Main main = startWithCamera(true);
        Dialog dialog = scanned(main, "4600000000008");
        assertTrue(((TextView) dialog.findViewById(R.id.dial_text)).getText().toString().contains("4600000000008"));
        click(dialog.findViewById(R.id.dial_btn1));
        assertFalse(dialog.isShowing());
        // scanned has already taken the scan intent off the queue, so the next started activity
        // here is the one launched by the retry button.
        assertEquals(Activity_Cam.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        dialog = scanned(main, "4600000000008");
        click(dialog.findViewById(R.id.dial_btn2));
        assertFalse(dialog.isShowing());

        dialog = scanned(main, "4600000000008");
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scanWithoutCameraShowsToast() {
        Activity_Main main = startWithCamera(false);
        click(main.findViewById(R.id.scan_btn));
        assertEquals("Камера не поключена или не доступна!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void cameraThatFailsToOpenReportsError() {
        Activity_Main main = startWithCamera(true);
        click(main.findViewById(R.id.scan_btn));
        Intent toCam = shadowOf(main).peekNextStartedActivity();
        Activity_Cam cam = follow(main, Activity_Cam.class);
        assertTrue(cam.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
        String error = shadowOf(cam).getResultIntent().getStringExtra("ERROR_INFO");
        assertTrue(error.length() > 0);
        shadowOf(main).receiveResult(toCam, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        settle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    static Activity_Main startWithCamera(boolean camera) {
        Activity_Main main = startApp();
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        return main;
    }

    /** Taps scan and hands Activity_Main the scanner's result for the code. */
    static Dialog scanned(Activity_Main main, String code) {
        click(main.findViewById(R.id.scan_btn));
        // getNextStartedActivity removes the intent from the queue, and the result is delivered
        // directly, so Activity_Cam is never created in this helper.
        Intent toCam = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(toCam, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** An NV21 640x480 preview frame showing the EAN-13 code, black bars on white. */
    static byte[] frame(String code) {
        // NV21 stores w*h luma bytes followed by w*h/2 interleaved chroma bytes, so a 640x480
        // frame needs 307200 + 153600 = 460800 bytes.
        int w = 640, h = 480;
        BitMatrix bars = new EAN13Writer().encode(code, com.google.zxing.BarcodeFormat.EAN_13, 400, 200);
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Luma 255 makes every pixel white, and chroma 128 leaves the frame without colour.
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                // Bar pixels get luma 0. The 400x200 bars start at x 120 and y 140, which centres
                // them: (640-400)/2 = 120 and (480-200)/2 = 140.
                if (bars.get(x, y)) nv21[(y + 140) * w + x + 120] = 0;
            }
        }
        return nv21;
    }
}
