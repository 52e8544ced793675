/*
 * Scans retail barcodes. The camera is opened in onResume and released in onPause or when the
 * surface goes, and the preview is bound to the surface once it exists. Every preview frame is
 * decoded with ZXing, limited to EAN-13, EAN-8, UPC-A and UPC-E. The first decoded frame sets the
 * result with the text and format, releases the camera and finishes; frames with no code are
 * skipped. The camera field is shared by these callbacks and is null whenever the camera is not
 * held.
 */
package net.norritor.DronApp.SCODE;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.norritor.DronApp.R;

/**
 * Barcode scanner: shows the camera preview, decodes each preview frame and returns the first
 * code found (SCAN_RESULT, SCAN_RESULT_TYPE). If the camera can't be opened it returns
 * RESULT_CANCELED with ERROR_INFO.
 */
public class Activity_Cam extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
        reader.setHints(hints);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is busy or missing and returns null when there is
            // no back camera; both cases end the screen.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra(ZBarConstants.ERROR_INFO, "Не удалось открыть камеру"));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can appear after onResume failed or after a release; without a camera there
        // is nothing to bind.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The default NV21 preview begins with a full width×height luminance plane, which is all
        // this source reads; the crop covers the whole frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra(ZBarConstants.SCAN_RESULT, result.getText())
                    .putExtra(ZBarConstants.SCAN_RESULT_TYPE, result.getBarcodeFormat().toString()));
            releaseCamera();
            finish();
        } catch (ReaderException e) {
            // в этом кадре кода нет, ждем следующий
        } finally {
            // Reset after every frame, found or not, so each decode starts afresh.
            reader.reset();
        }
    }

    /**
     * Clears the callback before stopping so no frame is delivered during release; a second call
     * does nothing because the field is nulled.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
