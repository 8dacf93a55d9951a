/*
 * Turns the server's text replies into app model objects and shared state. parse decides from the
 * first character whether a reply is a JSON object or a JSON array. It passes object replies
 * through validateNewApiResponse and then routes the JSON to one helper per request kind. Many
 * helpers also write into static fields of Storage, HomeScreenManager, SRNPostController,
 * QuizController and HealthCoach, so other code often reads what was parsed here from those fields
 * rather than from the return value. Fields read with getX must be present, or a JSONException
 * reaches the caller; fields read with optX, or inside a local try/catch, fall back to defaults.
 * ParseContentItem, parseURL and ParsePlanRecommendation are shared by the library, task and plan
 * parsers.
 */
package com.lanledor.sph.service2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.lanledor.sph.managers.HomeScreenManager.HomeScreenIconData;
import com.lanledor.sph.managers.HomeScreenManager.HomeScreenManager;
import com.lanledor.sph.modules.health.objects.GaugeVisualRange;
import com.lanledor.sph.modules.health.objects.LongGradientControlVisualRange;
import com.lanledor.sph.modules.observations.controllers.AbstractObservationController;
import com.lanledor.sph.modules.observations.controllers.ObservationControllerFactory;
import com.lanledor.sph.modules.observations.controllers.ObservationDataAggregateController;
import com.lanledor.sph.modules.quiz.QuizAnswer;
import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.QuizFactory;
import com.lanledor.sph.modules.quiz.items.controllers.IListItem;
import com.lanledor.sph.modules.quiz.models.QuizAnswerModel;
import com.lanledor.sph.modules.quiz.models.QuizModel;
import com.lanledor.sph.modules.tasks.TaskControllerFactory;
import com.lanledor.sph.modules.tasks.controllers.ITaskController;
import com.lanledor.sph.modules.tasks.controllers.data.ReportingMethod;
import com.lanledor.sph.posttosrn.SRNPostController;
import com.lanledor.sph.service.models.Agreement;
import com.lanledor.sph.service.models.ITasksGroups;
import com.lanledor.sph.service.models.NewTasksGroups;
import com.lanledor.sph.service.models.PlanDetailsModel;
import com.lanledor.sph.service.models.Targets;
import com.lanledor.sph.service.models.TasksGroups;
import com.lanledor.sph.service.objects.Badge;
import com.lanledor.sph.service.objects.Challenge;
import com.lanledor.sph.service.objects.ChallengeDetails;
import com.lanledor.sph.service.objects.ChallengeMilestone;
import com.lanledor.sph.service.objects.ChallengePost;
import com.lanledor.sph.service.objects.ChallengeTopPatient;
import com.lanledor.sph.service.objects.ColorItem;
import com.lanledor.sph.service.objects.ContentCategory;
import com.lanledor.sph.service.objects.HealthCoach;
import com.lanledor.sph.service.objects.HealthDescription;
import com.lanledor.sph.service.objects.HealthDetails;
import com.lanledor.sph.service.objects.HealthDetailsObservation;
import com.lanledor.sph.service.objects.HealthIndex;
import com.lanledor.sph.service.objects.HealthIndexData;
import com.lanledor.sph.service.objects.HomeUpdate;
import com.lanledor.sph.service.objects.MarketApp;
import com.lanledor.sph.service.objects.OrganizationContact;
import com.lanledor.sph.service.objects.PatientNotification;
import com.lanledor.sph.service.objects.Plan;
import com.lanledor.sph.service.objects.PlanRecommendation;
import com.lanledor.sph.service.objects.PlanStage;
import com.lanledor.sph.service.objects.Settings;
import com.lanledor.sph.service.objects.SrnGroup;
import com.lanledor.sph.service.objects.SrnTopic;
import com.lanledor.sph.service.objects.SrnTopicReply;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.service.objects.TargetDescription;
import com.lanledor.sph.service.objects.Task;
import com.lanledor.sph.service.objects.TaskDetails;
import com.lanledor.sph.service.objects.UpdateDetails;
import com.lanledor.sph.service.objects.UsernameAvailable;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.utils.ServerDateParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state of its own, so a parser object can be reused across replies; its results
 * go to return values and static stores.
 */
public class ServiceParser extends BaseAbstractServiceParser {
	/**
	 * COACH, COACHES, STAGE_TERM, STAGES_TERM, ADHERENCE_TERM, PLANS_TERM and PLAN_TERM are keys
	 * inside the "TERMS" object read by parseSystemEnum, not top-level reply keys.
	 */
	public static final String COACH = "COACH";
	public static final String COACHES = "COACHES";
	private static final String TERM_USERNAME = "username";
	private static final String TERM_AVAILABLE = "is_available";
	private static final String TERM_TOTAL_ITEMS_REQUESTED = "total_items_requested";
	private static final String TERM_ORGANIZATION = "organization";
	private static final String TERM_PHONE = "phone";
	private static final String TERM_COMMENTS = "comments";
	private static final String TERM_HOURS = "hours";
	private static final String TERM_ORDER = "order";
	public static final String STAGE_TERM = "STAGE_TERM";
	public static final String STAGES_TERM = "STAGES_TERM";
	private static final String ADHERENCE_TERM = "ADHERENCE_TERM";
	private static final String PLANS_TERM = "PLANS_TERM";
	private static final String PLAN_TERM = "PLAN_TERM";

	/**
	 * Keys of reply fields; several are read through literals elsewhere, so changing a constant
	 * here does not change every place the same key is read.
	 */
	private static final String TERM_UNREAD_RECS = "unread_recommendations";
	private static final String TERM_E_ADHERENCE = "e_adherence";
	private static final String TERM_FORMATED_TITLE = "formated_title";
	private static final String TERM_FORMATED_TEXT = "formated_text";
	private static final String TERM_DUE_TIME_NAME = "due_time_name";
	private static final String TERM_DUE_DATETIME = "due_datetime";
	private static final String TERM_EXPIRED = "is_expired";

	private static final String TERM_IS_ACTIVE = "is_active";
	private static final String TERM_WHAT_HAPPENED_TITLE = "what_happened_title";

	/**
	 * parseLibraryContentWatched and parseGenericResponse compare the reply's "status" text
	 * against this value.
	 */
	private static final String SPECIAL_TERM_SUCCESS = "success";

	public static final String TERM_IN_SIMPLE_WORDS_TITLE = "in_simple_words_title";

	private static final String TERM_EXTRA_DATA = "extra_data";
	private static final String TERM_IS_SUSPENDED = "is_suspended";
	private static final String TERM_DYSPLAY_NAME = "display_name";
	private static final String TERM_PHOTO_URL = "photo_url";
	private static final String TERM_STEPS = "steps";
	private static final String TERM_DISPLAYNAME = "displayname";
	private static final String TERM_SUMMARY = "summary";
	private static final String TERM_POST_URL = "post_url";
	private static final String TERM_DATE = "date";
	private static final String TERM_CURRENT_ITEM = "current_item";
	private static final String TERM_ACTION_ID = "action_id";
	private static final String TERM_DISTANCE_TO = "distance_to";
	private static final String TERM_STEPS_TO = "steps_to";
	private static final String TERM_LOCATION = "location";
	private static final String TERM_ARRIVED = "arrived";
	private static final String TERM_DISTANCE = "distance";
	public static final String TERM_WHAT_CAN_BE_DONE_TITLE = "what_can_be_done_title";
	public static final String TERM_WHAT_CAN_BE_DONE_TEXT = "what_can_be_done_text";

	private static final String TERM_REGISTER_DATE = "register_date";
	private static final String TERM_UNREGISTER_DATE = "unregister_date";

	private static final String TERM_SHOW_MY_DETAILS = "show_my_details";
	private static final String TERM_SRN_GROUP_URL = "srn_group_url";
	private static final String TERM_WALKING_CHALLENGE_ID = "walking_challenge_id";
	/**
	 * Key of the object inside the GET_SYSTEM_ENUM reply that holds the display terms.
	 */
	public static final String TERMS = "TERMS";
	private static final String TERM_SHOWS_ADHERENCE = "shows_adherence";
	private static final String TERM_DISPLAY_GAUGE = "display_gauge";
	private static final String TERM_SERVER = "server";

	/**
	 * Returns a type that depends on serverMethod: a model object, a list, a String, an Integer, a
	 * Boolean or a marker value; callers must cast by request kind. JSON errors in required fields
	 * propagate as JSONException.
	 */
	public Object parse(Activity activity, EServerRequest serverMethod, String serviceResponse) throws JSONException {
		Object retVal = null;
		// Clears the shared error message before each parse, so a message left by an earlier call
		// is not shown for this reply.
		Storage.ServerCallErrorMessage = null;
		JSONArray jsonInventory = null;
		JSONObject jsonServerResponse = null;

		if (serverMethod == EServerRequest.QUIZ_RUN && !serviceResponse.contains("friendly_message")) {
			// Strip quote marks from the start/end of the response string
			retVal = serviceResponse.substring(1, serviceResponse.length() - 1);
		} else {
			// The trimmed check also catches arrays that have leading whitespace; anything else
			// must be a JSON object, or the JSONObject constructor throws.
			if (!serviceResponse.startsWith("[") && !serviceResponse.trim().startsWith("[")) {
				jsonServerResponse = new JSONObject(serviceResponse);
				// Only object replies are validated; array replies go straight to the switch.
				int errorCode = validateNewApiResponse(activity, serverMethod, jsonServerResponse);
				// When validation yields 0, parsing stops and null is returned. For LOGIN the
				// session data is still stored in Storage, but the language string from
				// parseLoginResponse is discarded.
				if (errorCode == 0) {
					if (serverMethod == EServerRequest.LOGIN) {
						parseLoginResponse(activity, jsonServerResponse);
					}
					return retVal;
				}
			} else {
				// Only one of jsonInventory and jsonServerResponse is set for a reply; the other
				// stays null.
				jsonInventory = new JSONArray(serviceResponse);
			}
			// Each case reads only the object or only the array, so a case whose reply arrives in
			// the other shape gets a null argument.
			switch (serverMethod) {
			case LOGIN:
				retVal = parseLoginResponse(activity, jsonServerResponse);
				break;
			case RESET_PASSWORD:
				retVal = parseLoginResponse(activity, jsonServerResponse);
				break;
			case GET_HOME_SCREEN:
				retVal = parseHomeScreenResponse(activity, jsonServerResponse);
				break;
			case GET_TARGETS:
				retVal = parseTargets(activity, jsonServerResponse);
				break;
			case GET_PATIENT_NOTIFICATIONS:
				retVal = parsePatientNotifications(activity, jsonInventory);
				break;
			case ACCEPT_OR_COMMIT_TARGET:
				// The reply body is not read here; 1 signals that the call completed.
				retVal = 1;
				break;
			case GET_PATIENT_PROFILES:
				retVal = parseHealth(jsonInventory);
				break;
			case PATIENT_PROFILE_DETAILS:
				retVal = parseHealthDetails(jsonInventory);
				break;
			case PATIENT_PROFILE_INDEX_DETAILS:
				retVal = parseHealthIndexDetails(jsonServerResponse);
				break;
			case GET_TASKS:
				retVal = parseTasks(jsonInventory, activity);
				break;
			case GET_TASK_DETAILS:
			case TASK_REPORT:
			case SWITCH_TASK_REPORTING:
				retVal = parseTaskDetailsResponse(jsonServerResponse);
				break;
			case SUBMIT_TASK_DETAILS:
				retVal = parseTaskSubmitResponse(jsonServerResponse);
				break;
			case QUIZ_RUN:
				retVal = parseGetQuizRunCode(jsonServerResponse);
				break;
			case GET_QUIZ_QUESTIONS:
				retVal = parseGetQuizQuestions(activity, jsonInventory);
				break;
			case SUBMIT_QUIZ_ANSWERS:
				retVal = parseSubmitQuizAnswers(jsonServerResponse);
				break;
			case USERNAME_AVAILABLE:
				retVal = parseUsernameAvailable(jsonServerResponse);
				break;
			case JOIN_SRN:
				retVal = parseJoinSrn(jsonServerResponse);
				break;
			case GET_SRN_TERMS_AND_CONDITIONS:
				retVal = parseSRNTermsAndConditions(jsonServerResponse);
				break;
			case GET_SUPERVISORS:
				retVal = parseSupervisorsList(jsonServerResponse);
				break;
			case LIBRARY_CATEGORIES_LIST:
				retVal = parseLibraryCategories(jsonInventory);
				break;
			case SEARCH_LIBRARY:
				// SEARCH_LIBRARY and LIBRARY_CONTENT_BY_CATEGORY share one parser that differs
				// only in the array key: "results" or "contents".
				retVal = parseLibraryCategoryContentList(jsonServerResponse, "results");
				break;
			case LIBRARY_CONTENT_BY_CATEGORY:
				retVal = parseLibraryCategoryContentList(jsonServerResponse, "contents");
				break;
			case LIBRARY_CONTENT_WATCHED:
				retVal = parseLibraryContentWatched(jsonServerResponse);
				break;
			case GET_OBSERVATIONS:
				retVal = parseObservationData(jsonInventory);
				break;
			case SUBMIT_OBSERVATIONS:
				retVal = parseObservationSubmitResponse(jsonServerResponse);
				break;
			case GET_PLANS:
				retVal = parsePlans(jsonInventory);
				break;
			case GET_PLANS_DETAILS:
				retVal = parsePlanDetails(jsonServerResponse);
				break;
			case GET_BADGES_LIST:
				retVal = parseBadgeList(jsonInventory);
				break;
			case GET_SERVICE:
				retVal = parseGetService(jsonServerResponse);
				break;
			case GET_UPDATES:
				retVal = parseUpdates(jsonServerResponse);
				break;
			case SET_UPDATE_STATUS:
				// TERM_STATUS is inherited from the base parser; optString gives "" when the key
				// is absent.
				retVal = jsonServerResponse.optString(TERM_STATUS);
				break;
			case GET_TOPIC:
				retVal = parserPostRequest(jsonServerResponse);
				break;
			case POST_TOPIC:
				retVal = parserPostSubmit(jsonServerResponse);
				break;
			case RECOMMENDATION_VIEWED:
				// Reuses the watched-content parser, so the result is the healthies count on
				// success, or -1.
				retVal = parseLibraryContentWatched(jsonServerResponse);
				break;
			case GET_USER_ACTIVE_CHALLENGES:
				retVal = parseGetUserActiveChallenges(jsonInventory);
				break;
			case GET_WALK_CHALLENGE_BY_ID:
				retVal = parseChallengeDetails(jsonServerResponse);
				break;
			case REGISTER_TO_CHALLENGE:
				retVal = parseGenericResponse(jsonServerResponse);
				break;
			case DISMISS_PATIENT_NOTIFICATION:
				retVal = parseGenericResponse(jsonServerResponse);
				break;
			case OBSERVATION_SECURED:
				retVal = parserPostObservations(jsonServerResponse);
				break;
			case CHECK_IDEAL_LIFE_FOR_NEW_DATA:
				retVal = parseIdeallifeResponse(jsonServerResponse);
				break;
			case GET_SYSTEM_ENUM:
				retVal = parseSystemEnum(jsonServerResponse);
				break;
			case LOG_ERROR:
				retVal = 1;
				break;
			case GET_AGREEMENTS:
				retVal = parseAgreements(jsonInventory);
				break;
			case POST_AGREEMENT:
				retVal = 1;
				break;
			case GET_ORGANIZATIONS_CONTACTS:
				retVal = parseOrganizationContacts(jsonInventory);
				break;
			case GET_SRN_GROUPS:
				retVal = parseSrnGroups(jsonInventory);
				break;
			case GET_SRN_TOPICS:
				retVal = parsSrnTopics(jsonInventory);
				break;
			case GET_SRN_TOPIC_REPLIES:
				retVal = parsSrnTopicReplies(jsonInventory);
				break;
			case ADD_SRN_TOPIC_TO_GROUP:
				retVal = parseSrnTopic(jsonServerResponse);
				break;
			case ADD_SRN_TOPIC_REPLY:
				retVal = parseReplyTopic(jsonServerResponse);
				break;
			case DELETE_SRN_TOPIC_REPLY:
				// The four SRN edit, delete, join and leave requests return true without reading
				// the body.
				retVal = true;
				break;
			case EDIT_SRN_TOPIC_REPLY:
				retVal = true;
				break;
			case GET_SRN_GROUP_JOIN:
				retVal = true;
				break;
			case GET_SRN_GROUP_LEAVE:
				retVal = true;
				break;
			case GET_APP_LIST:
				retVal = getMarketApps(jsonInventory);
				break;
			case GET_SETTINGS:
				retVal = parseSettings(jsonServerResponse);
				break;
			case GET_TIMEZONES:
			case GET_LANGUAGES:
				retVal = parseStringArray(jsonInventory);
				break;
			// Any request kind not listed here returns null.
			default:
				break;
			}
		}
		return retVal;
	}

	/**
	 * Sizes the list to the array length and keeps element order; an empty array gives an empty
	 * list.
	 */
	private ArrayList<String> parseStringArray(JSONArray jsonInventory) throws JSONException {
		int count = jsonInventory.length();
		ArrayList<String> response = new ArrayList<String>(count);
		for (int i = 0; i < count; i++) {
			response.add(jsonInventory.getString(i));
		}
		return response;
	}

	/**
	 * Settings reads the JSON object itself; nothing here checks fields.
	 */
	private Settings parseSettings(JSONObject response) {
		return new Settings(response);
	}

	/**
	 * Builds one MarketApp per array entry, giving each the same date parser, and sorts the list
	 * before returning it.
	 */
	private ArrayList<MarketApp> getMarketApps(JSONArray jsonArray) throws JSONException {
		ArrayList<MarketApp> marketApps = new ArrayList<MarketApp>();
		int length = jsonArray.length();

		// One ServerDateParser is created per call and shared by every MarketApp built in the
		// loop.
		ServerDateParser dateParser = new ServerDateParser("yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy hh:mma");
		for (int i = 0; i < length; i++)
			marketApps.add(new MarketApp(jsonArray.getJSONObject(i), dateParser));
		// Synced apps first, then by name
		Collections.sort(marketApps, new Comparator<MarketApp>() {
			// Trace: synced A and unsynced B give -1, so A comes first; unsynced A and synced B
			// keep result at 1, so B comes first; two synced apps "beta" and "Alpha" compare
			// lowercased, so "Alpha" comes first.
			@Override
			public int compare(MarketApp lhs, MarketApp rhs) {
				int result = 1;
				if (lhs.isSynced() == rhs.isSynced())
					result = lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
				else if (lhs.isSynced())
					result = -1;
				return result;
			}
		});
		return marketApps;
	}

	/**
	 * Each array entry is parsed with parseReplyTopic, the same method used for a single
	 * ADD_SRN_TOPIC_REPLY reply; one bad entry throws and aborts the whole list.
	 */
	private ArrayList<SrnTopicReply> parsSrnTopicReplies(JSONArray jsonArray) throws JSONException {
		ArrayList<SrnTopicReply> replies = new ArrayList<SrnTopicReply>();

		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonTopic = jsonArray.getJSONObject(i);
			SrnTopicReply reply = parseReplyTopic(jsonTopic);
			replies.add(reply);
		}
		return replies;
	}

	/**
	 * All seven fields are read with getX, so a reply missing any one of them throws
	 * JSONException.
	 */
	private SrnTopicReply parseReplyTopic(JSONObject jsonTopic) throws JSONException {
		SrnTopicReply reply = new SrnTopicReply();
		reply.is_owner = jsonTopic.getBoolean("is_owner");
		reply.reply_id = jsonTopic.getInt("reply_id");
		reply.user = jsonTopic.getString("user");
		reply.date = jsonTopic.getString("date");
		reply.message = jsonTopic.getString("message");
		reply.thumb_url = jsonTopic.getString("thumb_url");
		reply.badge_url = jsonTopic.getString("badge_url");
		return reply;
	}

	/**
	 * Keeps server order; parseSrnTopic also handles the single topic returned by
	 * ADD_SRN_TOPIC_TO_GROUP.
	 */
	private ArrayList<SrnTopic> parsSrnTopics(JSONArray jsonArray) throws JSONException {

		ArrayList<SrnTopic> topics = new ArrayList<SrnTopic>();

		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonTopic = jsonArray.getJSONObject(i);
			topics.add(parseSrnTopic(jsonTopic));
		}

		return topics;
	}

	/**
	 * topic_id, title, message, replies_count and is_sticky are all required.
	 */
	private SrnTopic parseSrnTopic(JSONObject jsonTopic) throws JSONException {
		SrnTopic topic = new SrnTopic();

		topic.id = jsonTopic.getInt("topic_id");
		topic.title = jsonTopic.getString("title");
		topic.message = jsonTopic.getString("message");
		topic.replies_count = jsonTopic.getInt("replies_count");
		topic.is_sticky = jsonTopic.getBoolean("is_sticky");
		return topic;
	}

	/**
	 * Every group needs all five fields; one incomplete group throws and aborts the whole list.
	 */
	private ArrayList<SrnGroup> parseSrnGroups(JSONArray jsonArray) throws JSONException {
		ArrayList<SrnGroup> groups = new ArrayList<SrnGroup>();

		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonGroup = jsonArray.getJSONObject(i);
			SrnGroup group = new SrnGroup();
			group.thumb_url = jsonGroup.getString("thumb_url");
			group.description = jsonGroup.getString("description");
			group.title = jsonGroup.getString("title");
			group.is_member = jsonGroup.getBoolean("is_member");
			group.group_id = jsonGroup.getInt("group_id");

			groups.add(group);
		}

		return groups;
	}

	/**
	 * Only name is required; the other fields default to 0 or "" when absent.
	 */
	private ArrayList<OrganizationContact> parseOrganizationContacts(JSONArray jsonArray) throws JSONException {
		ArrayList<OrganizationContact> organizationContacts = new ArrayList<OrganizationContact>();

		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			OrganizationContact contact = new OrganizationContact();

			JSONObject jsonContact = jsonArray.getJSONObject(i);
			contact.id = jsonContact.optInt("id");
			contact.organization = jsonContact.optInt(TERM_ORGANIZATION);
			contact.name = jsonContact.getString("name");
			contact.email = jsonContact.optString("email");
			contact.phone = jsonContact.optString(TERM_PHONE);
			contact.comments = jsonContact.optString(TERM_COMMENTS);
			contact.hours = jsonContact.optString(TERM_HOURS);
			contact.order = jsonContact.optInt(TERM_ORDER);

			organizationContacts.add(contact);
		}

		return organizationContacts;
	}

	/**
	 * Each agreement requires formated_text, formated_title and id.
	 */
	private ArrayList<Agreement> parseAgreements(JSONArray jsonArray) throws JSONException {
		ArrayList<Agreement> agreements = new ArrayList<Agreement>();

		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			JSONObject jsonAgreement = jsonArray.getJSONObject(i);
			Agreement agreement = new Agreement();
			agreement.formated_text = jsonAgreement.getString(TERM_FORMATED_TEXT);
			agreement.formated_title = jsonAgreement.getString(TERM_FORMATED_TITLE);
			agreement.id = jsonAgreement.getInt("id");

			agreements.add(agreement);
		}

		return agreements;
	}

	/**
	 * Fills the display-term and color fields in Storage and returns 1 on success. TERMS,
	 * ColorEnum, COACH, COACHES and STAGE_TERM are required; the remaining terms become null when
	 * absent.
	 */
	private int parseSystemEnum(JSONObject jsonObject) throws JSONException {
		JSONObject jsonTerms = jsonObject.getJSONObject(TERMS);

		Storage.coach = jsonTerms.getString(COACH);
		Storage.coaches = jsonTerms.getString(COACHES);
		Storage.stage = jsonTerms.getString(STAGE_TERM);
		Storage.stages = jsonTerms.optString(STAGES_TERM, null);
		Storage.adherenceTerm = jsonTerms.optString(ADHERENCE_TERM, null);
		Storage.planTerm = jsonTerms.optString(PLAN_TERM, null);
		Storage.plansTerm = jsonTerms.optString(PLANS_TERM, null);

		// A plural term such as "Plans" is stored as "My Plans"; a missing term stays null rather
		// than becoming "My null".
		if (Storage.plansTerm != null)
			Storage.plansTerm = "My " + Storage.plansTerm;

		// Parse color enum
		JSONObject jsonColoEnums = jsonObject.getJSONObject("ColorEnum");

		ArrayList<ColorItem> colorItems = new ArrayList<ColorItem>();
		// Iterates the fixed ColorItem.COLOR_ENUMS list, so Storage.colors follows that order
		// rather than the reply's order, and ColorEnum keys outside that list are ignored.
		for (String colorStr : ColorItem.COLOR_ENUMS)
			if (jsonColoEnums.has(colorStr))
				colorItems.add(parseColorItem(jsonColoEnums.getJSONObject(colorStr)));

		// Replaces the whole color list rather than merging with earlier values.
		Storage.colors = colorItems;
		return 1;
	}

	/**
	 * An entry without "color" yields a ColorItem with default fields and no parsed color value.
	 */
	private ColorItem parseColorItem(JSONObject jsonObject) throws JSONException {
		ColorItem colorItem = new ColorItem();

		if (jsonObject.has("color")) {
			colorItem.color = jsonObject.getString("color");
			colorItem.display = jsonObject.getString("display");
			colorItem.order = jsonObject.getInt(TERM_ORDER);
			colorItem.value = jsonObject.getString("value");

			// Color.parseColor expects hex digits after "#", so a stored "FF0000" becomes opaque
			// red; text it cannot parse throws IllegalArgumentException, which is not a
			// JSONException.
			colorItem.colorValue = Color.parseColor("#" + colorItem.color);
		}

		return colorItem;
	}

	// Stores the session and user details from the login data and returns the user's language
	private Object parseLoginResponse(Activity activity, JSONObject jsonServerResponse) throws JSONException {
		// Returns the user's language, or null when extra_data is present but is not an object.
		Object retVal;
		JSONObject jsonLoginData = null;
		// Login data may be nested under extra_data or sit at the top level of the reply; both
		// shapes are accepted.
		if (jsonServerResponse.has(TERM_EXTRA_DATA)) {
			jsonLoginData = jsonServerResponse.optJSONObject(TERM_EXTRA_DATA);
		} else {
			jsonLoginData = jsonServerResponse;
		}
		if (jsonLoginData == null) {
			retVal = null;
		} else {
			// session_keep_alive_seconds, id, joined_srn and suspended are required, so a reply
			// missing one throws after any earlier Storage fields were already set.
			Storage.session_keep_alive_seconds = jsonLoginData.getInt("session_keep_alive_seconds");

			Storage.SetUserID(activity, jsonLoginData.getInt("id"));
			Storage.userFirstName = jsonLoginData.optString("first_name");
			Storage.userIsSRNRegistered = jsonLoginData.getBoolean("joined_srn");
			Storage.suspended = jsonLoginData.getBoolean("suspended");
			// Set to true on every login reply that reaches this point, whatever joined_srn says.
			Storage.hasJoinSRNAPIS = true;

			// Falls back to "en" when the reply gives no language.
			retVal = jsonLoginData.optString("language", "en");
		}
		return retVal;

	}

	// this method parse the home screen response
	// ------------------------------------------------
	private Object parseHomeScreenResponse(Activity activity, JSONObject jsonServerResponse) throws JSONException {
		// Returns 1 after storing icons, updates and badge, or null when "icons" is missing or is
		// not an array.
		Object retVal;
		if (!jsonServerResponse.has("icons")) {
			retVal = null;
		} else {

			// optJSONArray returns null when "icons" holds a non-array value, which the next check
			// turns into a null result.
			JSONArray iconJSONArray = jsonServerResponse.optJSONArray("icons");
			if (iconJSONArray == null) {
				retVal = null;
			} else {
				ArrayList<HomeScreenIconData> iconsData = new ArrayList<HomeScreenIconData>();
				for (int i = 0; i < iconJSONArray.length(); i++) {
					JSONObject jsonIcon = iconJSONArray.optJSONObject(i);
					HomeScreenIconData data = parseHomeScreenIcons(activity, jsonIcon);
					if (data != null) {
						iconsData.add(data);
					}
				}
				// The icon list is stored on HomeScreenManager before PrepareHomeScreenData is
				// called; that call takes no arguments, so this order decides which icons it works
				// from.
				HomeScreenManager.iconsData = iconsData;
				HomeScreenManager.PrepareHomeScreenData();

				// updates_list is required; when it is missing, the exception comes after the new
				// icons have already been stored.
				JSONObject jsonUpdates = jsonServerResponse.getJSONObject("updates_list");
				Iterator<String> iterator = jsonUpdates.keys();
				ArrayList<String> jsonUpdatesKeyList = new ArrayList<String>();
				while (iterator.hasNext())
					jsonUpdatesKeyList.add(iterator.next());
				ArrayList<HomeUpdate> updates = new ArrayList<HomeUpdate>();
				for (String s : jsonUpdatesKeyList) {
					// Each key must be an integer string, or Integer.valueOf throws
					// NumberFormatException; {"7":"a","3":"b"} becomes updates with ids 7 and 3,
					// sorted below to 3 then 7.
					HomeUpdate update = new HomeUpdate(Integer.valueOf(s), jsonUpdates.getString(s));
					updates.add(update);
				}
				Collections.sort(updates, new HomeUpdatesComparator());
				HomeScreenManager.updates = updates;

				// badge is optional; when it is absent, Storage.currentBadge keeps whatever it
				// held before.
				JSONObject jsonBadgeObject = jsonServerResponse.optJSONObject("badge");
				if (jsonBadgeObject != null) {
					Storage.currentBadge = parseBadge(jsonBadgeObject);
				}

				retVal = 1;
			}
		}
		return retVal;
	}

	/**
	 * Missing numeric fields become -1, url becomes null, display_name becomes "", and enabled
	 * keeps the HomeScreenIconData default.
	 */
	protected HomeScreenIconData parseHomeScreenIcons(Activity activity, JSONObject jsonIcon) {
		HomeScreenIconData data = new HomeScreenIconData();
		data.drop_e_color = jsonIcon.optInt("drop_e_color", -1);
		data.url = jsonIcon.optString("url", null);
		data.drop = jsonIcon.optInt("drop", -1);
		data.enabled = jsonIcon.optBoolean("enabled", data.enabled);
		data.e_home_screen_icon = jsonIcon.optInt("e_home_screen_icon", -1);
		data.points = jsonIcon.optInt("points", -1);
		data.badge = jsonIcon.optInt("badge", -1);
		data.order = jsonIcon.optInt(TERM_ORDER, -1);
		data.display_name = jsonIcon.optString("display_name");
		return data;
	}

	// ---------------------------------------------------------------------------
	// this method parse the Targets
	private Targets parseTargets(Activity activity, JSONObject jsonServerResponse) throws JSONException {

		// Reads three optional arrays into one Targets object; an absent array adds nothing, and a
		// malformed entry throws for the whole reply.
		Targets targets = new Targets();
		// Step1 parse Targets
		JSONArray targetsJsonArray = jsonServerResponse.optJSONArray("targets");
		// The null check sits in the loop condition, so a missing "targets" array skips the loop.
		for (int i = 0; targetsJsonArray != null && i < targetsJsonArray.length(); i++) {
			TargetDescription target = parseTargetObject(targetsJsonArray.getJSONObject(i));
			if (target != null) {
				targets.addTarget(target);
			}
		}
		// Step 2 parse Commit Targets
		JSONArray commit_targetsJsonArray = jsonServerResponse.optJSONArray("commit_targets");
		for (int i = 0; commit_targetsJsonArray != null && i < commit_targetsJsonArray.length(); i++) {
			// Commit and accept entries use the shorter ParserTransienttarget shape, which reads
			// "id" rather than "target_id".
			TargetDescription target = ParserTransienttarget(commit_targetsJsonArray.getJSONObject(i));
			if (target != null) {
				targets.addCommitTarget(target);
			}
		}
		// Step 3 parse Accept Targets
		JSONArray accept_targetstsJsonArray = jsonServerResponse.optJSONArray("accept_targets");
		for (int i = 0; accept_targetstsJsonArray != null && i < accept_targetstsJsonArray.length(); i++) {
			TargetDescription target = ParserTransienttarget(accept_targetstsJsonArray.getJSONObject(i));
			if (target != null) {
				targets.addAcceptTargets(target);
			}
		}
		return targets;
	}

	/**
	 * Full target shape: target_progress, has_ended, index_name, index_display_name, target_id,
	 * is_trend_good, target_color and status_message are required; the three title and state texts
	 * default to "".
	 */
	private TargetDescription parseTargetObject(JSONObject object) throws JSONException {
		TargetDescription target = new TargetDescription();
		target.target_progress = object.getInt("target_progress");
		target.has_ended = object.getBoolean("has_ended");
		target.e_target_state = object.optString("e_target_state");
		target.index_name = object.getString("index_name");
		target.index_display_name = object.getString("index_display_name");
		target.target_id = object.getInt("target_id");
		target.is_trend_good = object.getBoolean("is_trend_good");
		target.target_title = object.optString("target_title");
		target.title = object.optString("title");
		target.target_color = object.getInt("target_color");
		target.status_message = object.getString("status_message");
		return target;
	}

	/**
	 * Reads only the commit/accept subset; reach_points defaults to -1, and full_title,
	 * current_progress_percentage and status_title default to null.
	 */
	private static TargetDescription ParserTransienttarget(JSONObject object) throws JSONException {
		TargetDescription target = new TargetDescription();
		target.target_id = object.getInt("id");
		target.title = object.optString("title");
		target.full_title = object.optString("full_title", null);
		target.reach_points = object.optInt("reach_points", -1);
		target.currentProgressPercentage = object.optString("current_progress_percentage", null);
		target.status_message = object.getString("status_message");
		target.status_title = object.optString("status_title", null);
		return target;
	}

	// -----------------------------------------------------------------------------------------------------------------------------------------
	private ArrayList<PatientNotification> parsePatientNotifications(Activity act, JSONArray jsonObsDatas) throws JSONException {
		// A null array, which parse passes when the reply was an object, yields an empty list
		// rather than an exception.
		ArrayList<PatientNotification> retVal = new ArrayList<PatientNotification>();
		if (jsonObsDatas != null) {
			for (int i = 0; i < jsonObsDatas.length(); i++) {
				JSONObject patientNotificationObj = jsonObsDatas.getJSONObject(i);
				retVal.add(parseNotification(patientNotificationObj));
			}
		}
		return retVal;
	}

	/**
	 * Every field is optional: id defaults to 0, texts to "", and link1_in_popup to false.
	 */
	private PatientNotification parseNotification(JSONObject notificationObj) {
		PatientNotification retVal = new PatientNotification();
		retVal.id = notificationObj.optInt("id", 0);
		retVal.header = notificationObj.optString("header");
		retVal.image = notificationObj.optString("image");
		retVal.link1 = notificationObj.optString("link1");
		retVal.link1_text = notificationObj.optString("link1_text");
		retVal.link1_in_popup = notificationObj.optBoolean("link1_in_popup", false);
		retVal.potential_healdies = notificationObj.optString("potential_healdies");
		retVal.text = notificationObj.optString("text");
		return retVal;
	}

	// this method parse the Health Response ---------------------------------
	private ArrayList<HealthDescription> parseHealth(JSONArray jsonServerResponse) throws JSONException {
		ArrayList<HealthDescription> ret = new ArrayList<HealthDescription>();
		for (int i = 0; i < jsonServerResponse.length(); i++) {
			JSONObject object = jsonServerResponse.getJSONObject(i);
			HealthDescription health = new HealthDescription();

			health.trendChageMessage = object.getString("trend_change_message");
			health.conclussionText = object.getString("conclusion_text");
			health.name = object.getString("name");
			health.title = object.getString("title");
			health.id = object.getInt("id");
			health.display_gauge = object.optBoolean(TERM_DISPLAY_GAUGE, true);
			// When observations_range or either bound is missing, obsVisualMin and obsVisualMax
			// keep their HealthDescription defaults.
			try {
				JSONObject values = object.getJSONObject("observations_range");
				health.obsVisualMin = values.getInt("visual_min");
				health.obsVisualMax = values.getInt("visual_max");
			} catch (Exception ee) {
			}
			// Both values are set to -1 if either read fails, even when visual_value was already
			// read.
			try {
				health.visualValue = (float) object.getDouble("visual_value");
				health.curentValue = (float) object.getDouble("current_value");

			} catch (Exception e) {
				health.visualValue = -1;
				health.curentValue = -1;
			}

			// Any failure in the gauge section marks the entry invalid; ranges added before the
			// failure stay in visualControls, and computeMeasures runs only when the whole gauge
			// parsed.
			try {
				JSONObject gauge = object.getJSONObject("gauge");

				health.visualMax = (float) gauge.getJSONObject("range").getDouble("visual_max");
				health.visualMin = (float) gauge.getJSONObject("range").getDouble("visual_min");
				JSONArray visualRangesJsonArray = gauge.getJSONArray("visual_ranges");

				for (int j2 = 0; j2 < visualRangesJsonArray.length(); j2++) {
					JSONObject visualRangejJsonObject = visualRangesJsonArray.getJSONObject(j2);
					int colorCode = visualRangejJsonObject.getInt("e_color");
					// Range bounds are narrowed from double to float.
					float startValue = (float) visualRangejJsonObject.getDouble("start");
					float endValue = (float) visualRangejJsonObject.getDouble("end");
					LongGradientControlVisualRange lgcr = new LongGradientControlVisualRange(colorCode, startValue, endValue);
					health.visualControls.add(lgcr);

				}
				health.computeMeasures();
			} catch (Exception e) {
				health.isValid = false;
			}

			ret.add(health);
		}
		return ret;
	}

	/**
	 * One HealthDetails per array entry; name, title, trend_text, conclusion_text and id are
	 * required, and the gauge, observations and index details are optional sections.
	 */
	private ArrayList<HealthDetails> parseHealthDetails(JSONArray aracy) throws JSONException {

		ArrayList<HealthDetails> ret = new ArrayList<HealthDetails>();
		HealthDetails tempHealthDetails = new HealthDetails();

		for (int i = 0; i < aracy.length(); i++) {
			JSONObject object = aracy.getJSONObject(i);
			HealthDetails details = new HealthDetails();
			details.name = object.getString("name");
			details.title = object.getString("title");
			// visual_value defaults to 0, not -1 as the current value and target do.
			details.gauge.visual_value = object.optDouble("visual_value", 0);
			details.status = object.getString("trend_text");

			details.conclusionText = object.getString("conclusion_text");
			
			details.showValue = object.optBoolean("display_value", true);
			details.id = object.getInt("id");
			// Text and number are treated as a pair: if current_value is missing, the text already
			// read is also reset to null and the value becomes -1.
			try {
				details.curentValueText = object.getString("current_value_text");

				details.gauge.curentValue = object.getDouble("current_value");
				if (details.gauge.curentValue == 0) {
					details.gauge.curentValue = 0;
				}
			} catch (Exception e) {
				details.curentValueText = null;
				details.gauge.curentValue = -1;
			}
			try {
				// target_text is read before target, so it survives when target is missing; target
				// then becomes -1, and a negative target such as -5 is raised to 0.
				details.targetText = object.optString("target_text", null);
				details.gauge.target = object.getDouble("target");
				if (details.gauge.target < 0) {
					details.gauge.target = 0;
				}
			} catch (Exception e) {
				details.gauge.target = -1;
			}
			// Missing gauge or latest_observations sets details.gauge to null, which also drops
			// visual_value, current value and target already stored on that gauge.
			try {
				JSONObject gauge = object.getJSONObject("gauge");
				// A failure in range or visual_ranges is absorbed here; the gauge stays, holding
				// whichever ranges were added before the failure.
				try {
					JSONObject values = gauge.getJSONObject("range");
					details.obs_visual_min = (float) values.getDouble("visual_min");
					details.obs_visual_max = (float) values.getDouble("visual_max");
					JSONArray visualRangesJsonArray = gauge.getJSONArray("visual_ranges");
					for (int j2 = 0; j2 < visualRangesJsonArray.length(); j2++) {
						JSONObject visualRangejJsonObject = visualRangesJsonArray.getJSONObject(j2);
						int colorCode = visualRangejJsonObject.getInt("e_color");
						float startValue = (float) visualRangejJsonObject.getDouble("start");
						float endValue = (float) visualRangejJsonObject.getDouble("end");
						GaugeVisualRange gvr = new GaugeVisualRange(colorCode, startValue, endValue);
						details.gauge.gaugeValues.add(gvr);
					}
				} catch (Exception e) {
					String s = e.toString();
				}
				details.observations = new ArrayList<HealthDetailsObservation>();
				JSONArray obs = object.getJSONArray("latest_observations");
				for (int j = 0; j < obs.length(); j++) {
					try {
						HealthDetailsObservation obsItem = new HealthDetailsObservation();
						JSONObject obsObject = obs.getJSONObject(j);
						// Green maps to 1, Red to 0 and Yellow to 2; any other text leaves Color
						// at its default.
						String color = obsObject.getString("color");
						if (color.equals("Green"))
							obsItem.Color = 1;
						if (color.equals("Red"))
							obsItem.Color = 0;
						if (color.equals("Yellow"))
							obsItem.Color = 2;
						obsItem.value = obsObject.getDouble("value");
						obsItem.value_text = obsObject.getString("value_text");
						String date = obsObject.getString("measurement_date");
						// Turns "YYYY-MM-DDThh:mm..." into "MM/DD" plus a newline plus "YYYY"; the
						// comparer below depends on exactly this layout.
						date = date.split("T")[0];
						date = date.split("-")[1] + "/" + date.split("-")[2] + "\n" + date.split("-")[0];
						obsItem.measurement_date = date;
						// A malformed observation is skipped alone, without dropping the rest.
						details.observations.add(obsItem);
					} catch (Exception e) {

					}
				}
				Collections.sort(details.observations, new HealthDetailsObservationComparer());
			} catch (Exception e) {
				details.gauge = null;
			}
			// show_state defaults to false when index_details or the flag is missing.
			try {
				JSONObject indexDetails = object.getJSONObject("index_details");
				details.showState = indexDetails.optBoolean("show_state", false);
			} catch (Exception e) {
			}
			ret.add(details);
		}
		tempHealthDetails = null;
		return ret;
	}

	/**
	 * Returns a HealthIndex, or null when the "data" object or any of its required fields is
	 * missing; what_happened_text, index_state_text and id are required at the top level and throw
	 * otherwise.
	 */
	private Object parseHealthIndexDetails(JSONObject mainObj) throws JSONException {
		HealthIndex hi = new HealthIndex();

		hi.what_happened_text = mainObj.getString("what_happened_text");
		hi.what_happened_title = mainObj.optString(TERM_WHAT_HAPPENED_TITLE, null);
		hi.index_state_text = mainObj.getString("index_state_text");
		hi.what_can_be_done_text = mainObj.optString(TERM_WHAT_CAN_BE_DONE_TEXT, null);
		hi.what_can_be_done_title = mainObj.optString(TERM_WHAT_CAN_BE_DONE_TITLE, null);
		hi.in_simple_words_text = mainObj.optString("in_simple_words_text", null);
		hi.in_simple_words_title = mainObj.optString(TERM_IN_SIMPLE_WORDS_TITLE, null);
		hi.id = mainObj.getInt("id");

		JSONObject dataObject;
		try {
			dataObject = mainObj.getJSONObject("data");
			hi.indexData = new HealthIndexData();
			hi.indexData.trend_change_message = dataObject.getString("trend_change_message");
			hi.indexData.conclusion_text = dataObject.getString("conclusion_text");
			hi.indexData.unit_display_title = dataObject.getString("unit_display_title");
			hi.indexData.name = dataObject.getString("name");
			hi.indexData.trend_begin_date = dataObject.getString("trend_begin_date");
			hi.indexData.title = dataObject.getString("title");
			hi.indexData.id = dataObject.getInt("id");
			hi.indexData.current_value_text = dataObject.getString("current_value_text");
			hi.indexData.current_value = dataObject.getDouble("current_value");
			// Android's getString renders a JSON null as the text "null", so that case is stored
			// as a real null.
			if (!dataObject.getString("target_text").equalsIgnoreCase("null"))
				hi.indexData.target_text = dataObject.getString("target_text");
			else
				hi.indexData.target_text = null;
			hi.indexData.trend_text = dataObject.getString("trend_text");
			hi.indexData.target = dataObject.getString("target");
			hi.indexData.e_trend = dataObject.getString("e_trend");
			hi.indexData.visual_value = dataObject.getString("visual_value");
		} catch (Exception e) {
			return null;
		}

		// An observation problem keeps the HealthIndex but sets observations to null; visual_min
		// and visual_max are set only when every observation parsed.
		try {
			JSONArray obsArray = dataObject.getJSONArray("latest_observations");
			hi.observations = new ArrayList<HealthDetailsObservation>();
			HealthDetailsObservation observation = new HealthDetailsObservation();
			for (int j = 0; j < obsArray.length(); j++) {
				JSONObject obsObject = obsArray.getJSONObject(j);
				observation = new HealthDetailsObservation();
				String color = obsObject.getString("color");
				if (color.equals("Green"))
					observation.Color = 1;
				if (color.equals("Red"))
					observation.Color = 0;
				if (color.equals("Yellow"))
					observation.Color = 2;
				observation.e_color = obsObject.getInt("e_color");
				observation.value = obsObject.getDouble("value");
				observation.value_text = obsObject.getString("value_text");
				String date = obsObject.getString("measurement_date");
				// The raw timestamp is kept in initialDate for sorting, while measurement_date
				// keeps only "MM/DD".
				observation.initialDate = date;
				date = date.split("T")[0];
				date = date.split("-")[1] + "/" + date.split("-")[2];
				observation.measurement_date = date;
				observation.parseDateAndYear();
				hi.observations.add(observation);
			}
			JSONObject observations_range = dataObject.getJSONObject("observations_range");
			hi.visual_min = observations_range.getDouble("visual_min");
			hi.visual_max = observations_range.getDouble("visual_max");
			// Sorts by the raw timestamp text, which orders chronologically as long as every value
			// has the same ISO layout.
			Collections.sort(hi.observations, new HealthDetailsIndexObservationComparer());
		} catch (Exception e) {
			hi.observations = null;
		}

		return hi;
	}

	// --parse tasks response----------------------------------------------------------------------------
	private static Object parseTasks(JSONArray array, Context contex) throws JSONException {
		ITasksGroups retGroups = null;
		if (!Storage.checkIfIsVersion1Dot2(contex)) {
			retGroups = new NewTasksGroups(contex);
		} else {
			retGroups = new TasksGroups(contex);
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Task task = new Task();
			task.name = obj.optString("name");
			task.due_date = obj.optString("due_date");
			task.expiration_date = obj.getString("expiration_date");
			task.random_key = obj.optString("random_key");
			task.enabled = obj.optBoolean("enabled", false);
			task.id = obj.optInt("id");
			task.healthies = obj.optInt("healthies");
			task.show_to_recommendation = obj.optBoolean("show_to_recommendation");
			task.type = obj.optInt("type");
			task.image = obj.optString("image");
			task.description = obj.optString("description");

			task.is_expired = obj.optBoolean("is_expired", false);
			task.due_time_name = obj.optString("due_time_name", null);
			task.due_datetime = obj.optString("due_datetime", null);
			task.is_optional = obj.optBoolean("is_optional", false);
			// Tasks reach the group only through computeTaskType; the method holds no list of its
			// own.
			retGroups.computeTaskType(task);

		}
		retGroups.sortTasks();
		// Records the device time zone at the moment the task list was parsed.
		Storage.lastTimeZone = TimeZone.getDefault();
		return retGroups;
	}

	/**
	 * Builds the task details, stores them in Storage.taskDetails, and returns them. A reply may
	 * be a wrapper holding "units" and a nested "task", or the task object itself.
	 */
	private TaskDetails parseTaskDetailsResponse(JSONObject jsonServerResponse) throws JSONException {
		TaskDetails details = new TaskDetails();

		if (jsonServerResponse.has("units")) {
			details.unit_group_id = jsonServerResponse.getString("unit_group_id");
			JSONArray unitsArray = jsonServerResponse.getJSONArray("units");
			try {
				// RequiresMethodSwitching is set only when at least one unit exists; a malformed
				// unit is skipped without dropping the others.
				if (unitsArray.length() != 0) {
					details.methods = new ArrayList<ReportingMethod>();
					details.RequiresMethodSwitching = true;
					for (int i = 0; i < unitsArray.length(); i++) {
						try {
							ReportingMethod d = new ReportingMethod();
							JSONObject metObj = unitsArray.getJSONObject(i);
							d.text = metObj.getString("text");
							d.name = metObj.getString("name");
							d.unit_type_id = metObj.getInt("unit_type_id");
							details.methods.add(d);
						} catch (Exception ee) {
						}
					}
				}
			} catch (Exception e) {
			}
			// From here on the local variable points at the nested task, so the fields below are
			// read from it rather than from the wrapper.
			jsonServerResponse = jsonServerResponse.getJSONObject("task");
		}
		details.id = jsonServerResponse.getInt("id");
		details.numberHealthies = jsonServerResponse.getInt("healthies");
		details.pictureURL = parseURL(jsonServerResponse.getString("image"));
		details.description = jsonServerResponse.getString("description");
		details.name = jsonServerResponse.getString("name");
		details.submitButtonText = jsonServerResponse.getString("submit_btn_text");
		details.showQualityHelpIcon = jsonServerResponse.getBoolean("show_quality_help_icon");
		details.isContentMandatory = jsonServerResponse.optBoolean("is_content_mandatory", false);
		details.contentText = jsonServerResponse.getString("content_text");
		details.hideSubmitButton = jsonServerResponse.optBoolean("hide_submit_btn", false);
		details.type = jsonServerResponse.optInt("type", -1);

		details.can_select_units = jsonServerResponse.getBoolean("can_select_units");
		details.has_selected_unit = jsonServerResponse.getBoolean("has_selected_unit");
		details.expiration_date = jsonServerResponse.getString("expiration_date");
		details.controls_title = jsonServerResponse.optString("controls_title", null);

		JSONArray array = null;

		// A JSON null questionnaire_id, read as the text "null", becomes -1; the same value is
		// written to both details and Storage.
		if (!jsonServerResponse.getString("questionnaire_id").equalsIgnoreCase("null")) {
			details.questionnaireId = jsonServerResponse.getInt("questionnaire_id");
			Storage.questionnaireId = jsonServerResponse.getInt("questionnaire_id");
		} else {
			details.questionnaireId = -1;
			Storage.questionnaireId = -1;
		}
		try {
			// Keys and values go into two parallel lists at the same index: {"12":"Walk"} gives
			// ids ["12"] and titles ["Walk"]. Any failure leaves both lists unset.
			if (!jsonServerResponse.getString("depends_on").equalsIgnoreCase("null")) {
				JSONObject jsonDepends = jsonServerResponse.getJSONObject("depends_on");
				if (jsonDepends.length() != 0) {
					JSONArray namesArray = jsonDepends.names();
					details.depends_on_ids = new ArrayList<String>();
					details.depends_on_titles = new ArrayList<String>();
					for (int i = 0; i < namesArray.length(); i++) {
						String key = namesArray.getString(i);
						String value = jsonDepends.getString(key);
						details.depends_on_ids.add(key);
						details.depends_on_titles.add(value);
					}

				}

			}
		} catch (Exception e) {
		}
		// task_content is optional; a malformed item is skipped and the rest are kept.
		try {
			array = jsonServerResponse.optJSONArray("task_content");
			if (array != null) {
				details.content = new ArrayList<StageContentListItem>();

				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject item = array.getJSONObject(i);
						StageContentListItem stageContentListItem = ParseContentItem(item);
						if (stageContentListItem != null) {
							details.content.add(stageContentListItem);
						}

					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			details.content = null;
		}
		array = jsonServerResponse.optJSONArray("task_controls");

		// Controls come from TaskControllerFactory; entries it returns null for are left out.
		if (array != null) {
			details.binders = new ArrayList<ITaskController>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ITaskController binder = TaskControllerFactory.GetBinderDatafromJSON(obj);
				if (binder != null) {
					details.addBinder(binder);
				}
			}
		}

		Storage.taskDetails = details;
		return details;
	}

	private String parseTaskSubmitResponse(JSONObject jsonServerResponse) throws JSONException {
		String retVal;
		retVal = jsonServerResponse.getString("healthies");
		return retVal;
	}

	/**
	 * Leaves null, "null" and anything of three characters or fewer after trimming unchanged.
	 * Otherwise it drops one leading "/" and prefixes StageContentListItem.BASE_URL unless the
	 * text starts with "http": "/img/a.png" becomes BASE_URL + "img/a.png".
	 */
	private static String parseURL(String url) {
		if (url != null) {
			if (url.trim().length() > 3 && !url.equalsIgnoreCase("null")) {
				if (url.startsWith("/"))
					url = url.replaceFirst("/", "");
				if (!url.startsWith("http"))
					url = StageContentListItem.BASE_URL + url;
				url = url.trim();
			}
		}
		return url;
	}

	private String parseGetQuizRunCode(JSONObject jsonServerResponse) throws JSONException {
		String retVal;
		retVal = jsonServerResponse.getString("data");
		return retVal;
	}

	/**
	 * The reply is a two-element array: element 0 holds the options, and element 1 is an array of
	 * questions, each itself an array whose first object names its "type".
	 */
	private QuizModel parseGetQuizQuestions(Activity act, JSONArray array) throws JSONException {

		ArrayList<IListItem> items = new ArrayList<IListItem>();
		JSONObject jsonOptions = array.getJSONObject(0);
		// Sets a static flag on QuizController that stays in effect for later quizzes until the
		// next parse; it defaults to true.
		QuizController.display_question_numbers = jsonOptions.optBoolean("display_question_numbers", true);
		String name = jsonOptions.optString("name", null);
		JSONArray qJSONArray = array.getJSONArray(1);
		for (int i = 0; i < qJSONArray.length(); i++) {
			JSONArray qObj = qJSONArray.getJSONArray(i);
			String type = qObj.getJSONObject(0).getString("type");
			// QuizFactory picks the item class by type, and the item then reads its own question
			// array through parseDetails.
			IListItem item = QuizFactory.GetItem(type, act);
			item.parseDetails(qObj);
			items.add(item);
		}
		return new QuizModel(name, items);
	}

	/**
	 * score defaults to 0 and received_points to -1; answers stay empty when answerslist is
	 * absent.
	 */
	private QuizAnswerModel parseSubmitQuizAnswers(JSONObject jsonServerResponse) throws JSONException {
		JSONArray answerslist = jsonServerResponse.optJSONArray("answerslist");
		int scoreGot = jsonServerResponse.optInt("score");
		int healthiesWon = jsonServerResponse.optInt("received_points" , -1);
		ArrayList<QuizAnswer> answers = new ArrayList<QuizAnswer>();

		if (answerslist != null) {
			for (int i = 0; i < answerslist.length(); i++) {
				QuizAnswer answer = new QuizAnswer();
				JSONObject ansewerJSON = answerslist.getJSONObject(i);
				answer.good_answer = ansewerJSON.getString("good_answer");
				answer.user_answer = ansewerJSON.getString("user_answer");
				answer.question = ansewerJSON.getString("question");
				// An explicit null answer_score is stored as Integer.MIN_VALUE as a marker; a
				// missing key falls to getInt and throws.
				if (ansewerJSON.has("answer_score") && ansewerJSON.isNull("answer_score")) {
					answer.answer_score = Integer.MIN_VALUE;
				} else {
					answer.answer_score = ansewerJSON.getInt("answer_score");
				}
				// A null is_good hides the image and leaves is_good unset; otherwise the image is
				// shown with the given value.
				if (ansewerJSON.has("is_good") && ansewerJSON.isNull("is_good")) {
					answer.showImage = false;
				} else {
					answer.showImage = true;
					answer.is_good = ansewerJSON.getBoolean("is_good");
				}
				answer.question_number = ansewerJSON.getInt("question_number");
				answers.add(answer);
			}
		}
		return new QuizAnswerModel(scoreGot , healthiesWon , answers);
	}

	/**
	 * Reads username and is_available from extra_data, and friendly_message from the top level of
	 * the reply.
	 */
	public UsernameAvailable parseUsernameAvailable(JSONObject jsonServerResponse) throws JSONException {
		UsernameAvailable usernameAvailable = new UsernameAvailable();
		JSONObject extraData = jsonServerResponse.optJSONObject(TERM_EXTRA_DATA);
		usernameAvailable.setUsername(extraData.getString(TERM_USERNAME));
		usernameAvailable.setAvailable(extraData.getBoolean(TERM_AVAILABLE));
		usernameAvailable.setFriendlyMessage(jsonServerResponse.getString("friendly_message"));
		return usernameAvailable;
	}

	/**
	 * Returns the "url" field from inside extra_data.
	 */
	public String parseJoinSrn(JSONObject jsonObject) throws JSONException {
		return jsonObject.optJSONObject(TERM_EXTRA_DATA).getString("url");
	}

	private String parseSRNTermsAndConditions(JSONObject jsonServerResponse) throws JSONException {
		// Stored in Storage as well as returned; a missing field gives "".
		Storage.SRNTermsAndConditions = jsonServerResponse.optString("terms_and_conditions");
		return Storage.SRNTermsAndConditions;
	}

	/**
	 * Sets the shared coaches term, then builds one HealthCoach per "supervisors" entry; an entry
	 * that throws is skipped.
	 */
	private ArrayList<HealthCoach> parseSupervisorsList(JSONObject jsonCoachesObjs) throws JSONException {
		HealthCoach.coaches_term = jsonCoachesObjs.optString("coaches_term", "");
		JSONArray jsonCoaches = jsonCoachesObjs.getJSONArray("supervisors");
		ArrayList<HealthCoach> coaches = new ArrayList<HealthCoach>();
		for (int i = 0; i < jsonCoaches.length(); i++) {
			try {
				JSONObject jsonCoach = jsonCoaches.getJSONObject(i);
				HealthCoach coach = new HealthCoach();
				coach.bio = jsonCoach.optString("bio", "");
				coach.title_short = jsonCoach.optString("title_short", "");
				coach.e_supervisor_type_id = jsonCoach.optInt("e_supervisor_type_id", -1);
				coach.user_id = jsonCoach.optInt("user_id", -1);
				coach.description = jsonCoach.optString("description", "");
				coach.title = jsonCoach.optString("title", "");
				coach.image = jsonCoach.optString("image", "");
				// Only the text "null" becomes ""; anything else gets Storage.BASE_URL prepended,
				// so a missing image, which defaults to "", ends up as Storage.BASE_URL alone.
				if (coach.image == null || coach.image.equals("null")) {
					coach.image = "";
				} else {
					coach.image = Storage.BASE_URL + coach.image;
				}
				
				coach.is_active = jsonCoach.optBoolean(TERM_IS_ACTIVE, false);

				coach.first_name = jsonCoach.optString("first_name", "").trim();
				coach.last_name = jsonCoach.optString("last_name", "").trim();

				coach.id = jsonCoach.optInt("id", -1);
				coach.image_url = jsonCoach.optString("image_url", "").trim();
				// image_url goes through parseURL, which uses StageContentListItem.BASE_URL rather
				// than the Storage.BASE_URL used for image.
				if (coach.image_url == null || coach.image_url.equals("null")) {
					coach.image_url = "";
				} else {
					coach.image_url = parseURL(coach.image_url);
				}
				coach.display_phone = jsonCoach.optString("display_phone", "").trim();
				coach.email = jsonCoach.optString("email", "").trim();

				coaches.add(coach);
			} catch (Exception e) {
			}
		}
		return coaches;
	}

	/**
	 * Categories that fail to parse are skipped, so the list may be shorter than the array.
	 */
	private ArrayList<ContentCategory> parseLibraryCategories(JSONArray response) {
		ArrayList<ContentCategory> contentCategories = new ArrayList<ContentCategory>();
		for (int i = 0; i < response.length(); i++) {
			try {
				JSONObject jsonContentCategory = response.getJSONObject(i);
				contentCategories.add(parseContentCategory(jsonContentCategory));
			} catch (Exception e) {
			}
		}
		return contentCategories;
	}

	/**
	 * arrayKey selects "results" or "contents"; that array is required, while individual items
	 * that fail are skipped.
	 */
	private ArrayList<StageContentListItem> parseLibraryCategoryContentList(JSONObject obj, String arrayKey) throws JSONException {
		JSONArray jsonCategoriesArray = obj.getJSONArray(arrayKey);

		ArrayList<StageContentListItem> contentList = new ArrayList<StageContentListItem>();
		for (int i = 0; i < jsonCategoriesArray.length(); i++) {
			try {
				JSONObject jsonCont = jsonCategoriesArray.getJSONObject(i);
				StageContentListItem stageContentListItem = ParseContentItem(jsonCont);
				if (stageContentListItem != null) {
					contentList.add(stageContentListItem);
				}
			} catch (Exception e) {

			}
		}
		return contentList;
	}

	/**
	 * Returns healthies on "success", defaulting to -1 when absent, and -1 for any other status,
	 * so -1 covers both failure and a missing count.
	 */
	public Integer parseLibraryContentWatched(JSONObject jsonObject) {
		Integer retVal;
		if (jsonObject.optString("status").equals(SPECIAL_TERM_SUCCESS))
			retVal = jsonObject.optInt("healthies", -1);
		else
			retVal = -1;
		return retVal;
	}

	/**
	 * Returns true on "success" and null otherwise, never false.
	 */
	public Boolean parseGenericResponse(JSONObject jsonObject) {
		Boolean retVal;
		if (jsonObject.optString("status").equals(SPECIAL_TERM_SUCCESS))
			retVal = true;
		else
			retVal = null;
		return retVal;
	}

	/**
	 * Each entry needs controls, title and leading_observation_type_id, and becomes one aggregate
	 * of the controllers built by ObservationControllerFactory.
	 */
	private ArrayList<ObservationDataAggregateController> parseObservationData(JSONArray jsonObsDatas) throws JSONException {
		ArrayList<ObservationDataAggregateController> retVal = new ArrayList<ObservationDataAggregateController>();
		for (int i = 0; i < jsonObsDatas.length(); i++) {
			JSONArray controlsJsonArray = jsonObsDatas.getJSONObject(i).getJSONArray("controls");
			String controlTitle = jsonObsDatas.getJSONObject(i).getString("title");
			int leadingObservationTypeId = jsonObsDatas.getJSONObject(i).getInt("leading_observation_type_id");

			List<AbstractObservationController> controllers = new ArrayList<AbstractObservationController>();

			for (int j = 0; j < controlsJsonArray.length(); j++) {
				AbstractObservationController retObject = (AbstractObservationController) ObservationControllerFactory
						.GetBinderDatafromJSON(controlsJsonArray.getJSONObject(j));
				if (retObject != null) {
					// Only the control at the last JSON index is flagged: with 3 controls, j == 2.
					// If the factory returns null for that last one, no controller in the group
					// gets the flag.
					retObject.setLastObservation(j == controlsJsonArray.length() - 1);
					controllers.add(retObject);
				}
			}

			retVal.add(new ObservationDataAggregateController(controlTitle, controllers, leadingObservationTypeId));
		}
		return retVal;
	}

	/**
	 * Returns null when the reply has no healthies field.
	 */
	private String parseObservationSubmitResponse(JSONObject jsonServerResponse) {
		String resultString = null;
		if (jsonServerResponse.has("healthies"))
			resultString = jsonServerResponse.optString("healthies");
		return resultString;
	}

	/**
	 * A null array yields null rather than an empty list; a plan missing any required field is
	 * dropped silently by the catch.
	 */
	private ArrayList<Plan> parsePlans(JSONArray jsonObsArray) throws JSONException {

		ArrayList<Plan> result = new ArrayList<Plan>();
		if (jsonObsArray == null) {
			result = null;
		} else {
			for (int i = 0; i < jsonObsArray.length(); i++) {
				JSONObject obj = jsonObsArray.getJSONObject(i);
				Plan plan = new Plan();

				try {
					plan.adherence_score_text = obj.getString("adherence_score_text");
					plan.plan_points = obj.getString("plan_points");
					plan.e_adherence = obj.optString("e_adherence", "");
					// A missing or non-numeric adherence_score becomes 0 instead of dropping the
					// plan.
					try {
						plan.adherence_score = obj.getDouble("adherence_score");
					} catch (Exception e) {
						plan.adherence_score = 0;
					}
					plan.user_id = obj.getInt("user_id");
					plan.adherence_status_message = obj.getString("adherence_status_message");
					plan.media = parseURL(obj.getString("media"));
					plan.attachment = obj.getString("attachment");
					plan.primary_type_text = obj.getString("primary_type_text");
					plan.description = obj.getString("description");
					plan.start_time = obj.getString("start_time");
					plan.unread_recommendations = obj.getString("unread_recommendations");
					plan.assignment_time = obj.getString("assignment_time");
					plan.short_display_name = obj.getString("short_display_name");
					plan.e_period_text = obj.getString("e_period_text");
					plan.plan_id = obj.getInt("plan_id");
					plan.freq = obj.getString("freq");
					plan.endorsers = obj.getString("endorsers");
					plan.name = obj.getString("name");
					plan.url = obj.optString("url", null);
					plan.e_status_text = obj.getString("e_status_text");
					plan.long_display_name = obj.getString("long_display_name");
					plan.e_primary_type = obj.getString("e_primary_type");
					plan.shows_adherence = obj.optBoolean(TERM_SHOWS_ADHERENCE, true);

					plan.e_color = obj.optInt("e_color", -1);
					// The color is looked up from e_color, which is -1 when the field is absent.
					plan.text_color = Storage.getColor(plan.e_color);

					result.add(plan);
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	// this method is meant to parse an entire plan details object
	private PlanDetailsModel parsePlanDetails(JSONObject mainObj) throws JSONException {

		PlanDetailsModel plansModel = null;

		JSONObject object = mainObj.getJSONObject("plan_details");

		ArrayList<PlanStage> planStages = new ArrayList<PlanStage>();
		ArrayList<PlanRecommendation> planRecommendations = new ArrayList<PlanRecommendation>();
		ArrayList<PlanRecommendation> planRecommendationsNew = new ArrayList<PlanRecommendation>();

		// The three lists are handed to the model first and then filled in by the loops below.
		plansModel = new PlanDetailsModel(planStages, planRecommendations, planRecommendationsNew);

		PlanStage stage = null;
		PlanRecommendation recommendation = null;

		// A JSON null real_stage becomes -1.
		if (!object.getString("real_stage").equalsIgnoreCase("null")) {
			plansModel.setRealStage(object.getInt("real_stage"));
		} else {
			plansModel.setRealStage(-1);
		}

		JSONObject jsonCurrentStage = object.getJSONObject("curr_stage");

		if ((stage = ParsePlanStage(jsonCurrentStage)) != null) {
			plansModel.setCurrentStage(stage);
		}

		// Stage Parse.with safe check
		JSONArray stages = object.getJSONArray("stages");
		for (int i = 0; i < stages.length(); i++) {
			JSONObject temp = stages.getJSONObject(i);
			if ((stage = ParsePlanStage(temp)) != null) {
				planStages.add(stage);
			}
		}
		// end of Stage Parse. with safe check

		// Recommendation Parse
		JSONArray recommendations = object.getJSONArray("recommendations");
		for (int i = 0; i < recommendations.length(); i++) {
			JSONObject temp = recommendations.getJSONObject(i);
			recommendation = ParsePlanRecommendation(temp);
			planRecommendations.add(recommendation);
		}
		// end of recommendation Parse.

		JSONArray recommendationsNew = object.getJSONArray("recommendations_new");
		for (int i = 0; i < recommendationsNew.length(); i++) {
			JSONObject temp = recommendationsNew.getJSONObject(i);
			recommendation = ParsePlanRecommendation(temp);
			planRecommendationsNew.add(recommendation);
		}

		try {
			// content list
			StageContentListItem stageContentItem;

			// content_list is read from the top-level object, not from plan_details; a bad item
			// stops further items but keeps the model and the items already added.
			if (mainObj.has("content_list")) {
				JSONArray contentArray = mainObj.getJSONArray("content_list");
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject item = contentArray.getJSONObject(i);
					if ((stageContentItem = ParseContentItem(item)) != null)
						plansModel.addPlanContentItem(stageContentItem);
				}
			}
			// end of content list
		} catch (Exception e) {
		}
		return plansModel;
	}

	/**
	 * display_name, plan_id, name, weight, plan_name, the three descriptions, plan_stage_id,
	 * details, why_desc, id, is_outside_period and e_recommendation_icon must be present, or
	 * JSONException is thrown.
	 */
	private PlanRecommendation ParsePlanRecommendation(JSONObject jsonRecm) throws JSONException {
		PlanRecommendation recommendation;
		recommendation = new PlanRecommendation();
		recommendation.display_name = jsonRecm.getString("display_name");
		recommendation.plan_id = jsonRecm.getInt("plan_id");
		recommendation.name = jsonRecm.getString("name");

		// A JSON null weight becomes -1.
		if (!jsonRecm.getString("weight").equalsIgnoreCase("null"))
			recommendation.weight = jsonRecm.getInt("weight");
		else {
			recommendation.weight = -1;
		}

		if (jsonRecm.has("adherence_score_text")) {
			if (!jsonRecm.getString("adherence_score_text").equalsIgnoreCase("null")) {
				recommendation.adherence_score_text = jsonRecm.getString("adherence_score_text");
			} else {
				recommendation.adherence_score_text = null;
			}
		} else {
			recommendation.adherence_score_text = null;
		}
		recommendation.adherence_score = jsonRecm.optInt("adherence_score", -1);
		recommendation.plan_name = jsonRecm.getString("plan_name");
		recommendation.what_desc = jsonRecm.getString("what_desc");
		recommendation.how_desc = jsonRecm.getString("how_desc");
		recommendation.plan_stage_id = jsonRecm.getInt("plan_stage_id");
		if (!jsonRecm.getString("details").equalsIgnoreCase("null")) {
			recommendation.details = jsonRecm.getString("details");
		} else {
			recommendation.details = null;
		}
		recommendation.why_desc = jsonRecm.getString("why_desc");
		recommendation.id = jsonRecm.getInt("id");
		// When the value is JSON null, is_outside_period keeps its default.
		if (!jsonRecm.getString("is_outside_period").equalsIgnoreCase("null")) {
			recommendation.is_outside_period = jsonRecm.getBoolean("is_outside_period");
		}
		recommendation.e_recommendation_icon = jsonRecm.getInt("e_recommendation_icon");

		// The try block lets a missing is_mandatory key leave the field at its default.
		try {
			if (!jsonRecm.getString("is_mandatory").equalsIgnoreCase("null")) {
				recommendation.is_mandatory = jsonRecm.optBoolean("is_mandatory", false);
			}
		} catch (Exception e) {
		}
		try // because e color might be null
		{
			recommendation.e_color = jsonRecm.getInt("e_color");
			recommendation.text_color = Storage.getColor(recommendation.e_color);
			// description sits in the same try block, so when e_color is missing or null,
			// description is not read either.
			recommendation.description = jsonRecm.getString("description");
		} catch (Exception e) {

		}
		// is_watched defaults to true, while has_expired below defaults to false.
		recommendation.is_watched = jsonRecm.optBoolean("is_watched", true);
		recommendation.e_adherence = jsonRecm.optString("e_adherence", "");

		try {
			if (jsonRecm.has("stage_content_list")) {
				JSONArray stageArray = jsonRecm.getJSONArray("stage_content_list");
				for (int j = 0; j < stageArray.length(); j++) {
					JSONObject item = stageArray.getJSONObject(j);
					ParseContentItem(item);
				}
			}
		} catch (Exception e) {
		}

		try {
			if (jsonRecm.has("content_list")) {
				JSONArray stageArray = jsonRecm.getJSONArray("content_list");
				for (int j = 0; j < stageArray.length(); j++) {
					JSONObject item = stageArray.getJSONObject(j);
					ParseContentItem(item);
				}
			}
		} catch (Exception e) {

		}
		recommendation.has_expired = jsonRecm.optBoolean("has_expired");
		return recommendation;
	}

	/**
	 * text, watching_points, content_file and id are required; the remaining fields have defaults.
	 */
	private StageContentListItem ParseContentItem(JSONObject item) throws JSONException {
		StageContentListItem stageContentItem = new StageContentListItem();

		stageContentItem.description = item.optString("description", "");
		stageContentItem.action_text = item.optString("action_text", "");
		stageContentItem.text = item.getString("text");
		stageContentItem.mobile_url = item.optString("url", "");

		// The flag may come as a boolean or as 0/1
		stageContentItem.isMobileIncompatible = item.optBoolean("is_mobile_incompatible", false);
		// Covers the numeric form: with 1, optBoolean finds no boolean and gives false, and optInt
		// then gives 1, so the flag becomes true. With true, optBoolean already sets it.
		int fallback = item.optInt("is_mobile_incompatible", 0);
		if (fallback == 1) {
			stageContentItem.isMobileIncompatible = true;
		}

		// Only URLs longer than three characters after trimming replace the earlier value, and one
		// leading "/" is removed.
		String mobile_url = item.optString("url", "");

		if (mobile_url != null) {
			if (mobile_url.trim().length() > 3) {
				if (mobile_url.startsWith("/")) {
					mobile_url = mobile_url.replaceFirst("/", "");
				}
				stageContentItem.mobile_url = mobile_url;
			}
		}

		// Any URL not starting with "http", including "", gets BASE_URL prepended: "/v/1.mp4"
		// becomes BASE_URL + "v/1.mp4", and an empty URL becomes BASE_URL alone.
		if (!stageContentItem.mobile_url.startsWith("http")) {
			stageContentItem.mobile_url = StageContentListItem.BASE_URL + stageContentItem.mobile_url;
		}

		stageContentItem.mobile_url = stageContentItem.mobile_url.trim();

		// A JSON null embed_code leaves the field at its default.
		if (item.has("embed_code") && !item.getString("embed_code").equalsIgnoreCase("null")) {
			stageContentItem.embed_code = item.getString("embed_code");
		}

		// The questionnaire id comes either from a nested "questionnaire" object or from a flat
		// questionnaire_id, defaulting to -1.
		if (item.has("questionnaire") && !item.getString("questionnaire").equalsIgnoreCase("null")) {
			stageContentItem.questionnaireId = item.getJSONObject("questionnaire").getInt("id");
		} else {
			stageContentItem.questionnaireId = item.optInt("questionnaire_id", -1);
		}

		// The thumbnail goes through parseURL, so relative paths get BASE_URL prepended.
		if (item.has("thumbnail"))
			stageContentItem.thumbnail = parseURL(item.getString("thumbnail"));

		stageContentItem.watching_points = item.getInt("watching_points");
		stageContentItem.watched = item.optBoolean("watched", false);

		stageContentItem.content_file = item.getString("content_file");
		stageContentItem.SetContentStrType(item.optString("content_type", "UnKnown"));

		stageContentItem.id = item.getInt("id");
		stageContentItem.e_content_format = item.optString("e_content_format", "");
		return stageContentItem;
	}

	/**
	 * Every field is required; all are stored as strings except id.
	 */
	private PlanStage ParsePlanStage(JSONObject object) throws JSONException {
		PlanStage planStage = new PlanStage();
		planStage.update_time = object.getString("update_time");
		planStage.incentive_points = object.getString("incentive_points");
		planStage.plan_id = object.getString("plan_id");
		planStage.name = object.getString("name");
		planStage.stage_order = object.getString("stage_order");
		planStage.creation_time = object.getString("creation_time");
		planStage.created_by = object.getString("created_by");
		planStage.transition_by_stage = object.getString("transition_by_stage");
		planStage.last_modified_by = object.getString("last_modified_by");
		planStage.e_stage_transition_period = object.getString("e_stage_transition_period");
		planStage.stage_transition_value = object.getString("stage_transition_value");
		planStage.adherence_val_for_stage_transition = object.getString("adherence_val_for_stage_transition");
		planStage.id = object.getInt("id");
		planStage.description = object.getString("description");
		return planStage;
	}

	/**
	 * Badges that fail to parse are skipped, so the list may be shorter than the array.
	 */
	private ArrayList<Badge> parseBadgeList(JSONArray jsonObsArray) {
		ArrayList<Badge> result = new ArrayList<Badge>();
		for (int i = 0; i < jsonObsArray.length(); i++) {
			try {
				JSONObject obj = jsonObsArray.getJSONObject(i);
				result.add(parseBadge(obj));
			} catch (Exception e) {
			}
		}

		return result;
	}

	public static Object parseGetService(JSONObject jsonServerResponse) throws JSONException {
		return jsonServerResponse.getString(TERM_SERVER);
	}

	/**
	 * Every field is required; "id" is read twice, as an int into Id and as a long into updateId.
	 */
	private ArrayList<UpdateDetails> parseUpdates(JSONObject jsonObject) throws JSONException {

		ArrayList<UpdateDetails> updates = new ArrayList<UpdateDetails>();
		JSONArray array = jsonObject.getJSONArray("updates");
		updates.clear();
		for (int i = 0; i < array.length(); i++) {

			JSONObject object = array.getJSONObject(i);
			UpdateDetails update = new UpdateDetails();
			update.Id = object.getInt("id");
			update.wasReadByUser = object.getBoolean("was_read_by_user");
			update.points = object.getString("points");
			update.description = object.getString("description");
			update.title = object.getString("title");
			update.can_post_to_srn = object.getBoolean("can_post_to_srn");
			update.creationTime = object.getString("creation_time");
			update.updateId = object.getLong("id");
			updates.add(update);
		}
		return updates;
	}

	/**
	 * Results go into static SRNPostController fields, and a plain Object is returned only as a
	 * non-null marker; message, id and title are required.
	 */
	public Object parserPostRequest(JSONObject jsonServerResponse) throws JSONException {
		SRNPostController.postMessage = jsonServerResponse.getString("message");
		SRNPostController.postID = jsonServerResponse.getInt("id");
		SRNPostController.postTitle = jsonServerResponse.getString("title");

		// Group keys must be numeric ids and values are names, kept in two parallel lists. Without
		// "groups", the previous lists stay in place; a non-numeric key leaves them partly filled.
		try {
			JSONObject jsonGgroups = jsonServerResponse.getJSONObject("groups");
			JSONArray namesArray = jsonGgroups.names();
			SRNPostController.groupsID = new ArrayList<Integer>();
			SRNPostController.groupsName = new ArrayList<String>();
			for (int i = 0; i < namesArray.length(); i++) {
				String key = namesArray.getString(i);
				String value = jsonGgroups.getString(key);
				SRNPostController.groupsID.add(Integer.parseInt(key));
				SRNPostController.groupsName.add(value);
			}

		} catch (Exception e) {
		}
		return new Object();
	}

	public Integer parserPostSubmit(JSONObject jsonServerResponse) throws JSONException {

		return jsonServerResponse.getInt("healthies");
	}

	/**
	 * Every field is optional with a default, but an item that throws is left out by the catch.
	 */
	public ArrayList<Challenge> parseGetUserActiveChallenges(JSONArray itemsArray) throws JSONException {
		ArrayList<Challenge> items = new ArrayList<Challenge>();
		for (int i = 0; i < itemsArray.length(); i++) {
			try {
				JSONObject item = itemsArray.getJSONObject(i);
				Challenge chal = new Challenge();
				chal.image = item.optString("image", null);
				chal.image = item.optString("image", null);
				// image defaults to null, so an item with no image throws on startsWith and is
				// left out by the catch below.
				if (chal.image.startsWith("/")) {
					// The leading "/" is removed and Storage.BASE_URL prepended only when BASE_URL
					// ends with "/"; otherwise the image stays relative.
					if (Storage.BASE_URL.endsWith("/")) {
						chal.image = chal.image.substring(1);
						chal.image = Storage.BASE_URL + chal.image;
					}
				}
				chal.announcement_popup_text = item.optString("announcement_popup_text", null);
				chal.register_state = item.optInt("register_state", 0);
				chal.register_after = item.optBoolean("register_after", false);
				chal.id = item.optInt("id", -1);
				chal.announcement_task = item.optBoolean("announcement_task", false);
				chal.announcement_banner = item.optBoolean("announcement_banner", false);
				chal.announcement_email = item.optBoolean("announcement_email", false);
				chal.e_challenge_type = item.optInt("e_challenge_type", -1);
				chal.announcement_popup = item.optBoolean("announcement_popup", false);
				chal.registration_banner = item.optString("registration_banner", null);
				chal.announcement_email_text = item.optString("announcement_email_text", null);
				chal.e_challenge_lifecycle = item.optInt("e_challenge_lifecycle", -1);
				chal.reg_end_date = item.optString("reg_end_date", null);
				chal.start_date = item.optString("start_date", null);
				chal.reg_start_date = item.optString("reg_start_date", null);
				chal.signup_healthies = item.optInt("signup_healthies", -1);
				chal.description = item.optString("description", null);
				chal.end_date = item.optString("end_date", null);
				chal.rules = item.optString("rules", null);
				chal.srn_group_id = item.optInt("srn_group_id", -1);
				chal.inactive_period = item.optInt("inactive_period", -1);
				chal.other_healthies = item.optInt("other_healthies", -1);
				chal.banner = item.optString("banner", null);
				chal.third_healthies = item.optInt("third_healthies", -1);
				chal.name = item.optString("name", null);
				chal.display_name = item.optString("display_name", null);
				chal.pending_banner = item.optString("pending_banner", null);
				chal.supplementary_plan_id = item.optInt("supplementary_plan_id", -1);
				chal.first_healthies = item.optInt("first_healthies", -1);
				chal.announcement_email_title = item.optString("announcement_email_title", null);
				chal.image_url = item.optString("image_url", null);
				chal.second_healthies = item.optInt("second_healthies", -1);
				chal.srn_group_url = item.optString("srn_group_url", null);
				items.add(chal);
			} catch (Exception e) {
			}

		}
		return items;
	}

	/**
	 * Stores the result in Storage.challengeDetails and returns a plain Object as a marker.
	 * Missing numbers default to -1 or NaN, and missing texts to null.
	 */
	public Object parseChallengeDetails(JSONObject item) {
		ChallengeDetails details = new ChallengeDetails();
		details.image = item.optString("image", null);
		details.leader_board_extra_text = item.optString("leader_board_extra_text", null);
		// The slash is removed only when BASE_URL ends with "/", but any non-null image is then
		// prefixed: base "b/" and "/a.png" give "b/a.png".
		if (details.image != null && details.image.startsWith("/")) {
			if (Storage.BASE_URL.endsWith("/")) {
				details.image = details.image.substring(1);
			}
		}
		if (details.image != null)
			details.image = Storage.BASE_URL + details.image;

		details.average_distance = item.optDouble("average_distance", Double.NaN);

		details.average_steps = item.optInt("average_steps", -1);
		details.srn_url = item.optString("srn_url", null);

		try {
			// The list is created before "waypts" is read, so a missing array leaves it empty, not
			// null.
			details.waypts = new ArrayList<String>();
			JSONArray jsonWyapts = item.getJSONArray("waypts");
			for (int i = 0; i < jsonWyapts.length(); i++) {
				try {
					String waypt = jsonWyapts.getString(i);
					details.waypts.add(waypt);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

		details.description = item.optString("description", null);
		details.has_ended = item.optBoolean("has_ended", false);
		details.history_view_name = item.optString("history_view_name", null);
		details.end = item.optString("end", null);
		details.total_steps = item.optInt("total_steps", -1);
		details.title = item.optString("title", null);
		details.total_arrived = item.optInt("total_arrived", -1);
		details.cumulated_distance = item.optDouble("cumulated_distance", Double.NaN);
		details.start = item.optString("start", null);
		details.consumer_distance = item.optDouble("consumer_distance", Double.NaN);
		details.challenge_id = item.optInt("challenge_id", -1);
		details.cumulated_steps = item.optDouble("cumulated_steps", Double.NaN);
		details.rules = item.optString("rules", null);
		details.srn_group_id = item.optInt("srn_group_id", -1);

		try {
			// Unlike waypts, these lists are created only after their array is found, so a missing
			// array leaves the field at its default.
			JSONArray jsonPosts = item.getJSONArray("srn_posts");
			details.srn_posts = new ArrayList<ChallengePost>();

			for (int i = 0; i < jsonPosts.length(); i++) {

				JSONObject jsonCHhPost = jsonPosts.getJSONObject(i);
				details.srn_posts.add(parseChallangesPost(jsonCHhPost));
			}
		} catch (Exception e) {
		}

		details.is_in_group = item.optBoolean("is_in_group", false);
		details.consumer_arrived = item.optBoolean("consumer_arrived", false);

		try {
			JSONObject jsonMilestone = item.getJSONObject("milestone");
			details.milestone = parseMilestoneJsonObject(jsonMilestone);
		} catch (Exception e) {
		}

		details.consumer_steps_per_day = item.optDouble("consumer_steps_per_day", Double.NaN);

		try {
			JSONArray jsonTopPatientsrray = item.getJSONArray("top_patients");
			details.top_patients = new ArrayList<ChallengeTopPatient>();
			for (int i = 0; i < jsonTopPatientsrray.length(); i++) {

				JSONObject jsonPatient = jsonTopPatientsrray.getJSONObject(i);
				details.top_patients.add(parseToppatientJsonObject(jsonPatient));
			}
		} catch (Exception e) {
		}

		try {
			JSONArray jsonMilestones = item.getJSONArray("milestones");
			details.milestones = new ArrayList<ChallengeMilestone>();
			for (int i = 0; i < jsonMilestones.length(); i++) {

				JSONObject jsonPatient = jsonMilestones.getJSONObject(i);
				details.milestones.add(parseMilestoneJsonObject(jsonPatient));
			}
		} catch (Exception e) {
		}

		details.best_steps = item.optInt("best_steps", -1);
		details.best_distance = item.optDouble("best_distance", Double.NaN);
		details.consumer_steps = item.optInt("consumer_steps", -1);
		details.eta = item.optString("eta", null);

		// start Compute data
		details.CalculateTotalPath();
		details.geopAverage = details.CloseCoordsBySteps(details.average_distance);
		details.geopBestWalker = details.CloseCoordsBySteps(details.best_distance);
		details.geopMe = details.CloseCoordsBySteps(details.consumer_distance);

		// When there is no single "milestone" object, the first entry of "milestones" is used, if
		// there is one.
		if (details.milestone == null) {
			if (details.milestones != null) {
				if (details.milestones.size() != 0) {
					details.milestone = details.milestones.get(0);
				}
			}
		}
		// -end Compute data

		Storage.challengeDetails = details;
		return new Object();
	}

	/**
	 * Missing fields become -1, NaN, false or null; NormalizeMilestone runs after every field is
	 * set.
	 */
	private ChallengeMilestone parseMilestoneJsonObject(JSONObject item) {

		ChallengeMilestone milestone = new ChallengeMilestone();

		milestone.walking_challenge_id = item.optInt(TERM_WALKING_CHALLENGE_ID, -1);
		milestone.name = item.optString("name", null);
		milestone.distance = item.optDouble("distance", Double.NaN);
		milestone.image = item.optString("image", null);
		milestone.distance_to = item.optDouble(TERM_DISTANCE_TO, Double.NaN);
		milestone.id = item.optInt("id", -1);
		milestone.healthies = item.optInt("healthies", -1);
		milestone.arrived = item.optBoolean(TERM_ARRIVED, false);
		milestone.location = item.optString("location", null);
		milestone.steps_to = item.optInt(TERM_STEPS_TO, -1);
		milestone.order = item.optInt(TERM_ORDER, -1);

		milestone.NormalizeMilestone();
		return milestone;
	}

	private ChallengeTopPatient parseToppatientJsonObject(JSONObject item) {

		ChallengeTopPatient patient = new ChallengeTopPatient();
		patient.user_id = item.optInt("user_id", -1);
		patient.challenge_id = item.optInt("challenge_id", -1);
		patient.display_name = item.optString("display_name", null);
		patient.is_suspended = item.optBoolean(TERM_IS_SUSPENDED, false);
		patient.is_active = item.optBoolean(TERM_IS_ACTIVE, false);
		patient.register_date = item.optString(TERM_REGISTER_DATE, null);
		patient.arrived = item.optBoolean(TERM_ARRIVED, false);
		patient.show_my_details = item.optBoolean(TERM_SHOW_MY_DETAILS, false);
		patient.steps = item.optInt(TERM_STEPS, -1);
		patient.unregister_date = item.optString(TERM_UNREGISTER_DATE, null);
		// Unlike the other text fields, photo_url defaults to "" rather than null.
		patient.photo_url = item.optString(TERM_PHOTO_URL);
		patient.id = item.optInt("id", -1);

		return patient;
	}

	/**
	 * Every field is optional: texts default to null and numbers to -1.
	 */
	private ChallengePost parseChallangesPost(JSONObject item) {
		ChallengePost post = new ChallengePost();

		post.displayname = item.optString(TERM_DISPLAYNAME, null);
		post.total_items_requested = item.optInt(TERM_TOTAL_ITEMS_REQUESTED, -1);
		post.summary = item.optString(TERM_SUMMARY, null);
		post.post_url = item.optString(TERM_POST_URL, null);
		post.current_item = item.optInt(TERM_CURRENT_ITEM, -1);
		post.date = item.optString(TERM_DATE, null);
		post.photo_url = item.optString(TERM_PHOTO_URL, null);
		post.action_id = item.optInt(TERM_ACTION_ID, -1);

		return post;
	}

	/**
	 * "result" must be present and boolean, or JSONException is thrown.
	 */
	public Object parserPostObservations(JSONObject responseJson) throws JSONException {
		return responseJson.getBoolean("result");

	}

	/**
	 * Returns a Boolean that is true only for a records_count above zero; 0 or a negative count
	 * gives false.
	 */
	public Object parseIdeallifeResponse(JSONObject jsonServerResponse) throws JSONException {
		Object retVal = null;
		boolean ret = false;
		int count = jsonServerResponse.getInt("records_count");
		if (count > 0)
			ret = true;
		retVal = ret;

		return retVal;
	}

	// Classes --------------------------------------------------------------------------------------------------------
	private static class HealthDetailsObservationComparer implements Comparator<HealthDetailsObservation> {
		/**
		 * Rebuilds "YYYY-MM-DD" from the "MM/DD" plus newline plus "YYYY" layout written by
		 * parseHealthDetails, so the plain string compare orders by year, then month, then day;
		 * any other layout throws.
		 */
		public int compare(HealthDetailsObservation object1, HealthDetailsObservation object2) {
			String date1 = object1.measurement_date.split("\n")[1] + "-" + object1.measurement_date.split("\n")[0].split("/")[0] + "-" + object1.measurement_date.split("\n")[0].split("/")[1];
			String date2 = object2.measurement_date.split("\n")[1] + "-" + object2.measurement_date.split("\n")[0].split("/")[0] + "-" + object2.measurement_date.split("\n")[0].split("/")[1];
			return date1.compareTo(date2);
		}
	}

	private static class HealthDetailsIndexObservationComparer implements Comparator<HealthDetailsObservation> {
		/**
		 * Compares the raw server timestamps as text, which gives chronological order only while
		 * every timestamp has the same layout.
		 */
		public int compare(HealthDetailsObservation object1, HealthDetailsObservation object2) {

			return object1.initialDate.compareTo(object2.initialDate);

		}
	}

	private static class HomeUpdatesComparator implements Comparator<HomeUpdate> {
		/**
		 * Uses explicit comparisons returning -1, 0 or 1 rather than subtracting ids; ids 3 and 7
		 * give -1.
		 */
		public int compare(HomeUpdate object1, HomeUpdate object2) {
			// Ascending order by id
			return object1.id < object2.id ? -1 : (object1.id == object2.id ? 0 : 1);

		}
	}

}
