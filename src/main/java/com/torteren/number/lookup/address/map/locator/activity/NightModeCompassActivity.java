/*
 * Shows a compass over a live back-camera preview with a torch button, a banner ad, and back and
 * more-apps buttons. onCreate asks for camera and storage permissions on API 23 and up and opens
 * the camera once to read its parameters. It then registers the activity as the preview surface
 * callback: surfaceCreated attaches the camera, surfaceChanged sets portrait orientation and
 * starts the preview, and surfaceDestroyed releases it. onResume reopens the camera only when the
 * field is null. The camera, cameraParams and flashOn fields are shared by these lifecycle methods
 * and the torch click handler, which writes torch or off into cameraParams and applies them.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

/**
 * Implements SurfaceHolder.Callback so that the preview surface's appearance, resize and removal
 * drive opening, configuring and releasing the camera.
 */
public class NightModeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Request code sent with the combined camera and storage permission request.
     */
    public static int permissionRequestCode = 200;
    SurfaceView previewSurface;
    /**
     * Checked by onResume before it starts the preview and autofocus on a reopened camera.
     */
    boolean previewReady;
    Camera.Parameters cameraParams;
    Camera.Parameters previewParams;
    ImageView flashIcon;
    /**
     * Handed to the camera in surfaceCreated as the frame buffer, and handed back after each frame
     * by PreviewFrameCallback.
     */
    byte[] previewBuffer;
    boolean nightModeEnabled = false;
    private Camera camera;
    private boolean cameraOpened = false;
    boolean pendingPermission = false;
    /**
     * Whether the torch was last set on. The click handler flips it, and onResume forces it to
     * false when it reopens a released camera.
     */
    private boolean flashOn;
    /**
     * Read once in onCreate from the package manager. When false, the click handler shows a toast
     * and never touches the camera.
     */
    private boolean hasFlashFeature;
    int cameraFacing = 0;
    /**
     * Created in onCreate and given the layout's compass view before onResume calls start. It is
     * stopped in both onPause and onStop.
     */
    private CompassSensor compassHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nightmode_compass);
        loadAd(NightModeCompassActivity.this);
        if (Build.VERSION.SDK_INT >= 23) {
            // If any one of the three permissions is missing, all three are requested together.
            // The request does not block, so onCreate carries on before the user answers.
            if (hasCameraPermission() == false || hasReadStoragePermission() == false || hasWriteStoragePermission() == false) {
                requestCameraPermissions();
            }
        }
        compassHelper = new CompassSensor(this);
        compassHelper.compassView = findViewById(R.id.compass);

        // Camera.open() with no argument opens the first back-facing camera; it throws while the
        // permission is missing, and camera stays null until onResume opens it. The cameraParams
        // read here are what the flash click handler changes until onResume or surfaceChanged
        // replaces them.
        try {
            this.camera = Camera.open();
            this.cameraParams = camera.getParameters();
        } catch (RuntimeException ignored) {
        }

        // This only reports that the hardware has a flash, not that the camera above opened.
        hasFlashFeature =
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        cameraOpened = true;

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-apps screen opens only once AppState.isReady is true. Any exception
                // from the launcher is printed, so the click then does nothing.
                try {
                    if (AppState.isReady)
                        MoreAppLauncher.openMoreApp(NightModeCompassActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // initViews must run first, because setupFlashButton reads previewSurface and flashIcon
        // and would throw on null views.
        initViews();
        setupFlashButton();

        // Without a flash, onCreate shows an error dialog whose Ok button only sets the icon to
        // off. With a flash, toggleFlash runs while flashOn is still false, so the icon starts as
        // ic_flash_off.
        if (!hasFlashFeature) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NightModeCompassActivity.this);
            alertDialogBuilder.setTitle("Error");
            alertDialogBuilder
                    .setMessage("Sorry, your device doesn't support flash light!");
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            flashIcon.setImageResource(R.drawable.ic_flash_off);

                        }
                    });
            alertDialogBuilder.show();
            return;
        } else {
            toggleFlash();
        }


    }

    /**
     * The array order sets the order of the results the system returns for this request code.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }


    /**
     * Loads the banner into adView1 of the given activity. The banner is hidden when loading fails
     * and shown from the onAdLoaded() override. Any exception here, such as a missing view, is printed and
     * skipped, so the screen still opens without the ad.
     */
    public void loadAd(Activity activity) {
        try {
            final AdView adView = (AdView) activity.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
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
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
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

    private boolean hasWriteStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasReadStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Each check is true only for PERMISSION_GRANTED. Below API 23, install-time grants make these
     * checks pass.
     */
    private boolean hasCameraPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public void initViews() {
        previewSurface = (SurfaceView) findViewById(R.id.cv_cemera);
        flashIcon = (ImageView) findViewById(R.id.ic_flash_on);
    }

    /**
     * Only syncs the icon with flashOn: true shows ic_flash_on and false shows ic_flash_off. The
     * flag keeps its value and the camera is not touched.
     */
    private void toggleFlash() {

        if (flashOn) {
            flashIcon.setImageResource(R.drawable.ic_flash_on);
            flashOn = true;

        } else {
            flashIcon.setImageResource(R.drawable.ic_flash_off);
            flashOn = false;

        }

    }

    /**
     * Registers this activity as the surface callback and installs the torch click handler. Both
     * depend on the views found by initViews.
     */
    public void setupFlashButton() {
        SurfaceHolder holder = previewSurface.getHolder();
        holder.addCallback(this);

        // PUSH_BUFFERS is the surface type that old platform versions need for a camera preview.
        // Later versions set it on their own and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        flashIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (hasFlashFeature) {
                        if (flashOn == true) {
                            Log.e("Flash buttone if", "flash onClick::::::: " + flashOn);
                            flashIcon.setImageResource(R.drawable.ic_flash_off);
                            // cameraParams holds whatever onCreate, onResume or surfaceChanged
                            // last read, and setParameters applies it to the camera held now.
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cameraParams);
                            flashOn = false;
                        } else {
                            Log.e("Flash buttone else", "flash onClick: ::::::::" + flashOn);
                            flashIcon.setImageResource(R.drawable.ic_flash_on);
                            // If the camera never opened, cameraParams is null and this line
                            // throws after the icon has already been set on. The catch below then
                            // resets the icon to off, and flashOn stays false.
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParams);
                            flashOn = true;
                        }

                    } else {
                        Log.e("", "onClick: " + flashOn);
                        Toast.makeText(NightModeCompassActivity.this, "Flash not allow", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (cameraParams != null)
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashIcon.setImageResource(R.drawable.ic_flash_off);
                    Toast.makeText(NightModeCompassActivity.this, "Flash not allow", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the camera for the new surface. If onCreate or onResume already holds it, Camera.open
     * throws, the exception is ignored, and the existing camera object is used.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            this.camera = Camera.open();
        } catch (RuntimeException ignored) {
        }
        // A failure while attaching the surface or the frame buffer releases the camera and clears
        // the field. surfaceChanged then returns early, and the next onResume reopens the camera.
        try {
            camera.setPreviewDisplay(holder);
            camera.addCallbackBuffer(previewBuffer);
            // Frames are written into previewBuffer, and the callback must hand the buffer back
            // after each frame or no further frames arrive.
            camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback());
        } catch (Exception exception) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // No camera is held when both the open in surfaceCreated and the attach failed.
        if (camera == null) return;
        try {
            // Fresh parameters are read into both fields, and only cameraParams is applied.
            // Failures while setting them are ignored, and the preview below is started anyway.
            cameraParams = camera.getParameters();
            previewParams = camera.getParameters();
            previewParams.set("orientation", "portrait");
            cameraParams.set("orientation", "portrait");
            // Rotates the preview by 90 degrees so the back camera's landscape frames show upright
            // in a portrait layout.
            camera.setDisplayOrientation(90);
            for (Integer integer : cameraParams.getSupportedPreviewFormats()) {
            }
            for (Camera.Size size : cameraParams.getSupportedPreviewSizes()) {
            }
            camera.setParameters(cameraParams);
        } catch (Exception exception) {
        }

        camera.getParameters().getPreviewSize();
        camera.startPreview();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Releasing the camera lets other apps open it, and the null camera field is what
            // onResume checks before reopening. If the camera is already null, the resulting
            // exception is printed and ignored.
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");

    }

    @Override
    protected void onPause() {
        super.onPause();
        compassHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // because we close the compass in onPause().
        compassHelper.start();
        // Reopen only after a release. Preview and autofocus start only when previewReady is set.
        // A released camera has its torch off, so flashOn and the icon are reset to off.
        if (camera == null) {
            flashOn = false;
            toggleFlash();
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(previewSurface.getHolder());
                if (previewReady) {
                    camera.startPreview();
                    camera.autoFocus(autoFocusCallback);
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * The compass is stopped here as well as in onPause, so stop() can run twice in a row.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");
        compassHelper.stop();
    }

    /**
     * Gives the shared buffer back to the camera after each frame and never reads the frame data.
     * It checks the activity's field rather than the callback argument, so nothing is queued after
     * surfaceDestroyed clears it.
     */
    class PreviewFrameCallback implements Camera.PreviewCallback {
        public synchronized void onPreviewFrame(byte[] data, Camera camera) {
            if (NightModeCompassActivity.this.camera != null)
                NightModeCompassActivity.this.camera.addCallbackBuffer(previewBuffer);
        }
    }

    /**
     * Passed to autoFocus in onResume when the camera is reopened and previewReady is set.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener();
    boolean autoFocusReady = true;

    /**
     * Sets autoFocusReady back to true when each focus pass ends, whether it succeeded or not.
     */
    class AutoFocusListener implements Camera.AutoFocusCallback {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusReady = true;
        }
    }

}
