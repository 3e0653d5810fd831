package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.data.SessionRepository;
import com.mitetia.sdk.replay.domain.DiffSet;
import com.mitetia.sdk.replay.domain.ImageDiff;
import com.mitetia.sdk.replay.domain.ImageEventData;
import com.mitetia.sdk.replay.domain.SessionEvent;
import com.mitetia.sdk.replay.domain.SessionEvents;
import com.mitetia.sdk.replay.imageDiff.ImageDiffer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A session job that takes two images (identified by name in the root of a given session), generates an image diff,
 * saves the diff and resulting metadata into the session, and adds a metadata-only {@link ImageEventData} instance into the session-specific
 * {@link SessionEvents} instance, which is written back to the session before execution ends.
 */
public class ImageDiffJob extends AbstractQueueableSessionJob{
    private String baseImageName;
    private String comparandImageName;
    private float scaleFactor;

    private int diffTolerance;
    private int regionSize;

    private ImageDiffer differ;

    /**
     * @param groupId          the group ID of the recording that is being diffed
     * @param sessionId        the session ID of the recording that is being diffed
     * @param baseImageName    the identifier for the base or reference image that is used to compare against (can be null)
     * @param comparandImageName    the identifier for the image that is being compared with the baseImageName
     * @param scaleFactor      the scale of the saved images as compared to the actual screen output
     * @param diffTolerance    the diff tolerance passed to the image differ
     * @param regionSize       the region size passed to the image differ
     */
    public ImageDiffJob(String groupId, String sessionId, String baseImageName, String comparandImageName, float scaleFactor, int diffTolerance, int regionSize) {
        super(groupId, sessionId);
        this.baseImageName = baseImageName;
        this.comparandImageName = comparandImageName;
        this.scaleFactor = scaleFactor;
        this.diffTolerance = diffTolerance;
        this.regionSize = regionSize;
    }

    /**
     * Leaves every field at its default; names, scale factor, tolerance and region size must be
     * set before execute.
     */
    public ImageDiffJob() {}

    public String getBaseImageName() {
        return baseImageName;
    }

    public void setBaseImageName(String baseImageName) {
        this.baseImageName = baseImageName;
    }

    public String getComparandImageName() {
        return comparandImageName;
    }

    public void setComparandImageName(String comparandImageName) {
        this.comparandImageName = comparandImageName;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }


    @Override
    public void execute(final Application m_app, SessionRepository sessionRepository) {
        executeDiff(sessionRepository);
    }

    @Override
    public String getShortDescription() {
        return "Image diff";
    }

    @Override
    public String getDescription() {
        return String.format("[baseImageName => %s, comparandImageName => %s]",baseImageName,comparandImageName);
    }

    public int getDiffTolerance() {
        return diffTolerance;
    }

    public void setDiffTolerance(int diffTolerance) {
        this.diffTolerance = diffTolerance;
    }

    public int getRegionSize() {
        return regionSize;
    }

    public void setRegionSize(int regionSize) {
        this.regionSize = regionSize;
    }

    private void executeDiff(SessionRepository sessionRepository) {


        int index = 0;

        // The differ is rebuilt on each run, so tolerance and region size changed through setters
        // after construction are used.
        differ = new ImageDiffer(diffTolerance, regionSize);
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("Executing diff on %s and %s. Region size = %d",baseImageName,comparandImageName,regionSize));

        // Events are loaded before any branch and written back at the end on every path, even when
        // nothing was added.
        SessionEvents sessionEvents = sessionRepository.retrieveSessionEvents(groupId,sessionId,"jobQueueEvents.json");

        //no base image: store the comparand image as a full-screen diff
        if(baseImageName == null || comparandImageName == null) {
            if(comparandImageName != null) {
                Bitmap comparandImage = sessionRepository.retrieveImage(groupId,sessionId, comparandImageName);
                long timeStamp = getTimeStamp(comparandImageName);
                if(comparandImage != null) {
                    // A lone image always gets suffix 0, e.g. "1500.jpg" is saved again as
                    // "1500_0.jpg" with one diff covering the whole bitmap.
                    index = 0;
                    String diffName = String.format("%d_%d",timeStamp,index);
                    String diffFileName = String.format("%s.jpg", diffName);
                    sessionRepository.saveImage(groupId,sessionId,comparandImage, diffFileName);
                    ImageDiff diff = new ImageDiff(diffName,0,0,comparandImage.getWidth(),comparandImage.getHeight());

                    List<DiffSet> diffSets = sessionRepository.retrieveDiffSets(groupId,sessionId);

                    DiffSet diffSet = new DiffSet();
                    // Width and height are those of the saved bitmap; the scale factor relates
                    // them to the real screen.
                    diffSet.setScaleFactor(scaleFactor);
                    diffSet.setWidth(comparandImage.getWidth());
                    diffSet.setHeight(comparandImage.getHeight());
                    diffSet.setTimestamp(timeStamp);
                    diffSet.setFullScreen(true);
                    diffSet.addDiff(diff);

                    diffSets.add(diffSet);

                    sessionRepository.persistDiffSets(groupId,sessionId,diffSets);

                    ImageEventData imageEventData = new ImageEventData();
                    SessionEvent sessionEvent = new SessionEvent(imageEventData,timeStamp);
                    sessionEvents.getEvents(groupId, sessionId).add(sessionEvent);
                }
            }
        } else { //perform a pixel-level diff of the base and comparison images
            Bitmap baseImage = sessionRepository.retrieveImage(groupId,sessionId, baseImageName);
            Bitmap comparandImage = sessionRepository.retrieveImage(groupId,sessionId, comparandImageName);
            // The timestamp comes from the comparand name, not the base name.
            long timeStamp = getTimeStamp(comparandImageName);

            if(baseImage != null && comparandImage != null) {

                DiffSet diffSet = new DiffSet();
                diffSet.setScaleFactor(scaleFactor);
                diffSet.setWidth(comparandImage.getWidth());
                diffSet.setHeight(comparandImage.getHeight());
                diffSet.setTimestamp(timeStamp);
                diffSet.setFullScreen(false);

                // Each rectangle is cropped from the comparand image, so it must lie inside its
                // bounds or Bitmap.createBitmap throws IllegalArgumentException.
                Rect diffs[] = differ.diff(baseImage, comparandImage);
                Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("%d diffs identified",diffs.length));

                for (Rect rect : diffs) {
                    Bitmap diffImage = Bitmap.createBitmap(comparandImage, rect.left, rect.top, rect.width(), rect.height());
                    // Crops are numbered in the order the differ returns them: timestamp 1500 with
                    // three rectangles gives 1500_0, 1500_1 and 1500_2.
                    String diffName = String.format("%d_%d",timeStamp,index);
                    String diffFileName = String.format("%s.jpg", diffName);
                    sessionRepository.saveImage(groupId,sessionId,diffImage, diffFileName);
                    ImageDiff diff = new ImageDiff(diffName,rect.left,rect.top,rect.width(),rect.height());
                    diffSet.addDiff(diff);
                    index++;
                }

                // With no differences, no diff set or event is recorded for this frame.
                if(diffs.length > 0) {
                    List<DiffSet> diffSets = sessionRepository.retrieveDiffSets(groupId,sessionId);

                    // If the diff sets are missing, the crops already saved stay on disk but are
                    // not referenced and no event is added.
                    if(diffSets == null) {
                        Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.JOB_QUEUE, "Diff sets not found.");
                    }
                    else {
                        diffSets.add(diffSet);
                        sessionRepository.persistDiffSets(groupId,sessionId,diffSets);

                        ImageEventData imageEventData = new ImageEventData();
                        SessionEvent sessionEvent = new SessionEvent(imageEventData,timeStamp);
                        sessionEvents.getEvents(groupId, sessionId).add(sessionEvent);
                    }
                }
            } else {
                if(baseImage == null) {
                    Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.JOB_QUEUE, String.format("Couldn't load %s",baseImageName));
                }

                if(comparandImage == null) {
                    Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.JOB_QUEUE, String.format("Couldn't load %s",comparandImageName));
                }
            }
        }

        sessionRepository.persistSessionEvents(groupId, sessionId, "jobQueueEvents.json", sessionEvents);
    }

    /**
     * Only a name made of digits followed by ".jpg" yields a timestamp, e.g. "1500.jpg" gives
     * 1500, while "img1500.jpg" gives -1.
     */
    private static long getTimeStamp(String imageName) {
        Pattern p = Pattern.compile("([\\d]*)(.jpg)");
        Matcher m = p.matcher(imageName);
        // The find result is ignored; matches() runs again against the whole name and alone
        // decides.
        m.find();
        if(m.matches() && m.groupCount() > 0) {
            String timeStampBit = m.group(1);
            // A name with no digits, such as ".jpg", or more digits than a long holds makes
            // Long.valueOf throw NumberFormatException.
            return Long.valueOf(timeStampBit);
        }
        else {
            // Diff and image names then start with -1, e.g. "-1_0".
            return -1;
        }
    }
}
