/*
 * Holds one search result: the title, thumbnail URL and large image URL are set at construction,
 * and the id and owner afterwards.
 */
package com.km.palacephotoframes.flickr;

public class PhotoInfo {
	private String title;
	private String thumbnailUrl;
	private String largeUrl;
	private String id;
	private String owner;

	/**
	 * id and owner stay null until setId and setOwner are called, as parsePhotos does.
	 */
	public PhotoInfo(String title, String thumbUrl, String largeUrl) {
		super();
		this.thumbnailUrl = thumbUrl;
		this.title = title;
		this.largeUrl = largeUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setOwner(String owner){
		this.owner = owner;
	}
	public String getLargeUrl() {
		return largeUrl;
	}
	public String getId(){
		return id;
	}
	public String getOwner(){
		return owner;
	}

}
