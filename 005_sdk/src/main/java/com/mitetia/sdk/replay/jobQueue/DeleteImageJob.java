/*
 * Queued job that deletes one named image of one session through the session repository, using the
 * group and session ids held by the base job class.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.replay.data.SessionRepository;

public class DeleteImageJob extends AbstractQueueableSessionJob {

    private String imageName;


    public DeleteImageJob(String groupId, String localId, String image) {
        super(groupId, localId);
        imageName = image;
    }

    /**
     * Leaves the ids and the image name null until they are set; execute passes them to
     * deleteImage as they are.
     */
    public DeleteImageJob() {
    }

    @Override
    public void execute(Application application, SessionRepository sessionRepository) {
        sessionRepository.deleteImage(this.groupId, this.sessionId, this.imageName);
    }

    @Override
    public String getShortDescription() {
        return "Delete image";
    }

    @Override
    public String getDescription() {
        return String.format("[imageName => %s]", imageName);
    }


    // getter and setter
    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

}
