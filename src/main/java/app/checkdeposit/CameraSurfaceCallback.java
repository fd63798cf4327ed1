/*
 * Ties the host fragment's camera to the preview surface over the surface's lifetime: creation
 * attaches the holder as the preview display, a change sets the focus mode and the largest preview
 * size and then starts the preview, and destruction stops and releases the camera. All three
 * callbacks read and write the host's camera and previewActive fields. Any failure releases the
 * camera and sets it to null, so later callbacks stop at their null check.
 */
package app.checkdeposit;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * This class is the SurfaceHolder.Callback used in CheckCameraFragment
 *
 */
public class CameraSurfaceCallback implements SurfaceHolder.Callback {

	public final CheckCameraFragment host;
	
	public CameraSurfaceCallback(CheckCameraFragment host) {
		super();
		this.host = host;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The camera can already be null if it was never opened or an earlier failure released
			// it.
			if(host.camera == null) return;
			host.camera.setPreviewDisplay(holder);
		} catch(IOException exception) {
			host.camera.release();
			host.camera = null;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		if(host.camera == null) return;
		
		Camera.Parameters parameters = host.camera.getParameters();

		// Continuous video focus is requested only on devices that report autofocus and list that
		// focus mode.
		if (host.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
		}
		
		// use the largest supported preview size
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		// The key is pixel count (width times height), and on a tie the earlier size stays; for
		// example, 640x480 (307200) followed by 1280x720 (921600) selects 1280x720.
		Camera.Size mSize = sizes.get(0);
		int mMax = mSize.width * mSize.height;
		for (Camera.Size size : sizes) {
			int mRes = size.width * size.height;
			if (mRes > mMax) {
				mSize = size;
				mMax = mRes;
			}
		}
		parameters.setPreviewSize(mSize.width, mSize.height);
		Log.i("path","resolution----->>>>>>>>>>>"+mSize.width+" "+mSize.height);
		host.camera.setParameters(parameters);
	
		try {
			host.camera.startPreview();
			// previewActive becomes true only after startPreview returns, and CapturePhotoListener
			// takes a picture only while this flag is set.
			host.previewActive = true;
		} catch (Exception e) {
			host.camera.release();
			host.camera = null;
		}

	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(host.camera == null) return;
		host.camera.stopPreview();
		host.camera.setPreviewCallback(null);
		host.camera.release();
		host.camera = null;		
	}	

}
