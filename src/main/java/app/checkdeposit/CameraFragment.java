/*
 * Captures one side of a check with the Camera2 API and returns the saved JPEG to the activity
 * that started it. onResume opens the camera at once, or waits until the texture's surface arrives
 * through the SurfaceTextureListener. openCamera picks a device and creates a one-image JPEG
 * reader. The opened device starts a session over the preview and reader surfaces, and the shutter
 * sends one still request to the reader. onImageAvailable copies the bytes and savePhoto writes
 * them, sets the result and finishes the activity, while onPause and the failure callbacks release
 * everything through closeCamera.
 */
package app.checkdeposit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fscequipt.netxinvestor.R;
import com.solteto.nxcheckdeposit.views.AutoFitTextureView;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/**
 * Camera 2 screen for one side of a check, used when the preference cameraType is "Camera2". The
 * preview fills an AutoFitTextureView; the shutter takes a JPEG, which is saved in the app's files
 * and returned under the same extras as CheckCameraFragment (EXTRA_PHOTO_FILENAME,
 * EXTRA_CHECK_SIDE).
 */
public class CameraFragment extends Fragment implements TextureView.SurfaceTextureListener, ImageReader.OnImageAvailableListener {
    public AutoFitTextureView textureView;
    public ImageView takePictureButton;
    /**
     * These three stay null until the camera opens and are reset to null by closeCamera;
     * takePicture checks only captureSession before using the others.
     */
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public ImageReader imageReader;
    /**
     * Main-looper handler given to every camera and image-reader callback, so they run on the same
     * thread as the lifecycle and click methods.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read from the launching intent with a default of 1 and sent back unchanged with the photo,
     * so the caller knows which side it received.
     */
    public int checkSide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        checkSide = getActivity().getIntent().getIntExtra("EXTRA_CHECK_SIDE", 1);
        FrameLayout layout = new FrameLayout(getActivity());
        textureView = new AutoFitTextureView(getActivity(), null);
        // 4:3 matches the 1600 x 1200 capture size chosen in openCamera (1600 / 1200 = 4 / 3).
        textureView.setAspectRatio(4, 3);
        layout.addView(textureView);
        takePictureButton = new ImageView(getActivity());
        takePictureButton.setImageResource(R.drawable.btn_camera);
        takePictureButton.setContentDescription("Take picture");
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        layout.addView(takePictureButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause the surface may still exist, and its available callback will not arrive
        // again, so the camera is opened directly; otherwise opening waits for
        // onSurfaceTextureAvailable.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera device is released whenever the screen pauses and reopened by onResume.
        closeCamera();
    }

    /** Opens the first back-facing camera, or the first camera there is; the permission is asked for before this screen starts. */
    @SuppressLint("MissingPermission")
    public void openCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            // With no cameras nothing is created, so captureSession stays null and the shutter
            // does nothing.
            if (ids.length == 0) {
                return;
            }
            // The first id is the default for devices without a back lens; the loop replaces it
            // with the first back-facing id, e.g. ids "1" (front) and "0" (back) choose "0".
            String chosen = ids[0];
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    chosen = id;
                    break;
                }
            }
            imageReader = ImageReader.newInstance(1600, 1200, ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(this, handler);
            // Opening is asynchronous: cameraDevice is set only in onOpened, which then starts the
            // preview. Disconnect and error both call closeCamera, which also closes the reader
            // made above.
            manager.openCamera(chosen, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    closeCamera();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    closeCamera();
                }
            }, handler);
        } catch (CameraAccessException e) {
            closeCamera();
        }
    }

    public void startPreview() {
        try {
            // Both the preview and reader surfaces are listed here because a capture request may
            // only target surfaces configured in its session.
            final Surface preview = new Surface(textureView.getSurfaceTexture());
            cameraDevice.createCaptureSession(Arrays.asList(preview, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // Storing the session before the repeating request is what enables takePicture
                    // once configuration finishes.
                    captureSession = session;
                    try {
                        CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(preview);
                        // The repeating request targets only the preview, so the reader gets
                        // frames only from the one-shot still request.
                        session.setRepeatingRequest(request.build(), null, handler);
                    } catch (CameraAccessException e) {
                        closeCamera();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    closeCamera();
                }
            }, handler);
        } catch (CameraAccessException e) {
            closeCamera();
        }
    }

    public void takePicture() {
        if (captureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(imageReader.getSurface());
            // The photo arrives through the reader's onImageAvailable, so no capture callback is
            // passed.
            captureSession.capture(request.build(), null, handler);
        } catch (CameraAccessException e) {
            closeCamera();
        }
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // acquireLatestImage returns null when no image is queued, in which case nothing is saved.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        // A JPEG image carries its whole encoded file in the single plane 0, so its remaining
        // bytes are the file.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] jpeg = new byte[buffer.remaining()];
        buffer.get(jpeg);
        // Closing after the copy hands the buffer back to the reader, whose limit is one image.
        image.close();
        savePhoto(jpeg);
    }

    /** Saves the photo under a new name and returns it to the calling screen. */
    public void savePhoto(byte[] jpeg) {
        String fileName = UUID.randomUUID().toString() + ".jpg";
        Activity activity = getActivity();
        // MODE_PRIVATE places the file in the app's private files directory, and only the name is
        // returned, so the caller resolves it there.
        try (FileOutputStream out = activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(jpeg);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_PHOTO_FILENAME", fileName);
            intent.putExtra("EXTRA_CHECK_SIDE", checkSide);
            activity.setResult(Activity.RESULT_OK, intent);
        } catch (Exception e) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        // The camera is released before finishing; the later onPause call to closeCamera then
        // finds only nulls.
        closeCamera();
        activity.finish();
    }

    /**
     * Closes session, then device, then reader, nulling each, so repeated calls from failures,
     * savePhoto and onPause do no extra work.
     */
    public void closeCamera() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
