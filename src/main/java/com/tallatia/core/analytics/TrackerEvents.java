package com.tallatia.core.analytics;

/**
 * Event names sent as the action name to the analytics service; changing a value breaks continuity
 * with events already recorded.
 */
public class TrackerEvents {

    ///// Data SDK /////
    public static final String Android_Data_SDK_Initialized = "android_data_sdk_initialized";

    public static final String Android_Permissions_Screen = "android_permissions_screen";

    public static final String Android_Permissions_Feedback = "android_permission_feedback";

    public static final String Android_Permissions_Granted = "android_permissions_granted";

    public static final String Android_Permissions_Check_ContextNULL = "android_permissions_check_contextnull";

    public static final String Android_Sending_Initial_Data = "android_sending_initial_data";

    public static final String Android_HTTP_Exception = "android_http_exception";

    public static final String Android_Send_Sentinel = "android_send_sentinel";

    public static final String Android_Data_Sent = "android_data_sent";

    public static final String Android_Data_Sending_Skipped = "android_data_sending_skipped";

    public static final String Android_Stop_Data_Collection = "android_stop_data_collection";

    public static final String Android_Send_Facebook_Token = "android_send_facebook_token";

    public static final String Android_Send_Provider_Access_Token = "android_send_provider_access_token";

    public static final String Android_Send_Partner_Application_Data = "android_send_partner_application_data";

    public static final String Android_Submit_Form_Filling_Analytics = "android_submit_form_filling_analytics";

    public static final String Android_Test_Event = "android_test_event";
}
