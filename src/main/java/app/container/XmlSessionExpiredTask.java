package app.container;

import app.http.client.Result;

/**
 * Sends the user back to the user id screen and tells them that their last session is no longer valid.
 */
public class XmlSessionExpiredTask implements Runnable {
    public final ServiceRequest owner;

    public XmlSessionExpiredTask(ServiceRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Result result = new Result();
        // Always navigates to the old user id screen, regardless of app version.
        owner.screenNavigator.navigateTo("UserIdScreen", null, result);
        owner.screenNavigator.showMessageDialog("Your last session is no longer valid.");
    }
}
