package com.project.ad.mobility.model.jobapp;

/**
 * One photo of a task, job or inventory: its row id and file path.
 */
public class JobAppImageModel {

    private final String imageID;
    private final String imagePath;

    public JobAppImageModel(String imageID, String imagePath) {
        this.imageID = imageID;
        this.imagePath = imagePath;
    }

    public String getImageID() {
        return imageID;
    }

    public String getImagePath() {
        return imagePath;
    }
}
