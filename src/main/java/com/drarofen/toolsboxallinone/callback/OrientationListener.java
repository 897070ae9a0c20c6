/*
 * Callback contract for receiving azimuth, pitch and roll whenever orientation changes.
 */
package com.drarofen.toolsboxallinone.callback;

public interface OrientationListener {
    void onOrientationChanged(float azimuth, float pitch, float roll);
}
