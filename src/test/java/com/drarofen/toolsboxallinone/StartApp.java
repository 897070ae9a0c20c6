/*
 * Prepares a fake phone, then drives the app once and dumps the result. A permission grant, a back
 * camera, a sine-wave microphone and one sensor of each listed type are all installed before any
 * activity starts. The launcher starts next, and the chosen tool if one is named, which gets a
 * first frame and then one reading per sensor. The main looper is idled so posted updates run. The
 * decor view is then drawn into one bitmap, written as PNG, and the visible non-empty texts are
 * printed.
 */
package com.drarofen.toolsboxallinone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.FileOutputStream;

/**
 * The start: runs the app on Robolectric, the host standing in for the phone. Shows the launcher,
 * or with -Dtool="title" the tool tapped in it, saves the screen as target/screen.png and prints
 * its texts. The host gets a back camera, a microphone, the permissions and each sensor with one
 * reading.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Parallel to READINGS: entry i of each belongs to the same sensor, so both arrays must keep
     * the same order and length.
     */
    private static final int[] SENSORS = {Sensor.TYPE_PRESSURE, Sensor.TYPE_AMBIENT_TEMPERATURE,
            Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER};
    /**
     * Scalar sensors get one value; the magnetic field and the accelerometer get x, y, z.
     */
    private static final float[][] READINGS = {{1013.25f}, {21.5f}, {45f}, {320f}, {22f, 5f, -40f}, {0.5f, 1f, 9.7f}};

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Reports that a camera feature exists and adds camera 0 as back-facing, so a camera
        // lookup finds it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Feeds a 440 Hz sine of amplitude 3000 at 44100 samples per second. t survives across
        // reads, so the wave continues without a jump. For example, t = 25 gives 2π·440·25/44100 ≈
        // 1.57 rad, a sample near the 3000 peak. Returning size means every read is filled
        // completely.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    buffer[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * t / 44100.0));
                }
                return size;
            }
        });
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        for (int type : SENSORS) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }

        Activity screen = ToolScreens.startLauncher();
        View root = screen.getWindow().getDecorView();
        // The bitmap is sized from the launcher's decor view and reused for a tool screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // With no tool property the value is empty, and only the launcher is shown.
        String tool = System.getProperty("tool", "");
        if (!tool.isEmpty()) {
            screen = ToolScreens.open(tool).get();
            root = screen.getWindow().getDecorView();
            // A first frame, as on a phone, before the readings arrive.
            root.draw(new Canvas(bitmap));
            for (int i = 0; i < SENSORS.length; i++) {
                // getDefaultSensor finds the sensors added above. The two-argument send limits
                // delivery to listeners of that sensor.
                Sensor sensor = sensorManager.getDefaultSensor(SENSORS[i]);
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensor).setValues(READINGS[i]).build(), sensor);
            }
            Thread.sleep(300);
        }
        // Runs everything posted to the main looper so far, including the screen updates from the
        // readings.
        shadowOf(Looper.getMainLooper()).idle();

        // This second draw overwrites the first frame with the final state.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws
        // FileNotFoundException if target does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getTitle() + " (saved as target/screen.png)");
        // texts gives the visible TextViews, buttons included, in drawing order; empty ones are
        // skipped.
        for (TextView view : ToolScreens.texts(root)) {
            if (view.getText().length() > 0) {
                System.out.println(view.getText());
            }
        }
    }
}
