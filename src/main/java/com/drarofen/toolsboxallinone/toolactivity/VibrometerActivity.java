/*
 * Plots a scrolling line of the last 120 readings from a LevelSensor, one point per
 * onOrientationChanged callback, each point the mean of the first two angles. The entries list,
 * its data set and the chart are built once in onCreate and then updated in place. The sensor is
 * started in onResume and stopped in onPause, and the y-axis spans plus and minus half the
 * sensor's reported maximum range.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.os.Bundle;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.callback.OrientationListener;
import com.drarofen.toolsboxallinone.custom.LevelSensor;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.List;

public class VibrometerActivity extends BaseActivity implements OrientationListener {
    private LevelSensor levelSensor;
    private LineChart chart;
    private LineDataSet dataSet;
    private LineData chartData;
    private float axisLimit;
    /**
     * Number of points kept on screen; entries always holds exactly this many, since appendEntry
     * only replaces items.
     */
    private final int sampleCount = 120;
    List<Entry> entries = new ArrayList<Entry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibrometer);
        setTitle(R.string.vibrometer_name);

        levelSensor = new LevelSensor(this, this);
        chart = findViewById(R.id.chart);

        // Pre-filled with zeros so that appendEntry can shift by index starting from the first
        // reading.
        for (int i = 0; i < sampleCount; i++) {
            entries.add(new Entry(0, 0));
        }
        dataSet = new LineDataSet(entries, getString(R.string.vibrometer_name));
        dataSet.setColor(getResources().getColor(R.color.blue));
        dataSet.setValueTextColor(getResources().getColor(R.color.dark_gray));
        dataSet.setDrawCircles(false);

        chartData = new LineData();
        chartData.addDataSet(dataSet);
        chartData.setDrawValues(false);

        chart.setData(chartData);

        Description description = new Description();
        description.setText(getString(R.string.vibrometer_guide));
        chart.setDescription(description);
        chart.getAxisRight().setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        // Half the sensor's maximum range, with 10 used instead whenever the cast truncates that
        // half to zero. Example: a maximum of 1.5 gives 0.75, which truncates to 0 and is replaced
        // by 10.
        axisLimit = levelSensor.getMaxRange() / 2.0f;
        if ((int)axisLimit == 0) {
            axisLimit = 10;
        }
        leftAxis.setAxisMaximum(axisLimit);
        leftAxis.setAxisMinimum(-axisLimit);
        leftAxis.setDrawLabels(false);

        chart.getXAxis().setDrawLabels(false);

        //Hide legend
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
    }

    @Override
    public void onOrientationChanged(final float azimuth, final float pitch, final float roll) {
        appendEntry(azimuth, pitch, roll);
    }

    private void appendEntry(float azimuth, float pitch, float roll) {
        // Shifts every value one place left and rewrites each x as its new index, dropping the
        // oldest point; this also replaces the all-zero x values of the initial fill.
        for (int i = 0; i < sampleCount - 1; i++) {
            entries.set(i, new Entry(i, entries.get(i + 1).getY()));
        }
        //Take an average of the first two values
        entries.set(sampleCount - 1, new Entry(sampleCount - 1.0f, (azimuth + pitch) / 2));

        // The data set, the chart data and the chart are each told of the change before invalidate
        // redraws the chart.
        dataSet.notifyDataSetChanged();
        chartData.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.setVisibleXRangeMaximum(sampleCount);
        chart.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        levelSensor.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        levelSensor.stop();
    }
}
