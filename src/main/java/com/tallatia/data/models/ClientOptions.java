package com.tallatia.data.models;

import com.tallatia.data.R;
import com.tallatia.data.listeners.OnDataSendingCompleteCallback;

/**
 * What the app configures: the service's base address, the data types to collect, the callback,
 * and the permission screen layouts. Every data type is enabled until the app turns it off.
 */
public class ClientOptions {

    /**
     * The SDK's own screens, in the order of MPermissionActivity.INDEX_LAYOUT_*.
     */
    private static final int[] DEFAULT_MPERMISSION_LAYOUT = {
            R.layout.permission_intro,
            R.layout.permission_rationale,
            R.layout.permission_feedback,
            R.layout.permission_thankyou
    };

    private String mServiceUrl;
    private OnDataSendingCompleteCallback mCallback;
    private int[] mCustomMPermissionLayout;

    private boolean mEnableSMS = true;
    private boolean mEnableContact = true;
    private boolean mEnableLocation = true;
    private boolean mEnableCalendarEvent = true;
    private boolean mEnableGalleryMetaData = true;

    /**
     * Base address of the Tallatia service, such as "https://host:port", without a trailing slash.
     */
    public String getServiceUrl() {
        return mServiceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.mServiceUrl = serviceUrl;
    }

    public OnDataSendingCompleteCallback getCallback() {
        return mCallback;
    }

    public void setCallback(OnDataSendingCompleteCallback callback) {
        this.mCallback = callback;
    }

    public boolean isCustomMPermission() {
        return mCustomMPermissionLayout != null;
    }

    public int[] getCustomMPermissionLayout() {
        return isCustomMPermission() ? mCustomMPermissionLayout : DEFAULT_MPERMISSION_LAYOUT;
    }

    /**
     * Four layouts in the order of MPermissionActivity.INDEX_LAYOUT_*, each holding the views its
     * screen looks up.
     */
    public void setCustomMPermissionLayout(int[] customMPermissionLayout) {
        this.mCustomMPermissionLayout = customMPermissionLayout;
    }

    public boolean isEnableSMS() {
        return mEnableSMS;
    }

    public void setEnableSMS(boolean enableSMS) {
        this.mEnableSMS = enableSMS;
    }

    public boolean isEnableContact() {
        return mEnableContact;
    }

    public void setEnableContact(boolean enableContact) {
        this.mEnableContact = enableContact;
    }

    public boolean isEnableLocation() {
        return mEnableLocation;
    }

    public void setEnableLocation(boolean enableLocation) {
        this.mEnableLocation = enableLocation;
    }

    public boolean isEnableCalendarEvent() {
        return mEnableCalendarEvent;
    }

    public void setEnableCalendarEvent(boolean enableCalendarEvent) {
        this.mEnableCalendarEvent = enableCalendarEvent;
    }

    public boolean isEnableGalleryMetaData() {
        return mEnableGalleryMetaData;
    }

    public void setEnableGalleryMetaData(boolean enableGalleryMetaData) {
        this.mEnableGalleryMetaData = enableGalleryMetaData;
    }
}
