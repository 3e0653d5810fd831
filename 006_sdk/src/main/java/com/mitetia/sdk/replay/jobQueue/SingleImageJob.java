package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;
import android.graphics.Bitmap;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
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

/**
 * Stores one screenshot unchanged as a full-image frame, with no diffing.
 */
public class SingleImageJob extends BaseJob {

   
    @SerializedName("imageName")
    private String imageName;
    @SerializedName("scaleFactor")
    private float scaleFactor;

    public SingleImageJob(String groupId, String sessionId, String imageName, float scaleFactor) {
        super(groupId, sessionId);
        this.imageName = imageName;
        this.scaleFactor = scaleFactor;
    }

    public SingleImageJob() {
    }

    /*
     * The purpose of this is to process an image that doesn't need anything done to
     * it, no special processing. The only job of this is to make the image viewable and
     * build the associated metadata (ViewDiff) to record it.
     */
    @Override
    public void execute(Application application, ReplayStorage replayStorage) {
        // Loaded first and saved at the end, whether or not the image is found.
        SessionEventsMap jobQueueEvents = replayStorage.getSessionEvents(groupId, sessionId, "jobQueueEvents.json");
        Bitmap image = replayStorage.loadScreenshot(groupId, sessionId, imageName);
        // Taken from the image name; -1 when the name does not match the pattern.
        long timestamp = parseTimestamp(imageName);
        if (image != null) {
            CaptureFrame frame = new CaptureFrame();
            frame.setScaleFactor(scaleFactor);
            frame.setWidth(image.getWidth());
            frame.setHeight(image.getHeight());
            frame.setTimestamp(timestamp);
            // True for full-image frames, as in ImageDiffJob when no base image is given.
            frame.setFsEnabled(true);
            // add the offset of zero to the timestamp name
            int diffIndex = 0;
            // Uses the same naming as ImageDiffJob. For example, "12345.jpg" is saved again as
            // "12345_0.jpg", and the ViewDiff refers to "12345_0".
            String imageNameWithoutExtension = String.format("%d_%d", timestamp, diffIndex);
            String filename = String.format("%s.jpg", imageNameWithoutExtension);
            replayStorage.saveScreenshot(groupId, sessionId, image, filename);
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("Saved single image: %s.", filename));

            // The single diff covers the whole image from 0,0.
            frame.addDiff(new ViewDiff(imageNameWithoutExtension, 0, 0, image.getWidth(), image.getHeight()));
            // get the capture frame list and put ourselves in it
            List<CaptureFrame> frames = replayStorage.getFrames(groupId, sessionId);
            // The list from getFrames is used without a null check before adding.
            frames.add(frame);
            replayStorage.saveFrames(groupId, sessionId, frames);

            // add an image marker event
            ImageMarkerEvent e = new ImageMarkerEvent();
            SessionEvent event = new SessionEvent(e, timestamp);
            jobQueueEvents.getEvents(groupId, sessionId).add(event);
        } else {
            // A missing image is only logged; no frame or marker event is added.
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("Image %s not found in %s/%s", imageName, groupId, sessionId));
        }
        replayStorage.saveSessionEvents(groupId, sessionId, "jobQueueEvents.json", jobQueueEvents);
    }

	@Override
	public String getDescription() {
		return "Image job";
	}

	/**
	 * Same parsing as ImageDiffJob.parseTimestamp; a change to the file naming must be made in
	 * both.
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
}
