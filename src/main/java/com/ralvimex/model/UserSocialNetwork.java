/*
 * Result of a social-network sign-in: numeric user id, username, a message and an error flag. The
 * flag starts false and msg null until they are set.
 */
package com.ralvimex.model;

/**
 * Model Class for UserSocialNetwork
 *
 */
public class UserSocialNetwork {

	private int user_id;
	private String username;
	private String msg;
	private boolean error;

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public boolean getError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
}
