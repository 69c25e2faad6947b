package com.peldadex.sdk.verify;

/**
 * The account a login ends in: user id, token, and whether it is a tourist account.
 */
public class UToken {
	private final String userID;
	private final String token;
	private final boolean touristAccount;

	public UToken(String userID, String token, boolean touristAccount) {
		this.userID = userID;
		this.token = token;
		this.touristAccount = touristAccount;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}

	public boolean isTouristAccount() {
		return touristAccount;
	}
}
