/*
 * A plain holder with a no-argument constructor and a getter and setter per field; nothing is
 * checked or derived.
 */
package com.torteren.number.lookup.address.map.locator.model;

/**
 * One app of the promo feed: store link, grid and full-screen images, package and name, plus
 * the full-screen image as Base64 JPEG once it is prepared.
 */
public class AdItem {
    /**
     * Parsed as a Uri and opened with ACTION_VIEW when the full-screen image is tapped.
     */
    private String appLink;
    private String thumbImage;
    private String fullThumbImage;
    private String packageName;
    private String name;
    /**
     * Null until set. FullScreenAdActivity decodes it with Base64.DEFAULT, so it must be set
     * before that screen opens for this item.
     */
    private String encodedImage;

    public AdItem() {
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getFullThumbImage() {
        return fullThumbImage;
    }

    public void setFullThumbImage(String fullThumbImage) {
        this.fullThumbImage = fullThumbImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }
}
