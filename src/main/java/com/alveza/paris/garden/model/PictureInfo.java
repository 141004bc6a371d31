/*
 * Plain holder for one gallery picture: its title and url, its author's name, info and icon url,
 * and a comment. Each value is set and read through a getter and setter pair with no checks.
 */
package com.alveza.paris.garden.model;

/**
 * One gallery picture with its author and, for a tip's picture, the tip's text.
 */
public class PictureInfo {

	private String title;
	private String username;
	private String userinfo;
	private String userIconUrl;
	private String url;
	/**
	 * Stays null unless setComment is called.
	 */
	private String comment;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
