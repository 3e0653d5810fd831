package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;
import android.graphics.Bitmap;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.data.SessionRepository;
import com.mitetia.sdk.replay.domain.DiffSet;
import com.mitetia.sdk.replay.domain.ImageDiff;
import com.mitetia.sdk.replay.domain.ImageEventData;
import com.mitetia.sdk.replay.domain.SessionEvent;
import com.mitetia.sdk.replay.domain.SessionEvents;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A session job that takes a single image (identified by name in the root of a given session), saves the image and resulting
 * metadata into the session, and adds a metadata-only {@link ImageEventData} instance into the session-specific
 * {@link SessionEvents} instance, which is written back to the session before execution ends.
 */
public class ImageJob extends AbstractQueueableSessionJob{
    private String imageName;
    private float scaleFactor;

    /**
     * @param groupId          the group ID of the recording that is being processed
     * @param sessionId        the session ID of the recording that is being processed
     * @param imageName        the name of the single image to be processed
     * @param scaleFactor      the scale of the saved image as compared to the actual screen output
     */
    public ImageJob(String groupId, String sessionId, String imageName, float scaleFactor) {
        super(groupId, sessionId);
        this.imageName = imageName;
        this.scaleFactor = scaleFactor;
    }

    /**
     * Leaves image name and scale factor unset; they must be set before execute.
     */
    public ImageJob() {}


    @Override
    public String getDescription() {
        return String.format("[imageName => %s, scaleFactor => %f]",imageName,scaleFactor);
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void execute(Application application, SessionRepository sessionRepository) {
        // Events are read first and persisted on both paths, even when the image is missing.
        SessionEvents sessionEvents = sessionRepository.retrieveSessionEvents(groupId,sessionId,"jobQueueEvents.json");
        Bitmap image = sessionRepository.retrieveImage(groupId,sessionId, imageName);

        // Timestamp parsing runs before the null check, so a name with no digits fails even if the
        // image is absent.
        long timeStamp = getTimeStamp(imageName);

        if(image != null) {

            DiffSet diffSet = new DiffSet();
            diffSet.setScaleFactor(scaleFactor);
            diffSet.setWidth(image.getWidth());
            diffSet.setHeight(image.getHeight());
            diffSet.setTimestamp(timeStamp);
            diffSet.setFullScreen(true);

            // The single image uses suffix 0, the same naming ImageDiffJob gives a full-screen
            // frame: "1500.jpg" becomes "1500_0.jpg".
            String singleImageName = String.format("%d_%d",timeStamp,0);
            String singleImageFileName = String.format("%s.jpg", singleImageName);
            sessionRepository.saveImage(groupId,sessionId,image, singleImageFileName);
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("Saved single image: %s.", singleImageFileName));

            // One diff at the origin spanning the whole bitmap marks this set as a complete frame.
            ImageDiff singleDiff = new ImageDiff(singleImageName,0,0,image.getWidth(),image.getHeight());
            diffSet.addDiff(singleDiff);

            // The new set is appended to the stored list and the whole list is written back.
            List<DiffSet> diffSets = sessionRepository.retrieveDiffSets(groupId,sessionId);
            diffSets.add(diffSet);
            sessionRepository.persistDiffSets(groupId,sessionId,diffSets);

            ImageEventData imageEventData = new ImageEventData();
            SessionEvent sessionEvent = new SessionEvent(imageEventData,timeStamp);
            sessionEvents.getEvents(groupId, sessionId).add(sessionEvent);
        } else {
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("Image %s not found in %s/%s",imageName,groupId,sessionId));
        }

        sessionRepository.persistSessionEvents(groupId, sessionId, "jobQueueEvents.json", sessionEvents);

    }

    @Override
    public String getShortDescription() {
        return "Image job";
    }

    /**
     * Same rule as in ImageDiffJob: only names of digits then ".jpg" parse, other names give -1,
     * and no digits throws NumberFormatException.
     */
    private static long getTimeStamp(String imageName) {
        Pattern p = Pattern.compile("([\\d]*)(.jpg)");
        Matcher m = p.matcher(imageName);
        m.find();
        if(m.matches() && m.groupCount() > 0) {
            String timeStampBit = m.group(1);
            return Long.valueOf(timeStampBit);
        }
        else {
            return -1;
        }
    }
}
