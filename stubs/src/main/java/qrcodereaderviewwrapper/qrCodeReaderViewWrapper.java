// Stand-in for the QRCodeReaderView library wrapper: preview frames of android.hardware.Camera decoded
// with zxing while scanning is on; a decoded text raises eventName_result_found(text).
package qrcodereaderviewwrapper;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

import anywheresoftware.b4a.objects.ViewWrapper;

@SuppressWarnings("deprecation")
public class qrCodeReaderViewWrapper extends ViewWrapper<SurfaceView> implements Camera.PreviewCallback {
    public static final int CAMERA_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int cameraId;
    private boolean scanNow;
    private Camera camera;

    @Override
    protected View makeView(Context context) {
        return new SurfaceView(context);
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                return i;
        }
        return -1;
    }

    public int getBackFacingCamera() {
        return findCamera(CAMERA_BACK);
    }

    public int getFrontFacingCamera() {
        return findCamera(CAMERA_FRONT);
    }

    public void setCameraId(int id) {
        cameraId = id;
    }

    public void setScanNow(boolean value) {
        scanNow = value;
    }

    public void startScan() throws Exception {
        camera = Camera.open(cameraId);
        camera.setPreviewDisplay(getObject().getHolder());
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopScan() {
        if (camera == null)
            return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanNow)
            return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            return; // no code in this frame
        }
        ba.raiseEvent(this, eventName + "_result_found", text);
    }
}
