/*
 * A plain holder for one feed app with getters and setters. The store link lives in the public url
 * field, which getAppLink and setAppLink read and write, so both routes see the same value.
 */
package com.torteren.number.lookup.address.map.locator.model;

/**
 * An app listed by the promo feed (app centre and more apps): ids, position, name, icon, rating,
 * install count, store link and banner images.
 */
public class MoreApp {
    private String id;
    private String appId;
    /**
     * Kept as text; nothing here converts it to a number.
     */
    private String position;
    private String name;
    /**
     * CategoryAdapter loads this with Picasso into the row's icon.
     */
    private String icon;
    /**
     * Text, not a number; CategoryAdapter prints it after a star sign, so "4.5" shows as the star
     * then 4.5.
     */
    private String star;
    /**
     * CategoryAdapter appends " installs", so "1M+" shows as "1M+ installs".
     */
    private String installedRange;
    private String bannerImage;
    private String banner;
    /**
     * The app's store link. Public because MoreAppLauncher reads it as the field url.
     */
    public String url;

    public MoreApp() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getInstalledRange() {
        return installedRange;
    }

    public void setInstalledRange(String installedRange) {
        this.installedRange = installedRange;
    }

    /**
     * Returns url, since there is no separate appLink field.
     */
    public String getAppLink() {
        return url;
    }

    public void setAppLink(String appLink) {
        this.url = appLink;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
