/*
 * Receives roll, pitch and azimuth, which OrientationSensor supplies in degrees.
 */
package com.drarofen.toolsboxallinone.custom;

public interface OrientationCallback {
    void onOrientation(double roll, double pitch, double azimuth);
}
