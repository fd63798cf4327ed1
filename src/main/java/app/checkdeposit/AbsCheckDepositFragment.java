/*
 * Base for the check deposit pages. It turns a camera result into stored image bytes and a scaled
 * preview for the front or back of a check. It also sends an account verification request whose
 * reply updates stored settings and moves to another screen. onActivityResult reads the photo file
 * named in the result and stores its bytes in checkData, then calls loadCheckImage and the
 * onCheckImageLoaded hook before deleting the file. checkData, frontImageView and backImageView
 * must be set before a photo result arrives, and AccountVerifyHandler handles the reply to
 * verifyAccount.
 */
package app.checkdeposit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import app.deposit.adapters.CheckDepositData;
import app.deposit.adapters.CheckImage;
import app.api.PageArguments;
import app.api.Node;
import app.api.Request;
import app.api.Session;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.ScreenIntent;
import app.http.client.SettingsBag;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

abstract public class AbsCheckDepositFragment extends ScreenFragment implements View.OnClickListener {
    /**
     * Shared by the result handling and loadCheckImage: the photo record, raw bytes and preview
     * drawable for side 1 (front) and side 2 (back).
     */
    public CheckDepositData checkData;
    public String logTag;
    public ImageView frontImageView;
    public ImageView backImageView;
    public CheckDepositFragment parent;

    public AbsCheckDepositFragment() {
        super();
        logTag = "AbsCheckDepositFragment";
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored. Results with another request code pass through
        // untouched, because each page compares against its own getCheckRequestCode.
        if (resultCode != Activity.RESULT_OK)
            return;
        if(requestCode == getCheckRequestCode()) {
            try
            {
                // take photo
                String filename = data.getStringExtra("EXTRA_PHOTO_FILENAME");
                // Side 1 is the front and 2 the back. The default 0 means the extra is missing,
                // and the whole result is then skipped.
                int checkSide = data.getIntExtra("EXTRA_CHECK_SIDE", 0);
                if(filename != null && checkSide != 0)
                {
                    Log.i(logTag, "filename: " + filename);
                    // Create a new CheckImage object for the check data
                    CheckImage ci = new CheckImage(filename);
                    if(checkSide == 1)
                    {
                        checkData.frontPhoto = ci; // Set Front Image
                    }
                    else if(checkSide == 2)
                    {
                        checkData.backPhoto = ci; // SetBack Image
                    }

                    //logFeature
                    String feature = null, props = null, sts = null, desc = null;
                    if (checkSide == 1)
                    {
                        feature = "CHK_FRONT";
                        desc = "Front check image taken";
                        sts = "S";
                        props = "Success";
                        logFeature(feature,desc,sts,props);
                    }
                    else if (checkSide == 2)
                    {
                        feature = "CHK_BACK";
                        desc = "Back check image taken";
                        sts = "S";
                        props = "Success";
                        logFeature(feature,desc,sts,props);
                    }

                    // The filename is resolved in the activity's private files directory, the same
                    // place loadCheckImage decodes from.
                    String absolutePath = this.getActivity().getFileStreamPath(ci.fileName).getAbsolutePath();
                    File fileLocation = new File(absolutePath);
                    // The buffer is sized from the file length and filled by a single read call.
                    byte[] buffer = new byte[(int) fileLocation.length()];
                    BufferedInputStream buffIn = null;
                    try {
                        buffIn = new BufferedInputStream(new FileInputStream(fileLocation));
                        buffIn.read(buffer, 0, buffer.length);
                        buffIn.close();
                    } catch (IOException ex) {
                        // An unreadable photo leaves this side untaken, so it is taken again.
                        if (checkSide == 1) checkData.frontPhoto = null; else if (checkSide == 2) checkData.backPhoto = null;
                        fileLocation.delete();
                        return;
                    }
                    if(checkSide == 1)
                    {
                        checkData.frontImageData = buffer;
                    }
                    else if(checkSide == 2)
                    {
                        checkData.backImageData = buffer;
                    }

                    // The preview is decoded from the file itself, so both calls must run before
                    // the delete below.
                    loadCheckImage(checkSide);
                    onCheckImageLoaded(checkSide);

                    // Once decoded, the file is removed; the bytes kept in checkData and the
                    // drawable are what remain of the photo.
                    fileLocation.delete();
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Hook called after a side's preview has been set. It does nothing here, and subclasses may
     * override it.
     */
    public void onCheckImageLoaded(int checkSide){};

    /**
     * Constructs and sends an 'account verification' request.
     */
    public void verifyAccount(String acctNum) {
        // A null account number is sent as an empty string and others are trimmed, so " 12345 "
        // goes out as "12345".
        final String acctNumber = acctNum == null? "" : acctNum.trim();
        Result result = new Result();
        Session session = this.appContext.loadService("VerifyAccountService").createService("VerifyAccountService", result);
        session.setScreen(this);
        // createService reports failure through result rather than by throwing, so result is
        // checked before the session is used.
        if (result.isError()) {
            logResult("onClick()", result);
            showMessageDialog(result.reason);
            return;
        }

        SettingsBag params = session.getSettingsBag();
        params.values.put("ACCOUNT_NUMBER", acctNumber);
        AccountVerifyHandler handler = new AccountVerifyHandler();
        // The progress state shown here is ended by onScreenStop, which AccountVerifyHandler calls
        // first when the reply arrives.
        requestScreenData("Verifying...");
        session.send(params, handler);
    }

    /**
     * Only type "OK" (any case) adds a button, and that button cancels the dialog. Any other type
     * shows a dialog with no buttons; a null type throws.
     */
    public void showAlert(String title,String message, String type)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if(type.equalsIgnoreCase("OK")) {
            alertDialog.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }

        alertDialog.show();
    }

    /**
     * Decodes the stored photo for a side at reduced size, shows it in that side's ImageView and
     * keeps the drawable in checkData. If the side has no photo, both are set to null, which
     * clears the preview. Sides other than 1 or 2 change nothing.
     */
    public final void loadCheckImage(int checkSide) {
        BitmapDrawable resultDrawable = null;
        CheckImage ci = null;

        if(checkSide == 1)
        {
            ci = checkData.frontPhoto;
        }
        else if(checkSide == 2)
        {
            ci = checkData.backPhoto;
        }

        // Get the filename from the CheckImage
        if(ci != null)
        {
            // Create a Bitmap using the absolute path of the file
            String absolutePath = getActivity().getFileStreamPath(ci.fileName).getAbsolutePath();

            Activity activity = getActivity();

            //Get the dimensions of the display
            Display display = activity.getWindowManager().getDefaultDisplay();
            float targetW = display.getWidth();
            float targetH = display.getHeight();

            //Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the size is known before a
            // full bitmap is allocated.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absolutePath, bmOptions);

            float photoW = bmOptions.outWidth;
            float photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = 1;
            // The factor is the shorter photo side over the matching screen side. Example: a
            // 4000x3000 photo on a 1080x1920 screen is landscape, 3000/1920 rounds to 2, and the
            // photo decodes at 2000x1500. A rounded 0 is treated by BitmapFactory as 1.
            if(photoH > targetH || photoW > targetW){
                if(photoW > photoH){
                    scaleFactor = Math.round(photoH/targetH);
                }
                else{
                    scaleFactor = Math.round(photoW/targetW);
                }
            }

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;

            Bitmap bm = BitmapFactory.decodeFile(absolutePath, bmOptions);
            resultDrawable = new BitmapDrawable(activity.getResources(), bm);
        }

        if(checkSide == 1)
        {
            checkData.frontImageDrawable = resultDrawable;
            frontImageView.setImageDrawable(resultDrawable);
        }
        else if(checkSide == 2)
        {
            checkData.backImageDrawable = resultDrawable;
            backImageView.setImageDrawable(resultDrawable);
        }
    }

    // Try to discern if we are running on the Android emulator
    public boolean isEmulator() {
        boolean result = false;

        String model = Build.PRODUCT;
        if (model != null && (model.equals("sdk") || model.contains("_sdk") || model.contains("sdk_"))) {
            result = true;
        }

        Log.i(logTag, "isEmulator=" + result);
        return result;
    }

    //The concrete class needs to provide the following...
    public abstract int getCheckRequestCode();

    /**
     * isReady() true is handled as the request failure path: the context result is logged and its
     * reason shown. Otherwise RETURN_CODE must be exactly "0", and anything else shows the reply's
     * MESSAGE. On success the account number and short name are saved under LAST_ACCESSED_ACCT and
     * LAST_ACCESSED_SNAME, then AccountsScreen opens with extras fake "true" and navigateTo
     * "Transaction Status".
     */
    public class AccountVerifyHandler extends Handler
    {
        @Override // android.os.Handler
        public void handleMessage(Message message)
        {
            try
            {
                // onScreenStop runs first, before every outcome, including the error outcomes.
                onScreenStop();
                Request response = (Request)message.obj;
                if(response.isReady())
                {
                    Result result = response.getRequestContext();
                    logResult("handleMessage()", result);
                    showMessageDialog(result.reason);
                    return;
                }
                String returnCode = response.getValue("RETURN_CODE");
                String returnMessage = response.getValue("MESSAGE");
                if(!returnCode.equals("0"))
                {
                    Result result = new Result();
                    result.setFailure();
                    result.reason = (new StringBuilder()).append("Received unsuccessful returnCode: ").append(returnCode).append(" message:").append(returnMessage).toString();
                    logResult("handleMessage()", result);
                    showMessageDialog(returnMessage);
                    return;
                }
                // Only the first item of the ACCOUNT node is used. An empty list throws here, and
                // the catch below only logs it.
                Node node = (Node)((ArrayList)response.getNode("ACCOUNT").getItems()).get(0);
                String accountNumber = node.getValue("ACCOUNT_NUMBER");

                String shortName = node.getValue("ACCOUNT_SHORT_NAME");

                node.getValue("ACCOUNT_TYPE");

                Result result = new Result();
                PageArguments intent = createScreenIntent();

                appContext.getSettings().getStore().put("LAST_ACCESSED_ACCT", accountNumber);
                appContext.getSettings().getStore().put("LAST_ACCESSED_SNAME", shortName);

                ((ScreenIntent)intent).putExtra("fake","true");
                ((ScreenIntent)intent).putExtra("navigateTo","Transaction Status");
                navigateTo("AccountsScreen", intent, result);

            }
            catch(Exception ex)
            {
                logException("handleMessage()", ex);
            }
        }

    }

}
