/*
 * A capture strategy that never captures. Each override shown has an empty body and shouldRecord
 * returns false, so driving its lifecycle, scroll, key, touch-rate and layout callbacks has no
 * effect from this class.
 */
package com.mitetia.sdk.replay.recorder;

import android.view.View;
import android.widget.AbsListView;

import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

public class NoOpCaptureStrategy extends LayoutAwareCaptureStrategy {
  /**
   * The collaborators still go to LayoutAwareCaptureStrategy, so whatever that constructor sets up
   * still runs; only the overridden methods are silenced.
   */
  public NoOpCaptureStrategy(CaptureStrategyContext context,
                             ScheduledTouchSensitiveCaptureStrategy.StrategyContext scrollSensitiveContext,
                             HierarchyWalker hierarchyWalker,
                             InteractionDelayTracker scrollDelayTracker) {
    super(context, scrollSensitiveContext, hierarchyWalker, scrollDelayTracker);
  }

  /**
   * Empty, so starting capture neither schedules nor requests a capture.
   */
  @Override
  void startCapture() {
  }

  @Override
  public void captureView() {
  }

  @Override
  protected void scheduleCapture(int rate) {
  }

  @Override
  void stopCapture() {
  }

  @Override
  public void recordingStarted(HierarchyWalker hierarchyWalker, View view) {
  }

  @Override
  public void updateCaptureRate() {
  }

  @Override
  public void applyInTouchCaptureRate() {
  }

  @Override
  public void onCaptureRateChanged(int captureRate) {

  }

  @Override
  public void onInterfaceActivity() {

  }

  @Override
  public void onInterfaceActivityEnded() {

  }

  @Override
  void onDetach() {
  }

  @Override
  public void onScroll() {

  }

  @Override
  public void onKeyPress() {

  }

  @Override
  public void onScrollChanged() {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  @Override
  public void setState(ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState state) {
  }

  /**
   * False tells any caller checking shouldRecord that nothing from this strategy is to be
   * recorded.
   */
  @Override
  boolean shouldRecord() {
    return false;
  }

  @Override
  void setRootView(View view) {
  }

  @Override
  void onLayoutChange() {

  }

  @Override
  void pause() {
  }

  @Override
  void resume() {
  }

  @Override
  void detach() {
  }
}
