/*
 * Robolectric tests that drive the Flashlight, Magnifier, Mirror and Barcode Scanner screens
 * through ToolScreens. They run against two shadow cameras that are registered before each test
 * and cleared after it. Flash, focus and zoom results are read from
 * Camera.open(...).getParameters(), which the assertions expect to be the same Parameters object
 * the tool changes. Gestures are built by tapsAndPinches, pinch and touch as raw MotionEvents
 * dispatched to the activity. scan encodes a QR code into an NV21 preview frame and feeds it to
 * the camera's preview callback, and enter types into a field, clicks a button and returns the
 * latest toast for validation checks.
 */
package com.drarofen.toolsboxallinone;

import static android.Manifest.permission.CAMERA;
import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static com.drarofen.toolsboxallinone.ToolScreens.click;
import static com.drarofen.toolsboxallinone.ToolScreens.idle;
import static com.drarofen.toolsboxallinone.ToolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.MotionEvent.*;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.dcloud.H582732EC.R;

@RunWith(RobolectricTestRunner.class)
public class CameraToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void addCameras() {
        // Grants the permission and declares a camera feature up front so every tool finds a
        // usable camera; tests of the denied path revoke the permission themselves.
        shadowOf(app).grantPermissions(CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        for (int id = 0; id < 2; id++) { // camera 0 faces the front, camera 1 the back
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @After
    public void removeCameras() {
        // Camera info is registered through a static ShadowCamera method, so it is wiped here to
        // keep each test starting from exactly the two cameras added above.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void flashlightRunsPeriodsAndTorch() throws Exception {
        // The controller is kept, not only the activity, so the lifecycle can be driven at the end
        // of the test.
        ActivityController<Activity> c = ToolScreens.open("Flashlight");
        Activity tool = c.get();
        Camera.Parameters camera = Camera.open().getParameters();
        click(tool, R.id.btnModePeriod);
        assertEquals(View.GONE, tool.findViewById(R.id.layoutNorm).getVisibility());
        long start = System.nanoTime();
        // The periods 150 and 100 ms add up to 250 ms, so the run cannot report "Stopped" before
        // 250,000,000 ns have passed since start.
        enter(tool, R.id.txtPeriodMessage, "150, 100", R.id.btnRun);
        waitFor(() -> "Stopped".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(System.nanoTime() - start >= 250_000_000L);
        assertEquals(FLASH_MODE_OFF, camera.getFlashMode());

        click(tool, R.id.btnModeNorm);
        TextView toggle = tool.findViewById(R.id.btnToggle);
        toggle.performClick();
        // Polls because the torch and the button label may change after performClick returns, and
        // both must hold together.
        waitFor(() -> FLASH_MODE_TORCH.equals(camera.getFlashMode()) && "Turn off".equals(toggle.getText().toString()));
        Thread.sleep(210); // taps within 200 ms of a start are ignored
        toggle.performClick();
        waitFor(() -> "Turn on".equals(toggle.getText().toString()));
        assertEquals(FLASH_MODE_OFF, camera.getFlashMode());
        // Counts every toast of this test, the period run's "Stopped" included.
        assertEquals(2, ShadowToast.shownToastCount());

        c.pause().stop().restart().resume(); // back from another app
        // After the round trip the activity's camera field must hold a camera that is not
        // released.
        assertFalse(shadowOf((Camera) ReflectionHelpers.getField(tool, "camera")).isReleased());
    }

    @Test
    public void flashlightRejectsBadInputAndFixesMorse() throws Exception {
        Activity tool = ToolScreens.open("Flashlight").get();
        click(tool, R.id.btnModePeriod);
        int periods = R.id.txtPeriodMessage;
        // A lone space is reported the same way as an empty field.
        assertEquals("Enter the periods first", enter(tool, periods, " ", R.id.btnRun));
        assertEquals("Periods may only hold digits and commas", enter(tool, periods, "100|200", R.id.btnRun));
        // Only digits and commas appear here, but the doubled commas leave empty entries between
        // 100 and 200, and those fail as period values.
        assertEquals("Invalid period value", enter(tool, periods, "100,,,200", R.id.btnRun));
        click(tool, R.id.btnModeMorse);
        assertEquals("Enter a message first", enter(tool, R.id.txtMorseMessage, "", R.id.btnSend));
        // The same text is kept for the Fix button below, which drops "#" and "!" but keeps the
        // space, giving "SO S".
        assertEquals("The message has invalid characters", enter(tool, R.id.txtMorseMessage, "S#O S!", R.id.btnSend));

        click(tool, R.id.btnFix);
        assertEquals("SO S", ((TextView) tool.findViewById(R.id.txtMorseMessage)).getText().toString());
        Camera.Parameters camera = Camera.open().getParameters();
        click(tool, R.id.btnSend);
        waitFor(() -> FLASH_MODE_TORCH.equals(camera.getFlashMode()));
        // Switching to normal mode while Morse is sending stops the run, shows "Stopped" and
        // leaves the flash off.
        click(tool, R.id.btnModeNorm);
        waitFor(() -> "Stopped".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(FLASH_MODE_OFF, camera.getFlashMode());
    }

    @Test
    public void magnifierOpensBackCameraZoomsAndFocuses() {
        // The back camera's parameters are prepared before the tool opens so it chooses from them:
        // two focus modes and, after the size list is reset, three preview sizes of which only
        // 400×300 is 4:3.
        Camera.Parameters back = Camera.open(1).getParameters();
        shadowOf(back).setSupportedFocusModes("auto", "continuous-picture");
        shadowOf(back).initSupportedPreviewSizes();
        shadowOf(back).addSupportedPreviewSize(1280, 720);
        shadowOf(back).addSupportedPreviewSize(560, 320);
        shadowOf(back).addSupportedPreviewSize(400, 300);
        Activity tool = ToolScreens.open("Magnifier").get();
        View preview = ((ViewGroup) tool.findViewById(R.id.camera_preview)).getChildAt(0);
        // The preview view's camera shares its Parameters with camera 1, so the magnifier opened
        // the back camera.
        assertSame(back, ((Camera) ReflectionHelpers.getField(preview, "camera")).getParameters());
        // the 4:3 size nearest the screen fills it
        assertEquals(4 / 3.0, preview.getHeight() / (double) preview.getWidth(), 0.01);
        // Of the two supported modes the tool sets continuous-picture; it also sets a picture
        // width of 800 and full JPEG quality.
        assertEquals("continuous-picture", back.getFocusMode());
        assertEquals(800, back.getPictureSize().width);
        assertEquals(100, back.getJpegQuality());
        tapsAndPinches(tool, back);
    }

    @Test
    public void mirrorStartsOnceCameraIsGranted() {
        // With the permission denied on open, no preview is added until the result callback below
        // reports a grant with request code 3001.
        shadowOf(app).denyPermissions(CAMERA);
        Activity tool = ToolScreens.open("Mirror").get();
        ViewGroup previews = tool.findViewById(R.id.camera_preview);
        assertEquals(0, previews.getChildCount());
        shadowOf(app).grantPermissions(CAMERA);
        tool.onRequestPermissionsResult(3001, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // The grant opens camera 1 and adds exactly one preview view.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, previews.getChildCount());
        tapsAndPinches(tool, Camera.open(1).getParameters());
    }

    @Test
    public void deniedCameraClosesTheScanner() {
        shadowOf(app).denyPermissions(CAMERA);
        Activity tool = ToolScreens.open("Barcode Scanner").get();
        // The scanner asks for the camera with request code 3001, and a denial in the matching
        // callback finishes the activity.
        assertEquals(3001, shadowOf(tool).getLastRequestedPermission().requestCode);
        tool.onRequestPermissionsResult(3001, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(tool.isFinishing());
    }

    @Test
    public void scannerShowsTheCodeThenResumes() throws Exception {
        ActivityController<Activity> c = ToolScreens.open("Barcode Scanner");
        Activity tool = c.get();
        Camera first = ReflectionHelpers.getField(tool, "camera");
        c.pause(); // another app may take the camera meanwhile
        assertTrue(shadowOf(first).isReleased());
        c.resume();
        // Read again because resume stores a new camera in the field; the one read before the
        // pause is released.
        Camera camera = ReflectionHelpers.getField(tool, "camera");
        assertFalse(shadowOf(camera).isReleased());
        ViewGroup previews = tool.findViewById(R.id.cameraPreview);
        assertEquals(1, previews.getChildCount());
        View preview = previews.getChildAt(0);
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() { // Robolectric's has no Surface
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // The fake holder goes into the preview before surfaceChanged, which then reports a
        // 1080×1920 surface to it.
        ReflectionHelpers.setField(preview, "surfaceHolder", holder);
        ((SurfaceHolder.Callback) preview).surfaceChanged(holder, 0, 1080, 1920);

        String url = "https://example.com/toolbox?id=5";
        // The decoded URL appears as the dialog message under the title "Toolbox".
        AlertDialog dialog = scan(camera, url);
        assertEquals("Toolbox", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(url, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button copies the text to the clipboard, and the preview keeps running for
        // the next scan.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shadowOf(camera).isPreviewing());

        // A second scan of the same code shows the dialog again; its positive button starts a
        // chooser whose inner intent carries the URL as data.
        scan(camera, url).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(tool).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse(url), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    /** Shows the camera a frame (NV21 of its preview size) holding text as a QR code. */
    private static AlertDialog scan(Camera camera, String text) throws Exception {
        // The code is drawn at the full preview size so each luma byte maps to one matrix cell.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-resolution Y plane followed by interleaved V and U at quarter
        // resolution, so a 640×480 frame takes 307,200 + 153,600 = 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Index i in the Y plane is pixel (i % width, i / width), e.g. i = 641 at width 640 is
            // (1, 1); set cells become 0 and everything else, chroma included, becomes 200.
            frame[i] = i < size.width * size.height && code.get(i % size.width, i / size.width) ? 0 : (byte) 200;
        }
        // The frame goes to whatever preview callback the tool registered; idle runs the
        // main-looper work it leads to before the dialog is read.
        shadowOf(camera).invokePreviewCallback(frame);
        idle();
        // Fails the test if no dialog is showing after the frame.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void tapsAndPinches(Activity tool, Camera.Parameters camera) {
        // Zoom support and a maximum of 5 are set on the parameters before any gesture so the zoom
        // handling has a range to work in.
        camera.set("zoom-supported", "true");
        camera.set("max-zoom", "5");
        // A down and up with distance 0 is a single-finger tap at the screen centre, which sets
        // one focus area.
        touch(tool, ACTION_DOWN, 0);
        touch(tool, ACTION_UP, 0);
        assertEquals(1, camera.getFocusAreas().size());
        // Spreading from 100 to 160 px in two moves ends at zoom 2; closing from 300 to 250 px
        // brings it back to 1.
        pinch(tool, 100, 130, 160);
        assertEquals(2, camera.getZoom());
        pinch(tool, 300, 250);
        assertEquals(1, camera.getZoom());
    }

    /** Two fingers go down the first distance apart and move to each next distance. */
    private static void pinch(Activity tool, float... distances) {
        // Packs pointer index 1 into the action's index bits, 1 << 8 = 256, so POINTER_DOWN and
        // POINTER_UP refer to the second finger.
        int second = 1 << ACTION_POINTER_INDEX_SHIFT;
        touch(tool, ACTION_DOWN, 0);
        // The first finger lands alone at the centre; the second then joins, with both placed the
        // first distance apart around it.
        touch(tool, ACTION_POINTER_DOWN | second, distances[0]);
        for (int i = 1; i < distances.length; i++) {
            touch(tool, ACTION_MOVE, distances[i]);
        }
        // The second finger lifts at the last distance, so the final MOVE and POINTER_UP agree on
        // where both fingers are.
        touch(tool, ACTION_POINTER_UP | second, distances[distances.length - 1]);
        touch(tool, ACTION_UP, 0);
    }

    /** One finger in the middle of the screen, or two the given distance apart around it. */
    private static void touch(Activity tool, int action, float distance) {
        View screen = tool.getWindow().getDecorView();
        // A distance of 0 gives one pointer; any positive distance gives two.
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[distance > 0 ? 2 : 1];
        for (int i = 0; i < points.length; i++) {
            points[i] = new MotionEvent.PointerCoords();
            // Pointers sit at centre − distance/2 and centre + distance/2, e.g. distance 100 on a
            // 480-px-wide screen gives x = 190 and 290.
            points[i].x = screen.getWidth() / 2f + (i - 0.5f) * distance;
            points[i].y = screen.getHeight() / 2f;
        }
        // The id array always has two entries, but only the first pointerCount are read; times and
        // device id are 0 and precision is 1.
        tool.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points.length, new int[]{0, 1}, points, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static String enter(Activity tool, int field, String text, int button) {
        ((TextView) tool.findViewById(field)).setText(text);
        click(tool, button);
        // Returns the newest toast, which is an older one if the click showed none.
        return ShadowToast.getTextOfLatestToast();
    }
}
