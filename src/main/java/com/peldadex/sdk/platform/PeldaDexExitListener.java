package com.peldadex.sdk.platform;

/**
 * Told when the game may exit.
 */
public interface PeldaDexExitListener {
	void onGameExit();
}
