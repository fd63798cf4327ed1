package app.webfilter;

import app.web.base.BaseTab;

public class TouchIdUrlFilter extends BaseTab {

	@Override
	public boolean matches(String urlString) {

		boolean isPromptTouchID = false;
		if (urlString != null && (urlString.indexOf("touchid://") >= 0 || urlString.startsWith("mpajaxhandler://"))) {
			isPromptTouchID = true;
		}
		System.out.println("The url pattern matched for touchIDPrompt " + isPromptTouchID + "URL value is " + urlString);

		return isPromptTouchID;
	}

}
