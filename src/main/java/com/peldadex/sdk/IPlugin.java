package com.peldadex.sdk;

/**
 * A plug-in tells which of its methods it supports.
 */
public interface IPlugin {
	public boolean isSupportMethod(String method);
}
