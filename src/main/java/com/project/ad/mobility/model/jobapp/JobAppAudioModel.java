package com.project.ad.mobility.model.jobapp;

/**
 * One recorded audio file of a task, job or inventory: file path, display name and length in
 * seconds.
 */
public class JobAppAudioModel {

    private String audioID;
    private final String audioPath;
    private final String audioName;
    private final String audioLength;

    public JobAppAudioModel(String audioID, String audioPath, String audioName, String audioLength) {
        this(audioPath, audioName, audioLength);
        this.audioID = audioID;
    }

    public JobAppAudioModel(String audioPath, String audioName, String audioLength) {
        this.audioPath = audioPath;
        this.audioName = audioName;
        this.audioLength = audioLength;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioLength() {
        return audioLength;
    }
}
