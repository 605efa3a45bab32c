/*
 * The account as sent by the server: ids, credentials, resource URI and four flags for broker
 * linking, verification and trial state. Only username and password have setters; the other fields
 * start as null or false, and none of this class's methods assign them.
 */
package com.ralvimex.model;

/**
 * Model Class for User
 *
 */
public class User {

	private String user_id;
	private String username;
	private String password;
	private String resource_uri;
	private boolean cimb_linked;
	private boolean trial_available;
	private boolean cimb_verified;
	private boolean started_trial;

	public String getUser_id() {
		return user_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getResource_uri() {
		return resource_uri;
	}
	public boolean getCimb_linked() {
		return cimb_linked;
	}
	public boolean getTrial_available() {
		return trial_available;
	}
	public boolean isCimb_verified() {
		return cimb_verified;
	}
	public boolean getStarted_trial() {
		return started_trial;
	}
}
