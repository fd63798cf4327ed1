package app.container;

import app.api.Controller;
import app.http.client.PrefsStore;
import app.http.client.Result;

import com.solteto.netxinvestor.nxcore.SimpleHTMLService;

/**
 * Sends the user back to the user id screen of the active app version and tells them that their last session
 * is no longer valid.
 */
public class HtmlSessionExpiredTask implements Runnable {
    public final SimpleHTMLService htmlService;

    public HtmlSessionExpiredTask(SimpleHTMLService htmlService) {
        this.htmlService = htmlService;
    }

    @Override
    public void run() {
        Result result = new Result();
        // The casts require the response handler's activity to be a Controller whose host is a
        // PrefsStore; any other type makes run throw ClassCastException.
        String prefsId = ((PrefsStore)((Controller) htmlService.responseHandler.activity).getPreferenceCache()).getPref("activeAppVersion");
        // Comparing from the literal lets a null preference fall through to the new screen.
        if ("v1".equalsIgnoreCase(prefsId)) {
            htmlService.responseHandler.navigateTo("UserIdScreen", null, result);
        } else {
            // v2 and any other version use the new user id screen
            htmlService.responseHandler.navigateTo("UserIdNewScreen", null, result);
        }
        htmlService.responseHandler.showMessageDialog("Your last session is no longer valid.");
    }
}
