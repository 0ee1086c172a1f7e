package com.solmetec.library.ad.factory.adload;

/**
 * The content of a loaded feed advert as a platform loader hands it over: title, description and
 * image url, and how a tap on it acts (interActionType, 4 = download an app).
 */
public class AdEventBean {

    private String title;
    private String description;
    private String image;
    private int interActionType;

    public AdEventBean() {
    }

    public AdEventBean(String title, String description, String image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getInterActionType() {
        return interActionType;
    }

    public void setInterActionType(int interActionType) {
        this.interActionType = interActionType;
    }
}
