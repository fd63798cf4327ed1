package app.deposit.adapters;

import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The check being deposited: the photos taken (files read through CheckImage, their bytes and
 * drawables), the server's copies of the images, and what the server reports for it.
 */
public class CheckDepositData
{
    public CheckImage frontPhoto;
    public CheckImage backPhoto;
    public byte[] frontImageData;
    public byte[] backImageData;
    public Drawable frontImageDrawable;
    public Drawable backImageDrawable;
    public String frontImage;
    public String backImage;

    public String abaNumber;
    public String enterpriseId;
    public String checkAccountNumber;
    public String checkAmount;
    public String checkNumber;
    public String sessionId;
    public String checkProcessCutoffTime;
    public String holdPeriod;
    public String totalAmount;
    public Date receivedDate;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

    /** Forgets the check, ready for the next one. */
    public void clear()
    {
        frontPhoto = backPhoto = null;
        frontImageData = backImageData = null;
        frontImageDrawable = backImageDrawable = null;
        frontImage = backImage = null;
        abaNumber = enterpriseId = checkAccountNumber = checkAmount = checkNumber = null;
        sessionId = checkProcessCutoffTime = holdPeriod = totalAmount = null;
        receivedDate = null;
    }
}
