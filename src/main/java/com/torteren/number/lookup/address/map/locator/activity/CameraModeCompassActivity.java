/*
 * Shows a live back-camera preview behind a compass image. On API 23 and later, onCreate requests
 * camera and storage permissions when any of them is missing. It then tries to open the camera,
 * wires CompassSensor to the compass view and registers for surface callbacks. The camera field is
 * shared by the lifecycle methods and the surface callbacks: onCreate, onResume and surfaceCreated
 * each try to open it, surfaceChanged applies parameters and starts the preview, and
 * surfaceDestroyed stops and releases it and sets it back to null. CompassSensor is started in
 * onResume and stopped in onPause and onStop.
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

public class CameraModeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Request code sent with the permission request, so a result for this request can be told
     * apart from others.
     */
    public static int permissionRequestCode = 200;

    /**
     * Null whenever no camera is open: before a successful open, after a failed setup in
     * surfaceCreated, and after surfaceDestroyed.
     */
    private Camera camera;
    private CompassSensor compassSensor;

    SurfaceView surfaceView;
    byte[] picBuffer;
    /**
     * Filled in onCreate and refreshed in surfaceChanged before new values are applied.
     */
    Camera.Parameters parms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameramode_compass);

        loadAdView(this);

        // Below API 23 these permissions are granted at installation. From API 23 the check runs,
        // and if any one of the three is missing, all three are requested. The request is
        // asynchronous, so the code below runs before the user answers.
        if (Build.VERSION.SDK_INT >= 23
                && (!hasCameraPermission() || !hasReadStoragePermission() || !hasWriteStoragePermission())) {
            requestAppPermissions();
        }

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView Ivmoreapp = (ImageView) findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Ivmoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(CameraModeCompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


//        --------------------------------------------Camera Code -----------------------------

        surfaceView = (SurfaceView) findViewById(R.id.cv_cemera);
        // Opens the first back-facing camera and throws RuntimeException if it is unavailable,
        // held by another app or not yet permitted; camera then stays null and onResume tries again.
        try {
            camera = Camera.open();
            parms = camera.getParameters();
        } catch (RuntimeException e) {
        }
        compassSensor = new CompassSensor(this);
        // The compass view is assigned here, before onResume starts the sensor.
        compassSensor.compassView = (ImageView) findViewById(R.id.compass);

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // This surface type was needed for camera preview on old platform versions; later versions
        // set it on their own.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }


    private void requestAppPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        }, permissionRequestCode);
    }

    private boolean hasWriteStoragePermission() {
        // 0 is PackageManager.PERMISSION_GRANTED, so each check is true only for a granted
        // permission.
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    private boolean hasReadStoragePermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    private boolean hasCameraPermission() {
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
        this.compassSensor.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the sensor on every resume, paired with the stop in onPause.
        this.compassSensor.start();

        // Reopens only when camera is null. That happens after surfaceDestroyed released it on
        // leaving the screen, or after the open in onCreate failed for lack of permission. Any
        // failure here is swallowed, and the surface callbacks get another chance.
        if (camera == null) {try {camera = Camera.open();

            // 90 degrees rotates the preview to match the portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception exception) { }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");
        // Stops the sensor again, so it is also stopped on paths that reach onStop.
        this.compassSensor.stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {try {camera = Camera.open();
    } catch (RuntimeException e) {}
        try {camera.setPreviewDisplay(holder);
            // Hands picBuffer to the camera as a preview callback buffer.
            camera.addCallbackBuffer(picBuffer);
            camera.setDisplayOrientation(90);
        } catch (Exception t) {
            // On any setup failure, the camera is released so other apps can use it, and set to
            // null so later calls see it as closed.
            if (camera != null) {camera.release();
                camera = null;
            }
        }
    }

    /**
     * Same banner setup as the call-log screen: test devices get test ads, the banner hides when
     * loading fails and shows when an ad arrives, and any exception is printed.
     */
    public void loadAdView(Activity activity) {
        try {
            AdView adView = (AdView) activity.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")

                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1")
                    .addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")

                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E")
                    .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")

                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")
                    .build();

            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onadfaild", "onadfaild");
                    adView.setVisibility(View.GONE);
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
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A null camera, for example when every open failed, leaves the surface without a preview.
        if (camera == null) return;
        try {
            parms = camera.getParameters();
            // A raw key-value parameter rather than a typed setter. It is sent along with the rest
            // in setParameters.
            parms.set("orientation", "portrait");
            List<Integer> formats = parms.getSupportedPreviewFormats();
            for (Integer i : formats) {
            }

            List<Camera.Size> ss = parms.getSupportedPreviewSizes();
            for (Camera.Size s : ss) {
            }
            // If the camera rejects the parameter set, the exception is swallowed and the preview
            // below still starts with the camera's previous settings.
            camera.setParameters(parms);
        } catch (Exception e) {
        }
        Camera.Size fs = camera.getParameters().getPreviewSize();

        // Starts or restarts the preview each time the surface changes size or format.
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // The preview is stopped before release. If camera is null, for example because it
            // never opened, the exception is caught and printed.
            camera.stopPreview();
            camera.release();
            // Setting camera to null lets onResume reopen it when the user returns.
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
