/*
 * Full-screen camera capture step for one side of a check, using the legacy
 * android.hardware.Camera API. onCreateView wires the views, puts the screen in capture mode and
 * hands the preview surface to CameraSurfaceCallback. The camera itself is opened in onResume and
 * released in onPause or by the close button. The shutter button runs CapturePhotoListener;
 * pictureCallback then switches to preview mode, gives the captured bytes to SavePhotoListener and
 * lets ResumePreviewListener handle a retake. These helpers receive the fragment and share its
 * public view and camera fields.
 */
package app.checkdeposit;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fscequipt.netxinvestor.R;

public class CheckCameraFragment extends Fragment {
	
	/**
	 * Passed to Camera.open; id 0 is the first camera the device lists.
	 */
	public static final int DEFAULT_CAMERA_ID = 0; 
	public ImageView retakeButton,saveButton,closeButton,takePictureButton;
	public boolean previewActive = false; 
	/**
	 * Non-null only between onResume and the next onPause or close tap.
	 */
	public Camera camera; 
	public TextView instructionText;
	public SurfaceView surfaceView;
	public int checkSide;
	public View progressContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.preview_layout,
				container, false);
		// Bundle.getInt gives 0 for a missing EXTRA_CHECK_SIDE, so only a value of 1 labels the
		// watermark as the front.
		Bundle extras=getActivity().getIntent().getExtras();
		checkSide = extras.getInt("EXTRA_CHECK_SIDE");
		boolean isTablet=extras.getBoolean("EXTRA_IS_TABLET");
		TextView instructions = (TextView) (view.findViewById(R.id.watermark_text));
		instructions.setText((checkSide == 1) ? "FRONT OF CHECK":"BACK OF CHECK" );
		retakeButton = (ImageView)view.findViewById(R.id.retake_photo);
		saveButton = (ImageView)view.findViewById(R.id.save_image);
		closeButton = (ImageView)view.findViewById(R.id.close_camera);
		  // Releasing and nulling the camera before finishing frees it, and a later onPause skips a
		  // second release.
		  closeButton.setOnClickListener(new View.OnClickListener() { 
			    @Override 
			    public void onClick(View v) { 
			    	if(CheckCameraFragment.this.camera != null){
			    		CheckCameraFragment.this.camera.release(); 
				    	CheckCameraFragment.this.camera = null;
			    	}
			    	CheckCameraFragment.this.getActivity().finish();
			    } 
			  });
		takePictureButton= (ImageView)view.findViewById(R.id.deposit_camera_takePictureButton);
		instructionText = (TextView)view.findViewById(R.id.instruction_text);
		// Must follow the lookups above, since it touches all four buttons and instructionText.
		setPreviewState("invisible"); 
		bindCaptureListener(); 
		
	    progressContainer = (View)view.findViewById(R.id.deposit_camera_progressContainer);
	    progressContainer.setVisibility(View.INVISIBLE);
			
		ImageView previewAfterView = (ImageView)view.findViewById(R.id.image_preview);
		
		surfaceView = (SurfaceView)view.findViewById(
				R.id.deposit_camera_surfaceView);
		SurfaceHolder holder = surfaceView.getHolder();
		// Needed for camera preview on old Android versions; later versions ignore the type.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(new CameraSurfaceCallback(CheckCameraFragment.this));
		
		return view;
	}
	
	  public Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() { 
		    @Override 
		    public void onShutter() { 
		    	
		    } 
		  };
		  
		  /**
		   * Pairs with onResume, so each Camera.open(0) is matched by one release.
		   */
		  @Override 
		public void onPause() { 
			super.onPause();
			
			if (this.camera != null) { 
				this.camera.release(); 
				this.camera = null; 
			} 
		} 
		
		@TargetApi(9) 
		@Override 
		public void onResume() { 
			super.onResume();
			
			this.camera = Camera.open(CheckCameraFragment.DEFAULT_CAMERA_ID);         
		} 
		
		public final void bindCaptureListener() { 
			
		

			takePictureButton.setOnClickListener(new CapturePhotoListener(CheckCameraFragment.this)); 
		} 
		
		/**
		 * Any state other than "visible", ignoring case, gives capture mode; in both modes
		 * previewActive ends up true.
		 */
		public final void setPreviewState(String state) {
			this.previewActive = true;
			boolean isPreview = state.equalsIgnoreCase("visible");
			if (isPreview) {
				this.retakeButton.setVisibility(View.VISIBLE);
				this.saveButton.setVisibility(View.VISIBLE);
				takePictureButton.setVisibility(View.INVISIBLE);
				closeButton.setVisibility(View.INVISIBLE);
				this.instructionText.setText("PREVIEW");
			} else {
				this.retakeButton.setVisibility(View.INVISIBLE);
				this.saveButton.setVisibility(View.INVISIBLE);
				takePictureButton.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
				this.instructionText.setText(getString(R.string.instruction));
			}
		}
		
		public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() { 
		    @Override 
		    public void onPictureTaken(final byte[] imageData, Camera c) { 
		    	// Fresh listeners per shot, so save receives this capture's byte array rather than
		    	// an earlier one.
		    	setPreviewState("visible"); 
		    	
		    	retakeButton.setOnClickListener(new ResumePreviewListener(CheckCameraFragment.this)); 
		    	saveButton.setOnClickListener(
		    			new SavePhotoListener(CheckCameraFragment.this, imageData)); 
		    } 
		}; 

}
