/*
 * Turns the captured JPEG bytes into a resized, cropped and recompressed image. It writes the
 * image to a private app file with a random UUID name, returns a result to the calling activity
 * and then finishes that activity. On success the result intent carries the file name and the
 * fragment's checkSide. If opening, writing or closing the stream throws, the activity gets
 * RESULT_CANCELED instead.
 */
package app.checkdeposit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * This class is the click listener used in CheckCameraFragment
 * to save the taken photo and return it to the calling activity.
 *
 */
public class SavePhotoListener implements View.OnClickListener {

	public final CheckCameraFragment fragment;
	public final byte[] photoData;

	public SavePhotoListener(CheckCameraFragment fragment, byte[] photoData) {
		super();
		this.fragment = fragment;
		this.photoData = photoData;
	}

	@Override
	public void onClick(View view) {

		String fileName = UUID.randomUUID().toString()+ ".jpg";
		FileOutputStream stream = null;
		boolean success = true;

		Bitmap pictureBitmap = BitmapFactory.decodeByteArray (photoData, 0, photoData.length);
		// newWidth holds the height that keeps the aspect ratio at a width of 1600, using integer
		// division; for example, a 3200x2400 photo gives 2400*1600/3200 = 1200.
		int newWidth = pictureBitmap.getHeight() * 1600 / pictureBitmap.getWidth();
		Bitmap sized = Bitmap.createScaledBitmap(pictureBitmap, 1600, newWidth, true);

		// Crops 90 pixels from the left and 110 from the top, keeps a band 1325 pixels wide, and
		// drops 260 rows in total (110 at the top, 150 at the bottom); a height of 1200 leaves 940
		// rows.
		Bitmap sd = Bitmap.createBitmap(sized,90,110,1325,sized.getHeight()-220-40);

		ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
		// Recompresses at JPEG quality 30 out of 100 before the bytes are written.
		sd.compress(Bitmap.CompressFormat.JPEG, 30, stream1);

		byte[] img_to_save = stream1.toByteArray();

		try {

			stream = fragment.getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
			stream.write(img_to_save);
		} catch (Exception exception) {
			success = false;
		} finally {

			if(stream != null) {
				try {
					stream.close();
				} catch (Exception exception) {
					// A failed close also counts as failure, so the caller never receives
					// RESULT_OK for a file whose write may not have finished.
					success = false;
				}
			}

		}

		String message = null;

		if(success) {

			Intent intent = new Intent();
			intent.putExtra("EXTRA_PHOTO_FILENAME", fileName);
			intent.putExtra("EXTRA_CHECK_SIDE", fragment.checkSide);
			fragment.getActivity().setResult(Activity.RESULT_OK, intent);
			message = "JPEG saved at " + fileName;

		} else {
			fragment.getActivity().setResult(Activity.RESULT_CANCELED);
			message = "Photo is not saved !";
		}

		Log.i("CheckDepositCameraFragment", message);
		fragment.getActivity().finish();
	}

}
