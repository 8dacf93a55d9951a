/*
 * Lists every server endpoint the app calls. Each constant pairs a path with a verb code, the
 * names of the parameters it sends and a string resource id for a fallback error message.
 * ServiceCall reads the verb code and parameter names to pick which ServiceManager build method
 * runs. Each constant also carries mutable state: server error text and code, a url, a redirect
 * target and the close-on-error flag. Because an enum constant is one shared instance, that state
 * is seen by every caller of the same endpoint, so sendRequest clears the error fields before each
 * request.
 */
package com.lanledor.sph.service2;

import android.app.Activity;

import com.lanledor.mobile.library.R;

public enum EServerRequest {

    /**
     * sendRequest hands this array of names to the build methods together with the caller's value
     * array, and a login failure can fall back to the login_failed string.
     */
    LOGIN("mobile/api/v2/login/", EServerRequest.POST, new String[]{"username", "password", "client_key", "app_version", "uuid", "application_key", "app_id"}, R.string.login_failed),

    /**
     * Paths may repeat across constants, so a GET and a POST on the same path are told apart only
     * by their verb code; an error id of 0 means no default message.
     */
    GET_AGREEMENTS("agreements/api/v2/patient_agreements/", EServerRequest.GET, null, 0),
    POST_AGREEMENT("agreements/api/v2/patient_agreements/", EServerRequest.POST, new String[]{"agreement_revision_id",}, 0),

    /**
     * The system property is read once, when the enum class is initialized, so setting it later
     * has no effect; unlike the other paths, the default is an absolute URL.
     */
    GET_SERVICE(System.getProperty("sph.services.url", "https://services.healthapp.example/apis/servers/"), EServerRequest.GET, null, 0),

    GET_HOME_SCREEN("mobile/api/v2/mobile_home_screen/", EServerRequest.GET, null, 0),

    GET_SYSTEM_ENUM("mobile/api/v2/system_enums/", EServerRequest.GET, null, 0),

    GET_TARGETS("targets/api/v2/targets", EServerRequest.GET, null, 0),

    GET_PATIENT_NOTIFICATIONS("notifications/api/v2/patient_notifications/", EServerRequest.GET, null, 0),

    ACCEPT_OR_COMMIT_TARGET("targets/api/v2/accept_or_commit_target/", EServerRequest.POST, new String[]{"target_id", "action"}, 0),

    GET_PATIENT_PROFILES("interpretation/api/v2/patient_profiles", EServerRequest.GET, null, R.string.default_health_error),
    /**
     * Paths holding %d or %s are templates rather than finished paths;
     * LIBRARY_CONTENT_BY_CATEGORY, for example, carries two %d markers.
     */
    PATIENT_PROFILE_DETAILS("interpretation/api/v2/patient_profile_details/%d/", EServerRequest.GET, null, R.string.default_health_error),
    PATIENT_PROFILE_INDEX_DETAILS("interpretation/api/v2/patient_index_details/%d/", EServerRequest.GET, null, R.string.default_health_error),

    GET_TASKS("tasks/api/v2/patient_tasks/", EServerRequest.GET, null, R.string.default_tasks_error),
    GET_TASK_DETAILS("tasks/api/v2/patient_task_details/%s/", EServerRequest.GET, new String[]{"change_units"}, 0),
    /**
     * A query string is written into this template, while change_units also appears in the
     * parameter names.
     */
    SWITCH_TASK_REPORTING("tasks/api/v2/patient_task_details/%s/?change_units=%s", EServerRequest.GET, new String[]{"change_units"}, 0),
    SUBMIT_TASK_DETAILS("tasks/api/v2/patient_task_details/%s/", EServerRequest.POST, new String[]{"data"}, R.string.error_submit_task),
    TASK_REPORT("tasks/api/v2/patient_task_details/%s/", EServerRequest.POST, new String[]{"unit_group_id", "unit_type_id", "set_units"}, R.string.default_tasks_error),

    QUIZ_RUN("questionnaire/api/v2/quiz_run/%d/", EServerRequest.GET, null, 0),
    GET_QUIZ_QUESTIONS("questionnaire/api/v2/quiz_questions/%s/", EServerRequest.GET, null, 0),
    /**
     * Shares its path with GET_QUIZ_QUESTIONS and has no parameter names, so getParameters returns
     * null for it.
     */
    SUBMIT_QUIZ_ANSWERS("questionnaire/api/v2/quiz_questions/%s/", EServerRequest.POST, null, 0),

    USERNAME_AVAILABLE("network/api/v2/username_available/", EServerRequest.POST, new String[]{"srn_username"}, 0),
    JOIN_SRN("network/api/v2/join/", EServerRequest.POST, new String[]{"srn_username"}, 0),
    GET_SRN_TERMS_AND_CONDITIONS("network/api/v2/terms_and_conditions/", EServerRequest.GET, null, 0),

    GET_SUPERVISORS("supervision/api/v2/patient_supervisors/", EServerRequest.GET, null, 0),

    LIBRARY_CATEGORIES_LIST("content/api/v2/library_categories", EServerRequest.GET, null, R.string.error_library_category_list),
    LIBRARY_CONTENT_BY_CATEGORY("content/api/v2/content_by_category/%d/%d/", EServerRequest.GET, null, R.string.page_content_list_error_get_list),
    LIBRARY_CONTENT_WATCHED("content/api/v2/patient_content_watched/", EServerRequest.POST, new String[]{"content_id"}, 0),

    GET_OBSERVATIONS("observations/api/v2/user_add_observations", EServerRequest.GET, null, 0),
    SUBMIT_OBSERVATIONS("observations/api/v2/user_add_observations/", EServerRequest.POST, new String[]{"leading_observation_type_id", "data", "warning_approved"}, 0),

    GET_PLANS("plans/api/v2/patient_plans", EServerRequest.GET, null, R.string.page_plans_error_get_plans),
    GET_PLANS_DETAILS("plans/api/v2/patient_plan_details/%d/", EServerRequest.GET, null, R.string.page_plans_details_error_get_plans),

    GET_BADGES_LIST("badges/api/v2/patient_badges", EServerRequest.GET, null, R.string.badge_list_page_error_get_list),

    GET_UPDATES("alerts/api/v2/patient_updates/", EServerRequest.GET, null, R.string.page_updates_error_get_target),
    SET_UPDATE_STATUS("alerts/api/v2/patient_update_read/", EServerRequest.POST, new String[]{"alert_id"}, 0),

    /**
     * The only constant built with the five-argument constructor, so it is the only one whose
     * closeActivityOnError is true; it also lists parameter names even though it is a GET.
     */
    GET_TOPIC("network/api/v2/post_topic/%d/%d/", EServerRequest.GET, new String[]{"id", "type"}, R.string.page_post_to_srn_requesty_server_error, true),
    POST_TOPIC("network/api/v2/post_topic/%d/%d/", EServerRequest.POST, new String[]{"title", "message", "group_id"}, R.string.page_post_to_srn_submit_server_error),
    RECOMMENDATION_VIEWED("recommendations/api/v2/patient_recommendation_read/", EServerRequest.POST, new String[]{"recommendation_id"}, 0),

    GET_USER_ACTIVE_CHALLENGES("challenges/api/v2/get_user_active_challenges/", EServerRequest.GET, null, R.string.challenge_page_error_get_challenges),
    GET_WALK_CHALLENGE_BY_ID("challenges/api/v2/walk_challenge_by_id/%d/", EServerRequest.GET, null, R.string.challenge_page_error_get_challenges),
    REGISTER_TO_CHALLENGE("challenges/api/v2/challenge_register/", EServerRequest.POST, new String[]{"challenge_id", "show_my_details"}, R.string.challenge_page_error_register_challenges),

    DISMISS_PATIENT_NOTIFICATION("notifications/api/v2/dismiss_patient_notification/", EServerRequest.POST, new String[]{"notification_id"}, 0),

    RESET_PASSWORD("pha/api/v2/change_password/", EServerRequest.POST, new String[]{"current_password", "new_password", "new_password_retyped"}, 0),

    OBSERVATION_SECURED("apis/Observations_secured", EServerRequest.POST, new String[]{"data"}, R.string.pedometer_error_sending_bluetooth_data),

    CHECK_IDEAL_LIFE_FOR_NEW_DATA("ideallife/load_data_from_ideallife", EServerRequest.GET, null, R.string.ideal_life_error_get_data),

    LOG_ERROR("pha/api/v2/logger/", EServerRequest.POST, new String[]{"e_log_type", "log_message"}, 0),

    GET_ORGANIZATIONS_CONTACTS("employer/api/v2/organizations_contacts/", EServerRequest.GET, null, 0),

    SEARCH_LIBRARY("content/api/v2/library_search", EServerRequest.GET, new String[]{"term", "records_per_page", "page"}, 0),

    GET_SRN_GROUPS("network/api/v2/srn_groups/", EServerRequest.GET, null, 0),
    GET_SRN_TOPICS("network/api/v2/srn_group/%d/topics/", EServerRequest.GET, null, 0),
    GET_SRN_TOPIC_REPLIES("network/api/v2/srn_topic/%d/replies/", EServerRequest.GET, null, 0),

    ADD_SRN_TOPIC_TO_GROUP("network/api/v2/srn_group/%d/topics/", EServerRequest.POST, new String[]{"title", "message"}, 0),
    ADD_SRN_TOPIC_REPLY("network/api/v2/srn_topic/%d/replies/", EServerRequest.POST, new String[]{"message"}, 0),
    /**
     * The DELETE and PUT codes are used only by these two constants; ServiceCall sends any code
     * other than POST, GET or DELETE to buildCallPut.
     */
    DELETE_SRN_TOPIC_REPLY("network/api/v2/srn_reply/%d/", EServerRequest.DELETE, null, 0),
    EDIT_SRN_TOPIC_REPLY("network/api/v2/srn_reply/%d/", EServerRequest.PUT, new String[]{"message"}, 0),

    GET_SRN_GROUP_JOIN("network/api/v2/srn_group/%d/join", EServerRequest.GET, null, 0),
    GET_SRN_GROUP_LEAVE("network/api/v2/srn_group/%d/leave", EServerRequest.GET, null, 0),
    
    GET_APP_LIST("connectivity/api/v2/marketplace/", EServerRequest.GET, null, 0),

    GET_SETTINGS("user_preferences/api/v2/settings/", EServerRequest.GET, null, 0),
    GET_TIMEZONES("user_preferences/api/v2/timezones/", EServerRequest.GET, null, 0),
    GET_LANGUAGES("user_preferences/api/v2/languages/", EServerRequest.GET, null, 0),

    /**
     * Has an empty path and no parameters.
     */
    NO_REQUEST("", EServerRequest.GET, null, 0);

    /**
     * Verb codes stored in requestType and compared by ServiceCall; they are plain ints, so
     * nothing restricts a constant to these four values.
     */
    public static final int POST = 0;
    public static final int GET = 1;
    public static final int DELETE = 2;
    public static final int PUT = 3;

    private static final String V = "/api/v2/";

    /**
     * Holds the endpoint path, not the HTTP verb; getMethod returns it.
     */
    private String methodName;
    /**
     * Can be replaced through setParameters, and the new array then applies to every later call of
     * this constant.
     */
    private String[] parameters;
    private int requestType;
    private int defaultErrorId;
    /**
     * Filled in through the setters and cleared by resetErrorMessages; shared by all requests
     * using this constant.
     */
    private String serverErrorMessage;
    private String serverErrorCode;
    /**
     * Both stay null until a caller sets them through the setters below.
     */
    private String url;
    private String redirect_to;
    private boolean closeActivityOnError;

    public void setRedirectUrl(String url) {
        redirect_to = url;
    }

    public String getRedirectUrl() {
        return redirect_to;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * closeActivityOnError is left false for every constant built through this constructor.
     */
    EServerRequest(String methodName, int requestType, String[] parameters, int defaultErrorId) {
        this.methodName = methodName;
        this.requestType = requestType;
        this.parameters = parameters;
        this.defaultErrorId = defaultErrorId;
    }

    /**
     * ServiceCall reads getParameters inside its worker thread, so a replacement made just after
     * sendRequest returns may already apply to that request.
     */
    public void setParameters(String[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Delegates to the four-argument constructor first, then sets the flag.
     */
    EServerRequest(String methodName, int requestType, String[] parameters, int defaultErrorId, boolean closeActivityOnError) {
        this(methodName, requestType, parameters, defaultErrorId);
        this.closeActivityOnError = closeActivityOnError;
    }

    public String[] getParameters() {
        return parameters;
    }

    /**
     * Called by sendRequest before the worker thread starts, so an error left over from an earlier
     * call on this constant is cleared before the new one.
     */
    public void resetErrorMessages() {
        serverErrorCode = null;
        serverErrorMessage = null;
    }

    /**
     * Maps id 0 to null and any other id to its string resource; LOGIN yields the login_failed
     * text, while GET_AGREEMENTS yields null.
     */
    public String getDefaultErrorMessage(Activity activity) {
        return (defaultErrorId == 0) ? null : activity.getString(defaultErrorId);
    }

    public String getMethod() {
        return methodName;
    }

    public void setServerErrorMessage(String message) {
        serverErrorMessage = message;
    }

    public void setServerErrorCode(String errorCode) {
        serverErrorCode = errorCode;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public String getServerErrorCode() {
        return serverErrorCode;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * True only for GET_TOPIC, since no other constant passes the flag.
     */
    public boolean closeActivityOnError() {
        return closeActivityOnError;
    }
}
