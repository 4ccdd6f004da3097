/*
 * Shows a camera preview behind a compass view, with a banner ad and back and more-apps buttons.
 * On API 23 and above, onCreate asks for camera and storage permissions, tries to open the camera,
 * creates a CompassSensor for the compass ImageView, and registers itself as the preview surface's
 * callback. The camera field is shared by onCreate, onResume, surfaceCreated, surfaceChanged and
 * surfaceDestroyed. Each of these may open it, configure it, start the preview or release it. The
 * field is null whenever no camera is held, and onResume and the surface callbacks use that to
 * decide whether to reopen. The compass sensor runs from onResume until onPause or onStop.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

import java.util.List;

public class TelescopeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private Camera camera;
    private CompassSensor compassSensor;

    SurfaceView surfaceView;

    /**
     * Identifies this permission request in the result callback.
     */
    public static int cameraPermissionRequestCode = 200;
    /**
     * Holds the most recent parameters read from the camera; it is refreshed in surfaceChanged
     * before being applied.
     */
    Camera.Parameters cameraParams;
    byte[] previewBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_telescope_compass);
        loadAd(this);
        // Runtime permissions exist only from API 23. The request is asynchronous, so the
        // Camera.open below can still run without permission and fail, leaving onResume to retry
        // once the dialog closes.
        if (Build.VERSION.SDK_INT >= 23)
            if (!isCameraGranted() || !isReadStorageGranted() || !isWriteStorageGranted()) {
                requestCameraPermissions();
            }

        ImageView iv_back = findViewById(R.id.back);
        ImageView iv_moreapp = findViewById(R.id.iv_moreapp);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(TelescopeCompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });



        surfaceView = (SurfaceView) findViewById(R.id.cv_cemera);
        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // there is none; it throws while the permission is missing. Either way camera stays null
        // and onResume tries again.
        try {
            camera = Camera.open();
            // When open() returned null, this call throws NullPointerException, a
            // RuntimeException, so the same empty catch absorbs it.
            cameraParams = camera.getParameters();
        } catch (RuntimeException e) {
        }
        compassSensor = new CompassSensor(this);
        compassSensor.compassView = (ImageView) findViewById(R.id.compass);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // From here on, the surface's lifecycle drives surfaceCreated, surfaceChanged and
        // surfaceDestroyed below.
        surfaceHolder.addCallback(this);
        // push-buffers surface type for the camera preview
        surfaceHolder.setType(3);
    }



    private void requestCameraPermissions() {
        // All three permissions are requested together, even when only one of them is missing.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, cameraPermissionRequestCode);

    }

    private boolean isWriteStorageGranted() {
        // 0 is PackageManager.PERMISSION_GRANTED, and the same test is used by the two checks
        // below.
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    private boolean isReadStorageGranted() {
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    private boolean isCameraGranted() {
        return ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0;
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");
    }

    @Override
    protected void onPause() {
        super.onPause();
        compassSensor.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started before the camera code so the compass runs even when the camera cannot be
        // opened.
        compassSensor.start();
        // The field is null when every earlier open failed or when surfaceDestroyed released the
        // camera. Any failure here, such as permission still denied or a surface not yet created,
        // is ignored.
        if (camera == null) {
            try {
                camera = Camera.open();
                // 90 degrees rotates the preview to match a portrait screen; the same rotation is
                // applied in surfaceCreated.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If open() throws, the field keeps whatever camera it already held.
            this.camera = Camera.open();
        } catch (RuntimeException e) {
        }
        try {
            // The holder must be attached before surfaceChanged calls startPreview. A null camera
            // throws NullPointerException here, which the catch absorbs.
            this.camera.setPreviewDisplay(holder);
            this.camera.addCallbackBuffer(this.previewBuffer);
            camera.setDisplayOrientation(90);
        } catch (Exception e2) {
            // A camera that failed to take the surface is released and the field cleared, so
            // onResume can open it again later.
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no camera there is nothing to configure or start.
        if (this.camera == null) return;
        try {
            this.cameraParams = this.camera.getParameters();

            // Sets the raw "orientation" key, which takes effect only when setParameters runs
            // below.
            this.cameraParams.set("orientation", "portrait");


            List<Integer> prevFormats = this.cameraParams.getSupportedPreviewFormats();

            for (Integer str : prevFormats) {
            }
            List<Camera.Size> sizes = this.cameraParams.getSupportedPreviewSizes();

            for (Camera.Size strSize : sizes) {
            }
            // Any failure while reading or applying parameters is ignored, and the preview still
            // starts with the camera's current settings.
            this.camera.setParameters(this.cameraParams);
        } catch (Exception e) {
        }

        Camera.Size supportedPreviewSize = this.camera.getParameters().getPreviewSize();


        // Runs on every surface size or format change, not only the first.
        this.camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // The preview is stopped before release. A null camera makes stopPreview throw, which
            // is printed rather than rethrown.
            this.camera.stopPreview();
            this.camera.release();
            // Clearing the field lets onResume or the next surfaceCreated open the camera again.
            this.camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");

        // Also reached right after onPause when the screen leaves the foreground, so the sensor is
        // stopped twice.
        compassSensor.stop();
    }
    /**
     * Builds the same test-device request and visibility listener as
     * StandardCompassActivity.loadAd, with the banner looked up in the given activity after its
     * layout is set.
     */
    public void loadAd(Activity context) {
        try {
            final AdView mAdView = (AdView) context.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("2EF1CAC376DF57B837001DDA3BDA64D8")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("0E901AE32DC6DB6273A994FD95B74A13")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("A2BFB66C454550C5AD9422505F53BA39")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                    .addTestDevice("0DA0C97B7E34F5EA478A29F58FE85D89")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("53AC93A1198DF2A328A67CC77CDD21B3")
                    .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("2D80C64CEF50B04CD53A9C28E8D07759")
                    .addTestDevice("A170654994FDE7353429C73EDCD451D5")
                    .addTestDevice("731092BE107A1973DE1A8BC71EF3699F")
                    .addTestDevice("1123E62C973C9D5A60A0E5D5256B0E14")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("B94B4A9282204063BBAAA185A6C91CC9")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("AFBF65ED7D7A66AB3E872F8601F777E1")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("E738D0F5077D6E357DC36807D15C3E65")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("D4A6DA78E335E9371482B3CAC08EE29A")
                    .addTestDevice("D69251176DC39EDF31AC2361D8B7E86E")
                    .addTestDevice("1B9CCFD3C194BF822F0654EF9DBAB895")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("0E84262E34377D2F76B881E5077E9E4F")
                    .addTestDevice("EEA9DCECBB0B6E25B0901635CFC77799")
                    .addTestDevice("6F18D10DA0DD85B03ECC0476F6FE7B87")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice("230bb963b2655b0d5e7873e216d9c2ba")
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")

                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onadfaild", "onadfaild");
                    // GONE frees the banner's layout space; a later successful load in onAdLoaded
                    // sets it back to VISIBLE.
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    // Restores a banner hidden by an earlier failed load.
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
