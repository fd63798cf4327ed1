package app.container;

import app.http.client.Result;

import com.solteto.netxinvestor.nxcore.SimpleJSONService;

/**
 * Sends the user back to the user id screen and tells them that their last session is no longer valid.
 */
public class JsonSessionExpiredTask implements Runnable {
    public final SimpleJSONService htmlService;

    public JsonSessionExpiredTask(SimpleJSONService handler) {
        this.htmlService = handler;
    }

    @Override
    public void run() {
        Result result = new Result();
        // Always navigates to the old user id screen, with no check of the active app version.
        htmlService.responseHandler.navigateTo("UserIdScreen", null, result);
        htmlService.responseHandler.showMessageDialog("Your last session is no longer valid.");
    }
}
