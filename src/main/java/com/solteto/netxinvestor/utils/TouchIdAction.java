/*
 * Handles URLs caught from the web view that drive biometric sign-in, reading and writing values
 * through the hosting activity's stored-value methods. Ajax-handler URLs that carry login fields
 * are parsed into a map. The user id, agreement and fingerprint values are stored, and the
 * password is AES-GCM encrypted with a key hashed from stored values and saved as the token. Every
 * other URL is first sent as an audit broadcast and then checked against a chain of markers, where
 * the first match decides the step taken. The token written by the login branch is what later
 * prompt branches remove when biometric login is declined or unsupported.
 */
package com.solteto.netxinvestor.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.webview.TouchIdSetupListener;
import app.webview.TouchIdEnableListener;
import app.webview.TouchIdDisableListener;
import app.web.base.BaseWebHandler;

import com.fscequipt.netxinvestor.R;
import com.solteto.netxinvestor.views.NXIWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TouchIdAction extends BaseWebHandler {
    /**
     * Length of each IV from randomBytes. It is also the fixed length of the prefix at the start
     * of the encoded token.
     */
    private static final int DEFAULT_RANDOM_BYTES = 16;
    /**
     * Set from context on every doAction call, and gives access to stored values, biometric state
     * and UI.
     */
    public NXIWebViewActivity webViewActivity;

    /**
     * The implementation of below method can be updated to run any action
     */
    @Override
    public void doAction() {

        // Audit payload used only by the non-login branch; the login-parameter branch returns
        // without broadcasting it.
        HashMap<String, Object> auditData = new HashMap<>();
        List<String> params = new ArrayList<>();

        auditData.put("featureId", "FLOWTOUCH");
        auditData.put("isSuccess", true);
        auditData.put("message", "Initiliased");
        // The handler's context must be the web view activity; any other context makes this cast
        // throw.
        webViewActivity = (NXIWebViewActivity) context;
        String urlToLoad = url;
        matcher.refresh();
        // Read once up front, so later branches compare against the value as it was before this
        // call changed anything.
        String touchIdEnabledYesNo = webViewActivity.getStoredValue("touchidenabled");

        if(url.contains("mpajaxhandler")) {
            String responseKey = "";
            String responseValue = "";
            // Splits on "&" only, so the first segment still holds everything before the first
            // "&", path and "?" included. For example "x?a=1&password=p%40q" gives the keys "x?a"
            // and "password", the latter with the value "p@q".
            String[] urlParameters = urlToLoad.split("&");
            Map<String, String> parameterList = new HashMap<>();
            for (int j = 0; j < urlParameters.length; j++) {
                // A segment without "=" maps to an empty value. With several "=", only the text
                // between the first and second is kept. A repeated key keeps its last occurrence.
                String[] keys = urlParameters[j].split("=");
                if (keys.length > 1) {
                    responseKey = keys[0];
                    responseValue = keys[1];
                } else {
                    responseKey = keys[0];
                    responseValue = "";
                }
                try {
                    // If decoding throws the checked encoding exception, the raw value is kept.
                    responseValue = URLDecoder.decode(responseValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                 }

                parameterList.put(responseKey, responseValue);
            }

            // The map size counts distinct keys, so at least five different parameter names, one
            // of them password, are needed before anything is stored.
            if(parameterList.values().size() >= 5 && parameterList.containsKey("password")) {

                Date dt = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz");
                String generated_on = simpleDateFormat.format(dt);
                // Stored as text and parsed back below; its millisecond value becomes part of the
                // key input.
                webViewActivity.putStoredValue("generatedon", generated_on);
                String userName = parameterList.get("userId");
                String agreement = parameterList.get("ibd");
                String dfp = parameterList.get("digitalFingerprint");
                String dfphash = parameterList.get("digitalFingerprintHash");
                String pwd = parameterList.get("password");
                String.format("Creds <%s>/<%s>/<%s> ", userName, pwd, null);
                // The agreement is upper-cased before storing; when it is absent, the previous
                // "ibd" entry stays. dfp and dfphash are stored even when null.
                if(agreement != null) {
                    agreement=agreement.toUpperCase();
                    webViewActivity.putStoredValue("ibd", agreement);
                }
                webViewActivity.putStoredValue("dfp", dfp);
                webViewActivity.putStoredValue("dfphash", dfphash);

                if(userName != null){
                    userName=userName.toUpperCase();
                    webViewActivity.putStoredValue("userid", userName);
                    String encodingString = parameterList.get("password") ;

                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz");
                    Date date = null;
                    // A parse failure leaves date null and millis at 0, and no key is built.
                    String karma = webViewActivity.getStoredValue("generatedon");
                    long millis = 0;
                    try {
                        date = sdf.parse(karma);
                        millis = date.getTime();
                    } catch (ParseException e) {

                    }

                    SecretKeySpec secretKeySpec = null;

                    // No key is derived when the stored generation time cannot be parsed
                    if (date != null) {
                        try {

                            // The key material is the SHA-256 of "USERID||dfphash==millis", for
                            // example "ABC||h1==123", and the 32-byte digest serves as an AES-256
                            // key.
                            byte[] bytesOfMessage = (webViewActivity.getStoredValue("userid") + "||" + webViewActivity.getStoredValue("dfphash") + "==" + millis).getBytes(StandardCharsets.UTF_8);
                            MessageDigest md = MessageDigest.getInstance("SHA-256");
                            byte[] digest = md.digest(bytesOfMessage);

                            secretKeySpec = new SecretKeySpec(digest, "AES");
                        } catch (NoSuchAlgorithmException e) {
                            Log.getStackTraceString(e);
                        }
                    }

                    String encodenPasswdString = null;

                    try {
                        byte[] plainText = encodingString.getBytes(StandardCharsets.UTF_8);
                        // A fresh 16-byte IV is written first, so the token decodes to IV bytes
                        // followed by the GCM output, and the first 16 bytes split off as the IV.
                        final byte[] iv = randomBytes();

                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        outputStream.write(iv);
                        // Perform Encryption
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        // If secretKeySpec is still null or any listed failure occurs, the
                        // exception is only logged and encodenPasswdString stays null, so null is
                        // stored as the token.
                        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));

                        outputStream.write(cipher.doFinal(plainText));
                        // NO_WRAP keeps the Base64 text free of line breaks.
                        encodenPasswdString = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                    } catch (NoSuchAlgorithmException | IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IOException exception) {
                        Log.getStackTraceString(exception);
                    }

                    String token = encodenPasswdString;
                    webViewActivity.putStoredValue("token", token);

                    // Drops the parsed password and the other values from the map once the token
                    // is built.
                    parameterList.clear();

                    // A different user, or a different non-empty agreement than last time, resets
                    // the welcome screen. A first login, with no LastUserId yet, does not.
                    if(!TextUtils.isEmpty(webViewActivity.getStoredValue("LastUserId")) && (!webViewActivity.getStoredValue("LastUserId").equalsIgnoreCase(userName) || (!TextUtils.isEmpty(webViewActivity.getStoredValue("LastIbd")) && !webViewActivity.getStoredValue("LastIbd").equalsIgnoreCase(agreement)))){
                        webViewActivity.resetWelcomeScreen();
                    }
                    // Remembered for the next comparison; a missing agreement removes LastIbd, so
                    // the agreement part of the check is skipped next time.
                    webViewActivity.putStoredValue("LastUserId", userName);
                    if(!TextUtils.isEmpty(agreement)) {
                        webViewActivity.putStoredValue("LastIbd", agreement);
                    } else
                        webViewActivity.removeStoredValue("LastIbd");
                } else {
                    // Without a user id, every identity value and the token are removed.
                    webViewActivity.removeStoredValue("ibd");
                    webViewActivity.removeStoredValue("userid");
                    webViewActivity.removeStoredValue("token");
                    webViewActivity.removeStoredValue("dfp");
                    webViewActivity.removeStoredValue("dfphash");
                }
            }
            return;
        }
        else {
            // Every other URL is first reported as a FLOWTOUCH audit event with "message=" plus
            // the full URL as its only parameter, then matched against the markers below in order.
            params.add("message=" + url);
            auditData.put("params", params.toArray());
            Intent intent = new Intent("solteto.push_for_audit");
            intent.putExtra("message", auditData.containsKey("message") ? String.valueOf(auditData.get("message")) : "");
            intent.putExtra("featureId", auditData.containsKey("featureId") ? String.valueOf(auditData.get("featureId")) : "");
            Object[] paramArray = auditData.containsKey("params") ? (Object[]) auditData.get("params") : new Object[]{};
            // The params array holds only Strings, so copying it to String[] and joining with
            // commas yields that single entry.
            intent.putExtra("params", TextUtils.join(",", Arrays.copyOf(paramArray, paramArray.length, String[].class)));
            intent.putExtra("isSuccess", auditData.containsKey("isSuccess") && auditData.get("isSuccess") != null ? (boolean) auditData.get("isSuccess") : true);
            // LocalBroadcastManager delivers only to receivers inside this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (url.contains("isTouchIdPromptRequired")) {
                System.out.println("$$$$$$ url contains isTouchIdPromptRequired calling logincomplete ");

//               Handling isTouchIdPromptRequired
                if (url.endsWith("true")) {
                    // Without biometric support the token is dropped and a REGTOUCH audit goes out
                    // through the activity; the return skips the prompt logic.
                    if(!webViewActivity.hasBiometricSupport()){
                        webViewActivity.removeStoredValue("token");
                        auditData = new HashMap<>();
                        params = new ArrayList<>();
                        auditData.put("featureId", "REGTOUCH");
                        auditData.put("isSuccess", true);
                        auditData.put("params", params.toArray());
                        auditData.put("message", "No device support, skipping..");
                        auditData.put("message", "No device support, skipping.." + "sup");
                        webViewActivity.sendAuditBroadcast(auditData);
                        return;
                    } else {

                        webViewActivity.getStoredValue("touchidenabled");

                        // A stored "YES" for dontshowtouchidAd only drops the token and shows no
                        // popup.
                        if (webViewActivity.getStoredValue("dontshowtouchidAd").equals("YES")) {
                            webViewActivity.removeStoredValue("token");

                        } else if (webViewActivity.getStoredValue("touchidenabled").equals("NO") || webViewActivity.getStoredValue("touchidenabled").equals("")) {
                            // The flag is set before the popup is shown, so later prompts show
                            // nothing while welcomeScreenShown stays "YES".
                            if (!webViewActivity.getStoredValue("welcomeScreenShown").equals("YES")) {
                                webViewActivity.putStoredValue("welcomeScreenShown", "YES");
                                LayoutInflater inflater = (LayoutInflater) webViewActivity.getLayoutInflater();
                                View customView = inflater.inflate(R.layout.touchid_popup_view, null, false);
                                List<String> biometricType = webViewActivity.biometricManager.getSupportedBiometrics();

                                String.format("The value of supported biometrics are----->%s%n", biometricType);
                                ImageView imgIcon = customView.findViewById(R.id.phone_icon);
                                Button enableTouchIdButton = customView.findViewById(R.id.enableBiometric);
                                TextView titleText = customView.findViewById(R.id.titletext);
                                TextView unlockText = customView.findViewById(R.id.unlockpermission);
                                TextView biotext = customView.findViewById(R.id.biometrictext);
                                // Face artwork and texts are chosen when the supported list holds
                                // the face feature string; any other list, even an empty one, gets
                                // the fingerprint variants.
                                if (biometricType.contains("android.hardware.biometrics.face")) {
                                    webViewActivity.biometricFace = false;
                                    imgIcon.setImageResource(R.drawable.faceunlockicon);
                                    titleText.setText(webViewActivity.getString(R.string.WELCOME_SCREEN_ENABLE_FACE_SCREEN_TITLE));
                                    unlockText.setText(webViewActivity.getString(R.string.WELCOME_SCREEN_FACE_UNLOCK_PERMISSION_TEXT));
                                    enableTouchIdButton.setText(R.string.WELCOME_SCREEN_ENABLE_FACE_BUTTON_TEXT);
                                    biotext.setText(String.format(webViewActivity.getString(R.string.WELCOME_SCREEN_FACE_UNLOCK_DISCLAIMER_MESSAGE), webViewActivity.appLabel));
                                } else {
                                    webViewActivity.biometricFace = true;
                                    imgIcon.setImageResource(R.drawable.fingerprint_125);
                                    titleText.setText(webViewActivity.getString(R.string.WELCOME_SCREEN_ENABLE_FINGERPRINT_SCREEN_TITLE));
                                    unlockText.setText(webViewActivity.getString(R.string.WELCOME_SCREEN_FINGERPRINT_UNLOCK_PERMISSION_TEXT));
                                    enableTouchIdButton.setText(R.string.WELCOME_SCREEN_ENABLE_FINGERPRINT_BUTTON_TEXT);
                                    biotext.setText(String.format(webViewActivity.getString(R.string.WELCOME_SCREEN_FINGERPRINT_UNLOCK_DISCLAIMER_MESSAGE), webViewActivity.appLabel));
                                }
                                // A full-screen popup; each of the three buttons gets a listener
                                // that holds the activity and this window.
                                PopupWindow pw = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                pw.setAnimationStyle(R.style.Animation);
                                pw.showAtLocation(customView, Gravity.CENTER, 0, 0);

                                enableTouchIdButton.setOnClickListener(new TouchIdSetupListener(webViewActivity, pw));
                                TextView doNotAskButton = customView.findViewById(R.id.doNotAskButton);
                                doNotAskButton.setOnClickListener(new TouchIdEnableListener(webViewActivity, pw));
                                TextView SkipButton = customView.findViewById(R.id.skipButton);
                                SkipButton.setOnClickListener(new TouchIdDisableListener(webViewActivity, pw));
                            }
                        } else if (webViewActivity.getStoredValue("touchidenabled").equals("YES") && webViewActivity.getStoredValue("touchidpwdsaved").equals("NO")) {
                            // Biometric login is enabled but no password is saved yet, so
                            // credentials are saved without a popup.
                            webViewActivity.saveTouchIdCredentials();
                        }

                    }

                } else if(url.endsWith("false")) {
                    // A "false" ending removes the token, and it resets the welcome screen if
                    // biometric login was enabled when this call started.
                    webViewActivity.removeStoredValue("token");

                    if(touchIdEnabledYesNo !=null &&touchIdEnabledYesNo.equals("YES")){
                        webViewActivity.resetWelcomeScreen();
                    }
                }

            } else if (url.contains("isTouchIdEnabledForPreLogin") && touchIdEnabledYesNo !=null &&touchIdEnabledYesNo.equals("YES") && webViewActivity.getStoredValue("touchidpwdsaved").equals("YES")) {
                webViewActivity.putStoredValue("welcomeScreenShown","YES");
                webViewActivity.checkBiometricLogin();
            } else if (url.contains("isDisabledTouchId")) {
                webViewActivity.putStoredValue("welcomeScreenShown","YES");
                // A "true" ending disables and clears the setup; any other ending re-enables
                // biometrics and marks reenable.
                if (url.endsWith("true")) {
                    webViewActivity.putStoredValue("touchidenabled", "NO");
                    webViewActivity.clearTouchIdSetup();
                }else {
                    webViewActivity.putStoredValue("touchidenabled", "YES");
                    webViewActivity.putStoredValue("reenable", "YES");
                    webViewActivity.enableBiometrics();
                }
            } else if (url.contains("isPasswordChanged=true") || url.contains("isExpiredPasswordChanged=true")) {
                webViewActivity.disableTouchId();
            } else if (url.contains("enablingTouchIdInPostLogin=true")) {
                webViewActivity.enableBiometrics();
            } else if (url.contains("fingerPrintRequired")) {
                webViewActivity.checkBiometricLogin();
            } else if (url.contains("uncheckRem")) {
                webViewActivity.clearTouchIdSetup();
                webViewActivity.resetCookies();
            } else if (url.contains("authenticationErrorText") || url.contains("passwordErrorText") || url.contains("isTouchIdEnabledForPreLogin")) {

                //Disabling Touch ID when INVALID_PASSWORD, INVALID_USERID_PASSWORD is encountered
                if (url.contains("INVALID_PASSWORD") || url.contains("INVALID_USERID_PASSWORD")) {
                    webViewActivity.disableTouchId();
                }
                if (url.contains("LOCKED")) {
                    webViewActivity.resetWelcomeScreen();
                }

                url.contains("SYSTEM_ERROR");

                // Whether a fingerprint is required depends only on whether a password has been
                // saved.
                if (webViewActivity.getStoredValue("touchidpwdsaved").equals("YES")) {
                    webViewActivity.setFingerprintRequired("true");
                } else {
                    webViewActivity.setFingerprintRequired("false");
                }

            } else if (url.contains("isSAQuestionChanged")) {
                // Only a "true" ending clears the setup and the site cookie; other endings do
                // nothing.
                if (url.endsWith("true")) {
                    webViewActivity.clearTouchIdSetup();
                    webViewActivity.setSiteCookie("isTouchIdAlreadyEnabled", "false");
                }
            }
        }
    }
    /**
     * Creates a new SecureRandom on each call and returns a fresh array of DEFAULT_RANDOM_BYTES
     * random bytes, used as the GCM IV.
     */
    public final byte[] randomBytes() {
        final SecureRandom randomSecureRandom = new SecureRandom();
        final byte[] iv = new byte[DEFAULT_RANDOM_BYTES];
        randomSecureRandom.nextBytes(iv);
        return iv;
    }
}
