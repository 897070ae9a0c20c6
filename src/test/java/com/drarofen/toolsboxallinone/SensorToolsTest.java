/*
 * Tests the sensor tools through the launcher, as a user reaches them, on a Robolectric device
 * whose SensorManager is filled and driven by the test. Each test registers fake sensors first,
 * then opens a tool, then pushes readings and checks what the screen shows. The checks read the
 * txtValue text, the latest toast, the compass image rotation, what the leveler view draws into a
 * recording canvas, and the vibrometer chart's data set. The no-sensor test adds nothing, so each
 * tool meets an empty SensorManager when it opens.
 */
package com.drarofen.toolsboxallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.toolactivity.CompassActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import io.dcloud.H582732EC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorToolsTest {
    /**
     * The application's SensorManager; shadowOf on it gives the Robolectric shadow that registers
     * fake sensors and delivers events.
     */
    private final SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);

    /**
     * Registers a new sensor of this type with the shadow manager. The tests call it before open,
     * so the tool can find the sensor when it starts.
     */
    private Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(manager).addSensor(sensor);
        return sensor;
    }

    /**
     * Delivers one event carrying this sensor and these values through the shadow manager, as a
     * reading from the hardware would arrive.
     */
    private void send(Sensor sensor, float... values) {
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /**
     * setup() creates, starts and resumes the tool; idling the main looper then runs what the tool
     * posted while starting, before the test checks anything.
     */
    private static Activity open(String title) {
        Activity activity = ToolScreens.open(title).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String value(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtValue)).getText().toString();
    }

    @Test
    public void singleValueScreensShowEachReadingWithItsUnit() {
        // Columns are title, sensor type, reading and expected text. The magnet row shows the
        // length of the three values: sqrt(6² + 2² + 3²) = sqrt(49) = 7.00. The other rows show
        // the first value only, with a per-tool precision: 21.46 gives 21.5, and 1013.25 gives
        // 1013.250.
        Object[][] table = {
                {"Air Pressure", Sensor.TYPE_PRESSURE, 1013.25f, "1013.250\nhPa"},
                {"Temperature", Sensor.TYPE_AMBIENT_TEMPERATURE, 21.46f, "21.5\n°C"},
                {"Humidity", Sensor.TYPE_RELATIVE_HUMIDITY, 45.04f, "45.0\n%"},
                {"Illuminance", Sensor.TYPE_LIGHT, 320f, "320.0\nlx"},
                {"Magnet Detector", Sensor.TYPE_MAGNETIC_FIELD, 6f, "7.00\nµT"},
        };
        for (Object[] row : table) {
            Sensor sensor = add((Integer) row[1]);
            Activity activity = open((String) row[0]);
            // A first reading that the second one must replace, so the row checks that the text
            // follows the latest event.
            send(sensor, 1f, 2f, 3f);
            send(sensor, (Float) row[2], 2f, 3f);
            assertEquals((String) row[0], row[3], value(activity));
        }
    }

    @Test
    public void withoutSensorsEachToolSaysSo() {
        // Rows padded with a third null element only check the toast; two-element rows also expect
        // the same message in txtValue.
        String[][] table = {
                {"Air Pressure", "No air pressure sensor"},
                {"Temperature", "No temperature sensor"},
                {"Humidity", "No humidity sensor"},
                {"Illuminance", "No light sensor"},
                {"Magnet Detector", "No magnetic field sensor"},
                {"Compass", "This device has no orientation sensor", null},
                {"Leveler", "No accelerometer", null},
                {"Vibrometer", "No accelerometer", null},
        };
        for (String[] row : table) {
            Activity activity = open(row[0]);
            // Each row opens a fresh tool, so the latest toast is the one that tool showed on
            // opening.
            assertEquals(row[0], row[1], ShadowToast.getTextOfLatestToast());
            if (row.length == 2) {
                assertEquals(row[0], row[1], value(activity));
            }
        }
    }

    @Test
    public void compassShowsHeadingAndDirectionAndTurnsTheImage() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = add(Sensor.TYPE_MAGNETIC_FIELD);
        Activity activity = open("Compass");
        // Gravity only on z means the device lies flat. The horizontal field (30, -30) then gives
        // the expected heading of 225°, labelled SW.
        send(accelerometer, 0f, 0f, 9.81f);
        send(magnetometer, 30f, -30f, -40f);
        assertEquals("225.0\u00B0(SW)", value(activity));
        // The image is turned by minus the heading.
        assertEquals(-225f, activity.findViewById(R.id.imgCompass).getRotation(), 0.1f);
        ((CompassActivity) activity).onOrientation(0, 0, 22.5);
        assertEquals("22.5\u00B0(N)", value(activity));
    }

    /** Records the circles and texts that a view draws. */
    private static class Recorder extends Canvas {
        final List<float[]> circles = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        Recorder() {
            super(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, cy, radius});
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void levelerBubbleFollowsTheTilt() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = add(Sensor.TYPE_MAGNETIC_FIELD);
        Activity activity = open("Leveler");
        View leveler = activity.findViewById(R.id.leveler);
        leveler.draw(new Recorder()); // the host draws nothing itself; this lays out the gauge
        // Right edge and top edge down: roll 35.26°, pitch 30°.
        send(accelerometer, -4.905f, -4.905f, 6.9367f);
        send(magnetometer, 0f, 30f, -40f);
        Recorder drawn = new Recorder();
        leveler.draw(drawn);
        // The draw order matters here: the first circle drawn is taken as the rim and the second
        // as the bubble.
        float[] rim = drawn.circles.get(0);
        float[] bubble = drawn.circles.get(1);
        // The bubble moves from the rim centre by radius × angle / 90: left for the roll and down
        // for the pitch. The 2 px tolerance covers using 35 for 35.26°.
        assertEquals(rim[0] - rim[2] * 35 / 90, bubble[0], 2);
        assertEquals(rim[1] + rim[2] * 30 / 90, bubble[1], 2);
        // The texts show the angles negated, to one decimal. The failure message lists every
        // recorded text.
        assertTrue(drawn.texts.toString(), drawn.texts.contains("Horizontal: -35.3"));
        assertTrue(drawn.texts.toString(), drawn.texts.contains("Vertical: -30.0"));
    }

    @Test
    public void vibrometerChartScrollsTheAverageOfTheFirstTwoValues() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        // A range of 39.2 should give a left axis of ±19.6, half the range.
        shadowOf(accelerometer).setMaximumRange(39.2f);
        Activity activity = open("Vibrometer");
        // The averages of the first two values are (2+4)/2 = 3 and (6+2)/2 = 4; z is left out.
        send(accelerometer, 2f, 4f, 9f);
        send(accelerometer, 6f, 2f, 0f);
        LineChart chart = activity.findViewById(R.id.chart);
        assertEquals(19.6f, chart.getAxisLeft().getAxisMaximum(), 1e-4);
        assertEquals(-19.6f, chart.getAxisLeft().getAxisMinimum(), 1e-4);
        LineDataSet set = chart.getData().getDataSets().get(0);
        // The set keeps 120 entries. The two readings take the last two slots, x equals the index,
        // and entry 117 still holds 0, so earlier slots start at zero.
        assertEquals(120, set.getEntryCount());
        assertEquals(3f, set.getEntryForIndex(118).getY(), 1e-6);
        assertEquals(4f, set.getEntryForIndex(119).getY(), 1e-6);
        assertEquals(119f, set.getEntryForIndex(119).getX(), 1e-6);
        assertEquals(0f, set.getEntryForIndex(117).getY(), 1e-6);
    }
}
