/*
 * A queued job that deletes one stored image, located by the group and session ids held in the
 * base class and by an image name. After the no-argument constructor the name stays null until
 * setImageName is called.
 */
package com.mitetia.sdk.cxReplay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.cxReplay.data.SessionRepository;

public class DeleteImageJob extends AbstractQueueableSessionJob {
    private String imageName;

    public DeleteImageJob(String groupId, String sessionId, String image){
        super(groupId, sessionId);
        this.imageName = image;
    }

    public DeleteImageJob(){ }

    @Override
    public void execute(Application app, SessionRepository repository){
        // Passes the three fields straight to the repository; any of them may be null if the job
        // was built empty and never filled.
        repository.deleteImage(groupId, sessionId, imageName);
    }

    @Override
    public String getShortDescription(){
        return "Delete image";
    }

    public String getDescription(){
        return String.format("[imageName => %s]", imageName);
    }

    public String getImageName(){
        return imageName;
    }

    public void setImageName(String imageName){
        this.imageName = imageName;
    }
}
