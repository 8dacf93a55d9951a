/*
 * Holds the JSON key names shared by the service parsers, plus three helpers that subclasses call
 * on a parsed server reply. validateNewApiResponse runs first on a reply and returns SUCCES or
 * ERROR. On failure it writes an error message, error code, url and redirect url onto the
 * EServerRequest, which the caller reads afterwards. parseContentCategory and parseBadge each turn
 * one JSONObject into a model object, filling missing integers with -1 and most missing strings
 * with null. Apart from static constants the class keeps no state, so one instance can handle any
 * number of replies.
 */
package com.lanledor.sph.service2;

import android.app.Activity;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Badge;
import com.lanledor.sph.service.objects.ContentCategory;
import com.lanledor.sph.storage.Storage;

import org.json.JSONObject;

/**
 * Base for parsers that need the shared key constants and the reply check; it declares no abstract
 * methods, so subclasses only add their own parsing on top.
 */
public class BaseAbstractServiceParser {

	/**
	 * Returned by validateNewApiResponse when the reply is null or its status is error or failed.
	 */
	public static final int ERROR = 0;
	/**
	 * Returned by validateNewApiResponse for any other status, including an empty one.
	 */
	public static final int SUCCES = 1;

	/**
	 * Same key as the private SESSION_TIMEOUT below, so both constants address one JSON field.
	 */
	protected static final String GENERAL_SESSION_KEEP_ALIVE_SECONDS = "session_keep_alive_seconds";
	protected static final String GENERAL_ERROR_COODE = "error_code";
	/**
	 * Same key as TERM_FRIENDLY_ERROR and the private TERM_USER_FRIENDLY_MESSAGE;
	 * validateNewApiResponse reads it through the latter as its second-choice error text.
	 */
	protected static final String GENERAL_USER_FRIENDLY_ERROR = "user_friendly_error";

	protected static final String COLOR_GREEN = "green";
	protected static final String COLOR_RED = "red";
	protected static final String COLOR_YELLOW = "yellow";

	protected static final String HAS_CHALLENGES = "has_challenges";

	protected static final String TERM_DATA = "data";
	/**
	 * The key differs from the constant name: the count is read from records_count.
	 */
	protected static final String TERM_IDEAL_LIFE_SYNC_RESULT_COUNT = "records_count";
	protected static final String TERM_IS_HIGH_GOOD = "is_high_good";
	protected static final String TERM_IS_LOW_GOOD = "is_low_good";
	protected static final String TERM_OBSERVATIONS_RANGE = "observations_range";
	protected static final String TERM_LATEST_OBSERVATIONS = "latest_observations";
	protected static final String TERM_SRN_POSTS = "srn_posts";
	protected static final String TERM_RECOMMENDATIONS_NEW = "recommendations_new";
	
	protected static final String TERM_CLIENT_ID = "client_id";
	protected static final String TERM_VISUAL_RANGES = "visual_ranges";	
	protected static final String TERM_VISUAL_MAX = "visual_max";
	protected static final String TERM_VISUAL_MIN = "visual_min";
	protected static final String TERM_VISUAL_VALUE = "visual_value";	
	protected static final String TERM_USER_ID = "user_id";
	
	protected static final String TERM_RULES = "rules";
	protected static final String TERM_PLAN_STAGE_ID = "plan_stage_id";
	
	protected static final String TERM_HEALTHIES = "healthies";
	protected static final String TERM_MY_HEALTH_VALUE = "my_health_value";
	protected static final String TERM_MY_HEALTH_COLOR = "my_health_color";
	protected static final String TERM_CONSUMER_STEPS_PER_DAY = "consumer_steps_per_day";
	protected static final String TERM_TITLE_SHORT = "title_short";
	protected static final String TERM_TARGETS_VALUE = "targets_value";
	protected static final String TERM_TARGETS_COLOR = "targets_color";
	protected static final String TERM_CURRENT_ITEM = "current_item";
	protected static final String TERM_TOTAL_ITEMS_REQUESTED = "total_items_requested";
	protected static final String TERM_TASKS = "tasks";
	protected static final String TERM_TASK_CONTENT = "task_content";
	protected static final String TERM_MESSAGE = "message";
	protected static final String TERM_CAN_POST_TO_SRN = "can_post_to_srn";
	/**
	 * Read from joined_srn rather than a key spelled like the constant.
	 */
	protected static final String TERM_IS_REGISTERED_TO_SRN = "joined_srn";
	protected static final String TERM_HAS_SRN = "has_srn";
	protected static final String TERM_SRN_URL = "srn_url";
	protected static final String TERM_WAS_READ_BY_USER = "was_read_by_user";
	protected static final String TERM_TASK_CONTROLS = "task_controls";	
	protected static final String TERM_VALUE = "value";
	protected static final String TERM_CONTENT_TYPE = "content_type";	
	protected static final String TERM_POST_URL = "post_url";
	protected static final String TERM_SRN_GROUP_ID = "srn_group_id";
	protected static final String TERM_RANDOM_KEY = "random_key";
	protected static final String TERM_SSO_TOKEN = "sso_token";	
	
	protected static final String TERM_STATUS_MESSAGE = "status_message";

	protected static final String TERM_SCORE = "score";
	protected static final String TERM_ANSWER_SCORE = "answer_score";
	protected static final String TERM_GAUGE = "gauge";
	protected static final String TERM_IMAGE = "image";
	protected static final String TERM_IMAGE_URL = "image_url";
	protected static final String TERM_THUMBNAIL = "thumbnail";
	protected static final String TERM_INACTIVE_PERIOD = "inactive_period";
	protected static final String TERM_MAX = "max";
	protected static final String TERM_ORDER = "order";
	protected static final String TERM_STAGE_ORDER = "stage_order";
	protected static final String TERM_SUSPENDED = "suspended";
	protected static final String TERM_TRANSITION_BY_STAGE = "transition_by_stage";
	protected static final String TERM_STAGE_TRANSITION_VALUE = "stage_transition_value";
	protected static final String TERM_STAGES = "stages";
	protected static final String TERM_CURR_STAGE = "curr_stage";
	protected static final String TERM_ASSIGNMENT_TIME = "assignment_time";
	protected static final String TERM_ATTACHMENT = "attachment";
	protected static final String TERM_PHOTO_URL = "photo_url";
	protected static final String TERM_CODE = "code";
	protected static final String TERM_ANNOUNCEMENT_EMAIL = "announcement_email";
	protected static final String TERM_ANNOUNCEMENT_BANNER = "announcement_banner";
	protected static final String TERM_ANNOUNCEMENT_POPUP = "announcement_popup";
	protected static final String TERM_ANNOUNCEMENT_TASK = "announcement_task";
	protected static final String TERM_REGISTRATION_BANNER = "registration_banner";
	
	protected static final String TERM_TYPE = "type";
	protected static final String TERM_BIO = "bio";
	protected static final String TERM_CONTENT_LIST = "content_list";
	/**
	 * validateNewApiResponse compares this field against error and failed to choose its result.
	 */
	protected static final String TERM_STATUS = "status";
	protected static final String TERM_URL = "url";
	
	protected static final String TERM_NAME = "name";

	protected static final String TERM_FREQ = "freq";
	protected static final String TERM_MEDIA = "media";
	/**
	 * display_name is also the value of TERM_DISPLAY_NAME and TERM_CATEGORY_NAME, so all three
	 * constants address one JSON field.
	 */
	protected static final String TERM_DYSPLAY_NAME = "display_name";
	protected static final String TERM_ICONS = "icons";
	protected static final String TERM_STEPS_TO = "steps_to";
	protected static final String TERM_OTHER_HEALTHIES = "other_healthies";
	protected static final String TERM_CONSUMER_STEPS = "consumer_steps";
	protected static final String TERM_CONSUMER_DISTANCE = "consumer_distance";
	protected static final String TERM_ETA = "eta";
	protected static final String TERM_ARRIVED = "arrived";
	protected static final String TERM_CONSUMER_ARRIVED = "consumer_arrived";
	protected static final String TERM_TOTAL_STEPS = "total_steps";
	protected static final String TERM_EMAIL = "email";
	protected static final String TERM_MILESTONES = "milestones";
	protected static final String TERM_MILESTONE = "milestone";
	protected static final String TERM_WAYPTS = "waypts";
	protected static final String TERM_CUMULATED_STEPS = "cumulated_steps";
	protected static final String TERM_DETAILS = "details";
	protected static final String TERM_WALKING_CHALLENGE_ID = "walking_challenge_id";
	protected static final String TERM_SUPPLEMENTARY_PLAN_ID = "supplementary_plan_id";
	protected static final String TERM_IS_MOBILE_INCOMPATIBLE = "is_mobile_incompatible";
	
	protected static final String TERM_DESCRIPTION = "description";
	protected static final String TERM_SUMMARY = "summary";
	
	protected static final String TERM_IS_OUTSIDE_PERIOD = "is_outside_period";
	protected static final String TERM_ADHERENCE_SCORE = "adherence_score";
	protected static final String TERM_ADHERENCE_SCORE_TEXT = "adherence_score_text";
	protected static final String TERM_TITLE = "title";
	protected static final String TERM_TEXT = "text";
	protected static final String TERM_LOCATION = "location";
	protected static final String TERM_FIRST_HEALTHIES = "first_healthies";
	protected static final String TERM_FIRST_NAME = "first_name";
	protected static final String TERM_LAST_NAME = "last_name";
	protected static final String TERM_REG_START_DATE = "reg_start_date";
	protected static final String TERM_REG_END_DATE = "reg_end_date";
	protected static final String TERM_WATCHING_POINTS = "watching_points";
	protected static final String TERM_RECEIVED_POINTS = "received_points";
	protected static final String TERM_HAS_ENDED = "has_ended";
	protected static final String TERM_IS_ACTIVE = "is_active";
	protected static final String TERM_IS_IN_GROUP = "is_in_group";
	protected static final String TERM_ENDORSERS = "endorsers";
	protected static final String TERM_LAST_MODIFIED_BY = "last_modified_by";
	protected static final String TERM_CHALLENGE_ID = "challenge_id";
	
	protected static final String TERM_CONTENT_FILE = "content_file";
	protected static final String TERM_CONTENT_TEXT = "content_text";
	protected static final String TERM_CONTENT_NUM = "content_num";
	protected static final String TERM_CONTNET_FORMAT = "contnet_format";
	
	protected static final String TERM_STAGE_CONTENT_LIST = "stage_content_list";
	protected static final String TERM_MAINTAIN_HEALTHIES = "maintain_healthies";
	
	protected static final String TERM_E_COLOR = "e_color";
	protected static final String TERM_END = "end";
	protected static final String TERM_REAL_STAGE = "real_stage";
	protected static final String TERM_IS_CONTENT_MANDATORY = "is_content_mandatory";
	protected static final String TERM_HIDE_SUBMIT_BTN = "hide_submit_btn";
	protected static final String TERM_POINTS_TO_END = "points_to_end";
	protected static final String TERM_IS_SUSPENDED = "is_suspended";
	protected static final String TERM_TREND_TEXT = "trend_text";
	protected static final String TERM_E_TREND = "e_trend";
	protected static final String TERM_POINTS = "points";
	protected static final String TERM_MIN = "min";
	protected static final String TERM_CUMULATED_DISTANCE = "cumulated_distance";
	protected static final String TERM_E_CHALLENGE_TYPE = "e_challenge_type";
	protected static final String TERM_CREATED_BY = "created_by";
	protected static final String TERM_IMG_URL = "img_url";
	protected static final String TERM_WATCHED = "watched";
	protected static final String TERM_SUPERVISORS = "supervisors";
	protected static final String TERM_CREATION_TIME = "creation_time";
	protected static final String TERM_UPDATE_TIME = "update_time";
	protected static final String TERM_UPDATES = "updates";
	protected static final String TERM_UPDATES_LIST = "updates_list";
	protected static final String TERM_TARGET = "target";
	protected static final String TERM_TARGET_COLOR = "target_color";
	protected static final String TERM_CONCLUSION_TEXT = "conclusion_text";
	protected static final String TERM_RANGE = "range";
	protected static final String TERM_TARGETS = "targets";
	protected static final String TERM_PLANS_COLOR = "plans_color";
	protected static final String TERM_EMBED_CODE = "embed_code";
	protected static final String TERM_E_CONTENT_FORMAT = "e_content_format";
	protected static final String TERM_DUE_DATE = "due_date";
	protected static final String TERM_DATE = "date";
	protected static final String TERM_SECOND_HEALTHIES = "second_healthies";
	protected static final String TERM_THIRD_HEALTHIES = "third_healthies";
	protected static final String TERM_LONG_DISPLAY_NAME = "long_display_name";
	protected static final String TERM_DISPLAY_NAME = "display_name";
	protected static final String TERM_SHORT_DISPLAY_NAME = "short_display_name";
	protected static final String TERM_SIGNUP_HEALTHIES = "signup_healthies";
	protected static final String TERM_BADGE = "badge";
	protected static final String TERM_PLAN_ID = "plan_id";
	protected static final String TERM_PLAN_POINTS = "plan_points";
	protected static final String TERM_PLAN_NAME = "plan_name";
	protected static final String TERM_PLAN_DETAILS = "plan_details";
	protected static final String TERM_IS_MANDATORY = "is_mandatory";
	protected static final String TERM_TARGET_ID = "target_id";
	protected static final String TERM_EXPIRATION_DATE= "expiration_date";
	protected static final String TERM_DISPLAY_PHONE = "display_phone";
	protected static final String TERM_RESULT = "result";
	
	protected static final String TERM_E_CATEGORY_TYPE = "e_category_type";
	/**
	 * Another alias of display_name; parseContentCategory reads the category name through it.
	 */
	protected static final String TERM_CATEGORY_NAME = "display_name";
	protected static final String TERM_STEPS = "steps";
	protected static final String TERM_AVERAGE_STEPS = "average_steps";
	protected static final String TERM_AVERAGE_DISTANCE = "average_distance";
	protected static final String TERM_BEST_STEPS = "best_steps";
	protected static final String TERM_BEST_DISTANCE = "best_distance";
	protected static final String TERM_QUESTIONNAIRE = "questionnaire";
	protected static final String TERM_QUESTION_NUMBER = "question_number";
	protected static final String TERM_QUESTION = "question";
	protected static final String TERM_ANSWERSLIST = "answerslist";
	protected static final String TERM_DISTANCE = "distance";
	protected static final String TERM_DISTANCE_TO = "distance_to";
	protected static final String TERM_E_TARGET_STATE = "e_target_state";
	protected static final String TERM_QUESTIONNAIRE_ID = "questionnaire_id";
	protected static final String TERM_TARGET_PROGRESS = "target_progress";
	protected static final String TERM_START_TIME = "start_time";
	protected static final String TERM_ENABLED = "enabled";
	protected static final String TERM_DONE = "done";
	/**
	 * Read by both parseContentCategory and parseBadge, each storing -1 when the field is absent.
	 */
	protected static final String TERM_ID = "id";
	protected static final String TERM_DISPLAYNAME = "displayname";
	protected static final String TERM_RECOMMENDATIONS = "recommendations";
	protected static final String TERM_E_CHALLENGE_LIFECYCLE = "e_challenge_lifecycle";
	protected static final String TERM_E_STAGE_TRANSITION_PERIOD = "e_stage_transition_period";
	protected static final String TERM_IS_GOOD = "is_good";
	protected static final String TERM_ADHERENCE_STATUS_MESSAGE = "adherence_status_message";
	protected static final String TERM_ADHERENCE_VAL_FOR_STAGE_TRANSITION = "adherence_val_for_stage_transition";
	protected static final String TERM_TOTAL_ARRIVED = "total_arrived";
	protected static final String TERM_TARGET_TEXT = "target_text";
	protected static final String TERM_TARGET_TITLE = "target_title";
	protected static final String TERM_GOOD_ANSWER = "good_answer";
	protected static final String TERM_USER_ANSWER = "user_answer";
	protected static final String TERM_START = "start";
	protected static final String TERM_START_DATE = "start_date";
	protected static final String TERM_END_DATE = "end_date";
	
	protected static final String TERM_SHOW_STATE = "show_state";
	protected static final String TERM_SHOW_MY_DETAILS = "show_my_details";
	
	protected static final String TERM_ANNOUNCEMENT_EMAIL_TEXT = "announcement_email_text";
	
	protected static final String TERM_DEPENDS_ON = "depends_on";
	
	protected static final String TERM_PENDING_BANNER = "pending_banner";
	protected static final String TERM_ANNOUNCEMENT_POPUP_TEXT = "announcement_popup_text";
	protected static final String TERM_BANNER = "banner";
	protected static final String TERM_ANNOUNCEMENT_EMAIL_TITLE = "announcement_email_title";
	
	/**
	 * This group of badge_ and e_badge_type keys is read by parseBadge.
	 */
	protected static final String TERM_E_BADGE_TYPE = "e_badge_type";
	protected static final String TERM_BADGE_IMG = "badge_img";
	protected static final String TERM_BADGE_IMG_SMALL = "badge_img_small";
	protected static final String TERM_BADGE_RANK = "badge_rank";
	protected static final String TERM_BADGE_HEALTHIES = "badge_healthies";
	
	protected static final String TERM_COLOR = "color";
	
	protected static final String TERM_IS_TREND_GOOD = "is_trend_good";
	
	protected static final String TERM_COACHES_TERM = "coaches_term";
	
	protected static final String TERM_SERVER = "server";
	
	protected static final String TERM_INCENTIVE_POINTS = "incentive_points";
	protected static final String TERM_PRIMARY_TYPE_TEXT = "primary_type_text";
	
	protected static final String TERM_REGISTER_DATE = "register_date";
	protected static final String TERM_UNREGISTER_DATE = "unregister_date";
	protected static final String TERM_REGISTER_AFTER = "register_after";
	protected static final String TERM_REGISTER_STATE = "register_state";
	
	protected static final String TERM_HOW_DESC = "how_desc";
	protected static final String TERM_WHAT_DESC = "what_desc";
	 
	protected static final String TERM_INDEX_NAME = "index_name";
	protected static final String TERM_INDEX_DISPLAY_NAME = "index_display_name";
	protected static final String TERM_INDEX_STATE_TEXT = "index_state_text";
	protected static final String TERM_E_PRIMARY_TYPE = "e_primary_type";
	protected static final String TERM_UNIT_DISPLAY_TITLE = "unit_display_title";
	protected static final String TERM_INDEX_DETAILS = "index_details";
	
	protected static final String TERM_TREND_BEGIN_DATE = "trend_begin_date";
	protected static final String TERM_CURRENT_VALUE = "current_value";
	protected static final String TERM_CURRENT_VALUE_TEXT = "current_value_text";
	protected static final String TERM_HISTORY_VIEW_NAME = "history_view_name";
	
	protected static final String TERM_VALUE_TEXT = "value_text";
	protected static final String TERM_E_RECOMMENDATION_ICON = "e_recommendation_icon";
	
	protected static final String TERM_WHY_DESC = "why_desc";
	
	protected static final String TERM_INDEX_SHOW_DETAILS = "index_show_details";
	
	protected static final String TERM_MEASUREMENT_DATE = "measurement_date";
	
	/**
	 * The key is submit_btn_text, shorter than the constant name suggests.
	 */
	protected static final String TERM_SUBMIT_BUTTON_TEXT = "submit_btn_text";
	
	protected static final String TERM_GROUPS = "groups";
	
	protected static final String TERM_WEIGHT = "weight";
	
	protected static final String TERM_TOP_PATIENTS = "top_patients";
	
	protected static final String TERM_WHAT_CAN_BE_DONE_TEXT = "what_can_be_done_text";
	protected static final String TERM_WHAT_HAPPENED_TEXT = "what_happened_text";
	protected static final String TERM_TREND_CHANGE_MESSAGE = "trend_change_message";
	
	protected static final String TERM_IN_SIMPLE_WORDS_TEXT = "in_simple_words_text";
	protected static final String TERM_E_SUPERVISOR_TYPE_ID = "e_supervisor_type_id";
	protected static final String TERM_SHOW_TO_RECOMMENDATION = "show_to_recommendation";
	
	protected static final String TERM_ACTION_ID = "action_id";
	protected static final String TERM_ACTION_TEXT = "action_text";
	
	/**
	 * Private alias of GENERAL_SESSION_KEEP_ALIVE_SECONDS, looked up inside the extra_data object
	 * of a failed reply.
	 */
	private static final String SESSION_TIMEOUT = "session_keep_alive_seconds";
	/**
	 * Key inside extra_data whose string is handed to setRedirectUrl.
	 */
	private static final String REDIRECT_TO = "redirect_to";
	
	/**
	 * Nested object that validateNewApiResponse looks for only on error or failed replies.
	 */
	private static final String EXTRA_DATA = "extra_data";
	
	protected static final String TERM_E_PERIOD_TEXT = "e_period_text";
	protected static final String TERM_E_STATUS_TEXT = "e_status_text";
	
	/**
	 * Together with STATUS_FAILED, the only status values treated as failure; every other status
	 * counts as success.
	 */
	protected static final String STRING_ERROR = "error";
	protected static final String STATUS_FAILED = "failed";
	protected static final String TERM_FRIENDLY_ERROR = "user_friendly_error";
	/**
	 * Private duplicate of TERM_FRIENDLY_ERROR, used as the fallback key when friendly_message is
	 * absent.
	 */
	private static final String TERM_USER_FRIENDLY_MESSAGE = "user_friendly_error";
	/**
	 * First-choice key for the error text given to the request.
	 */
	protected static final String TERM_FRIENDLY_MESSAGE = "friendly_message";
	
	protected static final String TERM_SHOW_QUALITY_HELP_ICON = "show_quality_help_icon";
	
	/**
	 * Same key as TERM_URL; read only on failed replies.
	 */
	private static final String URL = "url";
	
	/**
	 * Classifies a server reply and, on failure, copies its error details onto request. The
	 * activity supplies the generic server_error_comunicatring string used when the JSON offers no
	 * message. Example: {"status":"failed","user_friendly_error":"Try later","code":"12"} has no
	 * friendly_message, so the message becomes Try later, the error code becomes 12, and ERROR is
	 * returned.
	 */
	protected int validateNewApiResponse(Activity activity, EServerRequest request, JSONObject jsonResponse) {
		// Starts as ERROR so that the null-reply and error-status paths both return it without
		// another assignment.
		int result = ERROR;
		// A null reply sets only the generic message; no code, url or redirect is written.
		if (jsonResponse == null) {
			request.setServerErrorMessage(activity.getString(R.string.server_error_comunicatring));
		}
		else {
			// optString without a default yields an empty string for a missing status, which
			// matches neither error value and so ends in the success branch.
			String status = jsonResponse.optString(TERM_STATUS);
			if (status == null) {
				request.setServerErrorMessage(activity.getString(R.string.server_error_comunicatring));
			}
			else if (status.equals(STRING_ERROR) || status.equals(STATUS_FAILED)) {
				// Message precedence is friendly_message, then user_friendly_error, then the
				// generic resource string.
				String userFriendlyError = jsonResponse.optString(TERM_FRIENDLY_MESSAGE,null);
				
				if (userFriendlyError == null) {
					// The generic string is used only when user_friendly_error is also absent.
					request.setServerErrorMessage(jsonResponse.optString(TERM_USER_FRIENDLY_MESSAGE,activity.getString(R.string.server_error_comunicatring)));					
				}
				else {
					request.setServerErrorMessage(userFriendlyError);
				}
				
				// Without a default, a missing url comes back as an empty string, so setUrl still
				// runs and receives empty text.
				String url = jsonResponse.optString(URL);
												
				if(url != null){
					request.setUrl(url);
				}
				// A missing code is likewise stored as an empty string.
				request.setServerErrorCode(jsonResponse.optString(TERM_CODE));
				
				// optJSONObject gives null when extra_data is absent or not an object, which skips
				// the redirect step entirely.
				JSONObject extra_data = jsonResponse.optJSONObject(EXTRA_DATA);
				if (extra_data != null) {
					// An extra_data object without redirect_to passes an empty string to
					// setRedirectUrl.
					String redirect_to = extra_data.optString(REDIRECT_TO);					
					extra_data.optInt(SESSION_TIMEOUT, 0);
					request.setRedirectUrl(redirect_to);
				}
			}
			else {
				// Any other status, such as ok or an empty string, leaves request untouched and
				// reports success.
				result = SUCCES;
			}
		}
		return result;
	}
	
	/**
	 * Builds a ContentCategory from one category object; obj must be non-null. Missing integers
	 * become -1 and a missing display_name becomes null. For example,
	 * {"id":4,"display_name":"Diet"} yields id 4, name Diet, e_category_type -1 and content_num
	 * -1.
	 */
	protected ContentCategory parseContentCategory(JSONObject obj){
		ContentCategory category = new ContentCategory();
		
		category.e_category_type = obj.optInt(TERM_E_CATEGORY_TYPE, -1);
		category.content_num = obj.optInt(TERM_CONTENT_NUM, -1);
		category.name = obj.optString(TERM_CATEGORY_NAME,null);
		category.id = obj.optInt(TERM_ID,-1);
		
		return category;
	}
	
	/**
	 * Builds a Badge from one badge object; obj must be non-null and Storage.BASE_URL non-empty,
	 * since the image url drops its last character. Integers default to -1, strings to null and
	 * done to false. A missing img_url yields an empty string, so img_url becomes BASE_URL minus
	 * its last character rather than null.
	 */
	protected Badge parseBadge(JSONObject obj){
		Badge badge = new Badge();
				
		badge.e_badge_type = obj.optInt(TERM_E_BADGE_TYPE, -1);
		badge.description = obj.optString(TERM_DESCRIPTION,null);
		badge.points_to_end = obj.optInt(TERM_POINTS_TO_END, -1);
		badge.text = obj.optString(TERM_TEXT,null);
		badge.maintain_healthies = obj.optInt(TERM_MAINTAIN_HEALTHIES, -1);
		badge.badge_rank = obj.optInt(TERM_BADGE_RANK, -1);
		// badge_img and badge_img_small are stored as given, without the BASE_URL prefix that
		// img_url receives.
		badge.badge_img = obj.optString(TERM_BADGE_IMG,null);
		badge.done = obj.optBoolean(TERM_DONE,false);
		badge.badge_img_small = obj.optString(TERM_BADGE_IMG_SMALL,null);
		
		// BASE_URL without its trailing character, followed by the relative image path
		badge.img_url = Storage.BASE_URL.substring(0, Storage.BASE_URL.length() - 1) + obj.optString(TERM_IMG_URL);
		// Unlike img_url, badge_healthies stays a raw string and is null when absent.
		badge.badge_healthies = obj.optString(TERM_BADGE_HEALTHIES,null);
		
		badge.id = obj.optInt(TERM_ID,-1);
		badge.name = obj.optString(TERM_NAME,null);
		
		return badge;
	}
}
