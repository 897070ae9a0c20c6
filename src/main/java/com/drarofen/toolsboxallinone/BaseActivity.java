package com.drarofen.toolsboxallinone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the stored language, asks for the camera (request 3001) and
 * microphone (request 3000) permissions, and requests an interstitial ad when a tool is left with
 * Back.
 */
public class BaseActivity extends AppCompatActivity {
    protected static final int CAMERA_REQUEST = 3001;
    protected static final int AUDIO_REQUEST = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * True when the permission of requestCode is held; otherwise asks for it and returns false,
     * and the result arrives in the granted or denied callbacks.
     */
    public boolean checkAndRequestPermission(int requestCode) {
        String permission = requestCode == CAMERA_REQUEST
                ? Manifest.permission.CAMERA : Manifest.permission.RECORD_AUDIO;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == CAMERA_REQUEST) {
            if (granted) {
                onCameraPermissionGranted();
            } else {
                onCameraPermissionDenied();
            }
        } else if (requestCode == AUDIO_REQUEST && granted) {
            onAudioPermissionGranted();
        }
    }

    public void onCameraPermissionGranted() {
    }

    public void onCameraPermissionDenied() {
    }

    public void onAudioPermissionGranted() {
    }

    /**
     * Stand-in for the ad service, which is not part of this build: no ad is loaded or shown.
     */
    public void requestInterstitialAd() {
    }

    @Override
    public void onBackPressed() {
        requestInterstitialAd();
        super.onBackPressed();
    }
}
