/*
 * Turns stored screenshots into replay capture frames. When both a base and a comparand name are
 * set, the native differ returns changed rectangles. Each rectangle is cut from the comparand,
 * saved as its own JPEG and recorded as a ViewDiff in one frame. When only a comparand is named,
 * the whole image becomes one full-size diff. A new frame is appended to the session's stored
 * frame list, an image marker event is added to the job-queue events, and that events file is
 * written back at the end of each run.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.imageDiff.ImageDiffer;
import com.mitetia.sdk.replay.model.CaptureFrame;
import com.mitetia.sdk.replay.model.ImageMarkerEvent;
import com.mitetia.sdk.replay.model.SessionEvent;
import com.mitetia.sdk.replay.model.SessionEventsMap;
import com.mitetia.sdk.replay.model.ViewDiff;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageDiffJob extends BaseJob {

    @SerializedName("differ")
    private ImageDiffer differ;
    @SerializedName("baseImageName")
    private String baseImageName;
    @SerializedName("comparandImageName")
    private String comparandImageName;
    @SerializedName("scaleFactor")
    private float scaleFactor;
    @SerializedName("diffTolerance")
    private int diffTolerance;
    @SerializedName("regionSize")
    private int regionSize;

    public ImageDiffJob(String groupId, String sessionId, String baseImageName, String comparandImageName, float scaleFactor, int diffTolerance, int regionSize) {
        super(groupId, sessionId);
        this.baseImageName = baseImageName;
        this.comparandImageName = comparandImageName;
        this.scaleFactor = scaleFactor;
        this.diffTolerance = diffTolerance;
        this.regionSize = regionSize;
    }

    // Constructor for deserialization
    public ImageDiffJob(){}

    @Override
    public void execute(Application application, ReplayStorage replayStorage) {
        runDiff(replayStorage);
    }

    /**
     * Invokes the diff API on the ImageDiffer and converts the Rect[] we
     * get back into ViewDiffs, which are rolled up into a CaptureFrame.
     */
    private void runDiff(ReplayStorage replayStorage){
        // The differ is rebuilt from the serialized tolerance and region size on every run, so
        // execution does not depend on a deserialized differ.
        differ = new ImageDiffer(diffTolerance, regionSize);
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("Executing diff on %s and %s. Region size = %d", baseImageName, comparandImageName, regionSize));
        // Loaded before any branch, so the save at the end writes back whatever this run adds, or
        // the unchanged set when nothing is added.
        SessionEventsMap jobQueueEvents = replayStorage.getSessionEvents(groupId, sessionId, "jobQueueEvents.json");
        if (baseImageName != null && comparandImageName != null) {
            Bitmap base = replayStorage.loadScreenshot(groupId, sessionId, baseImageName);
            Bitmap comparand = replayStorage.loadScreenshot(groupId, sessionId, comparandImageName);
            // The timestamp parsed from the comparand's file name names every piece cut from it,
            // and it also stamps the frame and the marker event.
            long timestamp = parseTimestamp(comparandImageName);
            if (base != null && comparand != null) {
                //Calculate the diff rectangles
                CaptureFrame frame = new CaptureFrame();
                frame.setScaleFactor(scaleFactor);
                frame.setWidth(comparand.getWidth());
                frame.setHeight(comparand.getHeight());
                frame.setTimestamp(timestamp);
                // Frames built from diff pieces are marked fsEnabled false. Full-image frames in
                // the branch below are marked true.
                frame.setFsEnabled(false);
                Rect[] diffRectangles = differ.diff(base, comparand);
                Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("%d diffs identified", diffRectangles.length));
                // Pieces are named timestamp_index. For a comparand named 1500.jpg with two
                // rectangles, this gives 1500_0.jpg and 1500_1.jpg. Each ViewDiff stores the name
                // without the extension, plus the rectangle's position and size.
                int diffIndex = 0;
                //Draw the diff rectangles
                for (Rect rect : diffRectangles) {
                    // createBitmap copies the rectangle out of the comparand, so the native
                    // differ's rectangles must lie inside the comparand's bounds.
                    Bitmap diffImage = Bitmap.createBitmap(comparand, rect.left, rect.top, rect.width(), rect.height());
                    // append the index to the timestamp
                    String imageNameWithoutExtension = String.format("%d_%d", timestamp, diffIndex++);
                    String filename = String.format("%s.jpg", imageNameWithoutExtension);
                    replayStorage.saveScreenshot(groupId, sessionId, diffImage, filename);
                    // add the view diff here. all diffs for this Capture frame should be under this instance.
                    frame.addDiff(new ViewDiff(imageNameWithoutExtension, rect.left, rect.top, rect.width(), rect.height()));
                }
                // When no changed region is found, the saved pieces list is empty and no frame or
                // marker event is stored.
                if (diffRectangles.length > 0) {
                    List<CaptureFrame> frames = replayStorage.getFrames(groupId, sessionId);
                    // If no frame list is returned, the frame is dropped with a warning and no
                    // marker event is added.
                    if (frames == null) {
                        Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.JOB_QUEUE, "Diff sets not found.");
                    } else {
                        // we have a set of ViewDiffs. add this frame to the list
                        frames.add(frame);
                        replayStorage.saveFrames(groupId, sessionId, frames);

                        // add an image marker event
                        ImageMarkerEvent e = new ImageMarkerEvent();
                        SessionEvent imageEvent = new SessionEvent(e, timestamp);
                        jobQueueEvents.getEvents(groupId, sessionId).add(imageEvent);
                    }

                }

            } else {
                if (base == null) {
                    Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.JOB_QUEUE, String.format("Couldn't load %s", baseImageName));
                }
                if (comparand == null) {
                    Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.JOB_QUEUE, String.format("Couldn't load %s", comparandImageName));
                }
            }
            // cover the case where the base image is not specified.
        } else if (comparandImageName != null) {
            // Without a base image, the whole comparand is saved as piece 0 and described by one
            // ViewDiff that starts at 0,0 and covers its full size.
            Bitmap comparand = replayStorage.loadScreenshot(groupId, sessionId, comparandImageName);
            long timestamp = parseTimestamp(comparandImageName);
            if (comparand != null) {
                int diffIndex = 0; // force this to be zero
                String imageNameWithoutExtension = String.format("%d_%d", timestamp, diffIndex);
                String filename = String.format("%s.jpg", imageNameWithoutExtension);
                replayStorage.saveScreenshot(groupId, sessionId, comparand, filename);
                ViewDiff diff = new ViewDiff(imageNameWithoutExtension, 0, 0, comparand.getWidth(), comparand.getHeight());
                List<CaptureFrame> frames = replayStorage.getFrames(groupId, sessionId);
                CaptureFrame frame = new CaptureFrame();
                frame.setScaleFactor(scaleFactor);
                frame.setWidth(comparand.getWidth());
                frame.setHeight(comparand.getHeight());
                frame.setTimestamp(timestamp);
                frame.setFsEnabled(true);
                frame.addDiff(diff);
                if (frames == null) {
                    Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.JOB_QUEUE, "Diff sets not found.");
                } else {
                    frames.add(frame);
                    replayStorage.saveFrames(groupId, sessionId, frames);
                    ImageMarkerEvent e = new ImageMarkerEvent();
                    SessionEvent imageEvent = new SessionEvent(e, timestamp);
                    jobQueueEvents.getEvents(groupId, sessionId).add(imageEvent);
                }

            }
        }
        // Runs on every path, including when an image failed to load or no event was added.
        replayStorage.saveSessionEvents(groupId, sessionId, "jobQueueEvents.json", jobQueueEvents);
    }

    /**
     * Returns the digits before the extension, or -1 when the whole name does not match. matches()
     * tests the entire name, and the pattern's dot matches any character. So 1500.jpg gives 1500,
     * while a prefixed name such as a_1500.jpg gives -1. A bare .jpg matches with an empty first
     * group, and Long.valueOf throws NumberFormatException on that.
     */
    private static long parseTimestamp(String filename) {
    	Pattern p = Pattern.compile("([\\d]*)(.jpg)");
        Matcher m = p.matcher(filename);
        m.find();
        // the first group holds the timestamp, i.e. (XXXXXX)(.jpg)
        if (m.matches() && m.groupCount() > 0) {
            return Long.valueOf(m.group(1));
        }
        return -1;
    }

	@Override
	public String getDescription() {
		return "Image diff";
	}
}
