package app.checkdeposit;

import android.view.View;

/**
 * This class is the OnClickListener that takes a picture with the camera
 * of the CheckCameraFragment.
 *
 */
public class CapturePhotoListener implements View.OnClickListener {
	
	public final CheckCameraFragment host;
	
	public CapturePhotoListener(CheckCameraFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		// Clearing previewActive blocks a second takePicture until the preview is running again.
		if(host.camera != null && host.previewActive) {
			host.camera.takePicture(host.shutterCallback, null, host.pictureCallback);
			host.previewActive = false;
		}
	}

}
