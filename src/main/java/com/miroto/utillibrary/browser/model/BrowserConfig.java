/*
 * Holds the settings and callbacks that ImageBrowserActivity reads in onCreate: which images to
 * show and where to start, how to load each one, the counter, orientation and page transition, and
 * what taps, long taps and page changes do. Each field has a plain getter and setter. Defaults
 * give an empty list, start 0, a number counter, free orientation, the plain transition and no
 * callbacks.
 */
package com.miroto.utillibrary.browser.model;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

import app.viewer.ImageShowCallback;
import app.viewer.PageSelectionListener;
import app.viewer.ThumbnailShowCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** Everything the image browser screen shows and how it reacts. */
public class BrowserConfig {
    public enum IndicatorType {
        /**
         * The browser shows its counter only for INDICATOR_NUMBER and shows none for
         * INDICATOR_CIRCLE.
         */
        INDICATOR_NUMBER, INDICATOR_CIRCLE
    }

    public enum ScreenOrientation {
        SCREEN_ORIENTATION_AUTO, SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_LANDSCAPE
    }

    public enum TransformType {
        TRANSFORM_DEFAULT, TRANSFORM_DEPTH_PAGE
    }

    /**
     * Not checked here, because the browser clamps it into the list's range.
     */
    private int position;
    /**
     * Called with the browser activity, an image URL and the page's ImageView to load the image,
     * and when null no image is loaded.
     */
    private Function3<Context, String, ImageView, Unit> imageEngine;
    /**
     * setImageList keeps the caller's list itself, so later changes to that list show up here.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private boolean fullScreen;
    private IndicatorType indicatorType = IndicatorType.INDICATOR_NUMBER;
    /**
     * When null, a tap on an image closes the browser.
     */
    private ImageShowCallback onClickListener;
    private ThumbnailShowCallback onLongClickListener;
    /**
     * Told of each page selected, after the counter text is updated.
     */
    private PageSelectionListener onPageChangeListener;
    /**
     * AUTO leaves the orientation unspecified.
     */
    private ScreenOrientation screenOrientationType = ScreenOrientation.SCREEN_ORIENTATION_AUTO;
    private TransformType transformType = TransformType.TRANSFORM_DEFAULT;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Function3<Context, String, ImageView, Unit> getImageEngine() {
        return imageEngine;
    }

    public void setImageEngine(Function3<Context, String, ImageView, Unit> imageEngine) {
        this.imageEngine = imageEngine;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public IndicatorType getIndicatorType() {
        return indicatorType;
    }

    public void setIndicatorType(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
    }

    public ImageShowCallback getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(ImageShowCallback onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ThumbnailShowCallback getOnLongClickListener() {
        return onLongClickListener;
    }

    public void setOnLongClickListener(ThumbnailShowCallback onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public PageSelectionListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public void setOnPageChangeListener(PageSelectionListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public ScreenOrientation getScreenOrientationType() {
        return screenOrientationType;
    }

    public void setScreenOrientationType(ScreenOrientation screenOrientationType) {
        this.screenOrientationType = screenOrientationType;
    }

    public TransformType getTransformType() {
        return transformType;
    }

    public void setTransformType(TransformType transformType) {
        this.transformType = transformType;
    }
}
