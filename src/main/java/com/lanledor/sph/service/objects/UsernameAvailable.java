package com.lanledor.sph.service.objects;

/**
 * Answer of the USERNAME_AVAILABLE request: the username the server checked, whether it is
 * free, and the server's message for the user. ServiceParser fills it through the setters.
 */
public class UsernameAvailable {
	private String username;
	private boolean available;
	private String friendlyMessage;

	/**
	 * The username as the server received it, so a reply can be matched to the text it was asked
	 * for.
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getFriendlyMessage() {
		return friendlyMessage;
	}

	public void setFriendlyMessage(String friendlyMessage) {
		this.friendlyMessage = friendlyMessage;
	}
}
