/*
 * A news story with title, URL, thumbnail URL and two date strings; NewsAdapter shows date with
 * the thumbnail in mode 1 and dateToShow without it in mode 2.
 */
package com.ralvimex.model;

/**
 * Model Class for News
 *
 */
public class News {

	private String title;
	private String url;
	private String date;
	/**
	 * Read only when NewsAdapter runs with displayMode 2.
	 */
	private String dateToShow;
	private String thumbnail_url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDateToShow() {
		return dateToShow;
	}
	public void setDateToShow(String dateToShow) {
		this.dateToShow = dateToShow;
	}
	public String getThumbnail_url() {
		return thumbnail_url;
	}
	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
}
