package app.checkdeposit;

import android.view.View;

/**
 * This class is the OnClickListener that hides the taken picture and
 * restarts the camera preview of the CheckCameraFragment.
 *
 */
public class ResumePreviewListener implements View.OnClickListener {
	public final CheckCameraFragment host;
	
	public ResumePreviewListener(CheckCameraFragment host) {
		this.host = host;
	}
	
	@Override
	public void onClick(View view) {

		// Hides the shown photo first; host.camera must be non-null when this runs.
		host.setPreviewState("invisible");
		host.camera.startPreview();
	}

}
