package com.peldadex.sdk;

/**
 * Base of a user plug-in. Logout and exit do nothing unless the plug-in overrides them.
 */
public abstract class PeldaDexUserAdapter implements IPlugin {
	public abstract void login();

	public abstract void loginCustom(String method);

	public void logout() {
	}

	public void exit() {
	}

	public abstract void switchLogin();

	public abstract void setCanClickToSwitchAccount(boolean canClickToSwitchAccount);
}
