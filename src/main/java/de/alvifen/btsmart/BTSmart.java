/*
 * Holds one row of the BTSmart table: a nullable Long key, four path columns and a Tag. The
 * six-argument constructor takes values in column order. The empty and id-only constructors serve
 * code that sets fields afterwards, as BTSmartTest does.
 */
package de.alvifen.btsmart;

public class BTSmart {

	/**
	 * Boxed Long so that null can mean the row is not inserted yet; DatabaseHepler passes null and
	 * the insert assigns the key.
	 */
	private Long id;
	private String ImageInGallery;
	private String ImageInPrivateAlbum;
	private String VideoInGallery;
	private String VideoInPrivateAlbum;
	private String Tag;

	public BTSmart() {
	}

	public BTSmart(Long id) {
		this.id = id;
	}

	/**
	 * DatabaseHepler fills the columns a row does not use with "None", so callers cannot rely on
	 * null to detect an empty column.
	 */
	public BTSmart(Long id, String ImageInGallery, String ImageInPrivateAlbum,
			String VideoInGallery, String VideoInPrivateAlbum, String Tag) {
		this.id = id;
		this.ImageInGallery = ImageInGallery;
		this.ImageInPrivateAlbum = ImageInPrivateAlbum;
		this.VideoInGallery = VideoInGallery;
		this.VideoInPrivateAlbum = VideoInPrivateAlbum;
		this.Tag = Tag;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getImageInGallery() {
		return ImageInGallery;
	}

	public void setImageInGallery(String ImageInGallery) {
		this.ImageInGallery = ImageInGallery;
	}

	public String getImageInPrivateAlbum() {
		return ImageInPrivateAlbum;
	}

	public void setImageInPrivateAlbum(String ImageInPrivateAlbum) {
		this.ImageInPrivateAlbum = ImageInPrivateAlbum;
	}

	public String getVideoInGallery() {
		return VideoInGallery;
	}

	public void setVideoInGallery(String VideoInGallery) {
		this.VideoInGallery = VideoInGallery;
	}

	public String getVideoInPrivateAlbum() {
		return VideoInPrivateAlbum;
	}

	public void setVideoInPrivateAlbum(String VideoInPrivateAlbum) {
		this.VideoInPrivateAlbum = VideoInPrivateAlbum;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String Tag) {
		this.Tag = Tag;
	}

}
