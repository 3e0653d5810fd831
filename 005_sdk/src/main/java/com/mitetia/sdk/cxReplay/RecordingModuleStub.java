/*
 * Inert implementation of RecordingModule. Every void method has an empty body and every query
 * returns a fixed answer: false for each state check, a constant session group id, and an empty
 * list of masked views. Nothing is stored, so masking, WebView registration, observers, page
 * changes and capture-rate changes made through it have no later effect. isRecording, isPaused and
 * isEnabled stay false whatever was called before them.
 */
package com.mitetia.sdk.cxReplay;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordingModuleStub implements RecordingModule {
    @Override
    public void onActivityStarted(Activity a) {

    }

    @Override
    public void onActivityResumed(Activity a) {

    }

    @Override
    public void onActivityPaused(Activity a) {

    }

    @Override
    public void submitSessionGroup() {

    }

    @Override
    public String getSessionGroupId() {
        // A fixed marker string returned on every call, never a generated id, so ids compared
        // across sessions are always equal.
        return "REPLAY_DISABLED";
    }

    @Override
    public void reactivate() {

    }

    @Override
    public void deactivateRecording() {

    }

    @Override
    public boolean isPendingReactivation() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public List<WeakReference<View>> getMaskedViews() {
        // A new empty list is built on each call, so a caller that adds to it changes nothing in
        // the stub. A view passed to maskView still does not appear here.
        return new ArrayList<WeakReference<View>>();
    }

    @Override
    public void unmaskView(View v) {

    }

    @Override
    public void maskView(View v) {

    }

    @Override
    public void logPageChange(String pageName) {

    }

    @Override
    public void setCaptureRate(int millis) {

    }

    @Override
    public void resetCaptureRate() {

    }

    @Override
    public boolean isEnabled() {
        // Stays false even after enableRecording, whose body is empty.
        return false;
    }

    @Override
    public void pauseRecording() {

    }

    @Override
    public void pauseRecording(long timeoutMillis) {

    }

    @Override
    public void resumeRecording() {

    }

    @Override
    public void enableRecording() {

    }

    @Override
    public void disableRecording() {

    }

    @Override
    public void addObserver(ReplayEventObserver observer) {

    }

    @Override
    public void registerWebView(WebView webView) {

    }

    @Override
    public void deregisterWebView(WebView webView) {

    }

    @Override
    public void registerWebView(WebView webView, WebViewClient client) {

    }

    @Override
    public void onInterfaceActivity() {

    }

    @Override
    public void setMaskingDebugEnabled(boolean maskingDebugEnabled) {

    }
}
