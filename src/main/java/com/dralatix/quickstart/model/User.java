/*
 * Stores and reads the signed-in user's details as shared-preference entries through
 * QMSharedPreferenceUtility on Globals.context. Most keys are a context-name stem from
 * DatabaseInfo.getCurrentContextName plus a fixed suffix, so each context keeps its own copy,
 * while a few keys carry no stem and are shared by all contexts. The meeting timestamp and
 * instructions keys also append the current attendee ID, so they change meaning as soon as that ID
 * changes. The email, message and phone settings are not preferences at all but columns of the
 * Attendee record loaded by the stored attendee ID.
 */
package com.dralatix.quickstart.model;

import android.content.Context;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

/*
 * Information regarding the current user
 */
public class User {
	/**
	 * Key suffixes for the preference entries; most are appended to a context-name stem, but the
	 * chosen-event and disclaimer keys are used bare.
	 */
	private static final String k_AUTHENTICATION_TOKEN = "token";
	private static final String k_ATTENDEE_ID = "user_attendeeId";
	private static final String k_USER_NAME = "user_name";
	private static final String k_USER_EMAIL = "user_email";
	private static final String k_USER_CATEGORY = "user_category";
	private static final String k_LOGGED_IN = "loggedIn";
	private static final String k_HAS_SEEN_LEADERBOARD_INSTRUCTIONS = "userHasSeenLeaderboardInstructions";
	private static final String k_HAS_CHOSEN_EVENT = "userHasChosenEvent";
	private static final String k_MYSCHEDULE_DOWNLOAD_IND = "myScheduleDownloadInd";
	private static final String k_PHOTO_UPLOAD_DISCLAIMER = "photoDisclaimer";
	private static final String k_HAS_ACKNOWLEDGED_DISCLAIMER = "appDisclaimer";
	
	/*******************************************************
	 * Log out
	 *******************************************************/
	public static void logout(Context context){
		// Clears the per-user values for the current context (stem from a null argument).
		logout(context, DatabaseInfo.getCurrentContextName(null));
		// The logged-in flag is kept under getCurrentContextName("Default").
		User.setUserLoggedIn(false);
	}

	/**
	 * Clears the user under the given stem, but only the attendee ID, email, logged-in flag, name
	 * and token honour that stem; the MySchedule flag uses the "Default" context, the chosen-event
	 * and disclaimer keys are shared, and the timestamp follows the current context's attendee.
	 */
	public static void logout(Context context, String contextNameStem){
		
		// Reset first because the timestamp key ends with the attendee ID read from the current
		// context; when contextNameStem is that context, clearing the ID first would write "0" to
		// a key with an empty ID and leave this user's timestamp in place.
		User.setMeetingLastUpdateTimeStamp("0");
		User.setUserAttendeeId("", contextNameStem);
		User.setUserEmail("", contextNameStem);
		User.setUserLoggedIn(false, contextNameStem);
		User.setUserShouldDownloadMySchedule(true);
		User.setUserName("", contextNameStem);
		User.setUserAuthenticationToken("", contextNameStem);
		User.setUserHasChosenEvent(false);
		User.setShowDisclaimer(true);
	}
	
	/*******************************************************
	 * Set User Attendee object
	 *******************************************************/
	
	public static void setUser(Attendee user){
		// The attendee ID must be stored before the three setting calls below, since each of them
		// loads the Attendee record by getUserAttendeeId().
		User.setUserAttendeeId(user.getString("attendeeId"));
		User.setUserName(user.getFullName());
		User.setUserEmail(user.getString("email"));
		User.setUserCategory(user.getString("category"));
		User.setUserEmailSetting(user.getInt("allowEmail"));
		User.setUserMessageSetting(user.getInt("allowMessage"));
		User.setUserPhoneSetting(user.getInt("allowPhone"));
	}
	
	/*******************************************************
	 * Authentication Token
	 *******************************************************/
	
	public static String getUserAuthenticationToken(){
		// Each no-argument getter and setter in this group uses the stem from
		// getCurrentContextName(null), so values follow whichever context is current at call time.
		return getUserAuthenticationToken(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserAuthenticationToken(String contextNameStem){
		// The key is stem plus "token", e.g. stem "Ev1" gives "Ev1token"; an empty string comes
		// back when nothing is stored.
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, contextNameStem + k_AUTHENTICATION_TOKEN, "");
	}
	
	public static void setUserAuthenticationToken(String token){
		setUserAuthenticationToken(token, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserAuthenticationToken(String token, String contextNameStem){
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, contextNameStem + k_AUTHENTICATION_TOKEN, token);
	}
	
	/*******************************************************
	 * Attendee ID
	 *******************************************************/
	
	public static String getUserAttendeeId(){
		return getUserAttendeeId(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserAttendeeId(String contextNameStem){
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, contextNameStem + k_ATTENDEE_ID, "");
	}
	
	public static void setUserAttendeeId(String attendeeId){
		setUserAttendeeId(attendeeId, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserAttendeeId(String attendeeId, String contextNameStem){
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, contextNameStem + k_ATTENDEE_ID, attendeeId);
	}
	
	/*******************************************************
	 * User name
	 *******************************************************/
	
	public static String getUserName(){
		return getUserName(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserName(String contextNameStem){
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, contextNameStem + k_USER_NAME, "");
	}
	
	public static void setUserName(String username){
		setUserName(username, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserName(String username, String contextNameStem){
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, contextNameStem + k_USER_NAME, username);
	}
	
	/*******************************************************
	 * Session settings
	 *******************************************************/
	
	public static void setMeetingLastUpdateTimeStamp(String timestamp){
		// The key joins the "Default" context name, a fixed label and the current attendee ID, so
		// each attendee in that context keeps its own timestamp.
		QMSharedPreferenceUtility.putStringSharedPreferences(
				Globals.context, 
				DatabaseInfo.getCurrentContextName("Default") + "LastMeetingUpdateTimeStamp" + getUserAttendeeId(), 
				timestamp);
	}
	/**
	 * Returns "0" when no timestamp has been stored for this attendee, the same value logout
	 * writes.
	 */
	public static String getMeetingLastUpdateTimeStamp(){
		return QMSharedPreferenceUtility.getStringSharedPreferences(
				Globals.context, 
				DatabaseInfo.getCurrentContextName("Default") + "LastMeetingUpdateTimeStamp" + getUserAttendeeId(), 
				"0");
	}
		
	/*******************************************************
	 * User email
	 *******************************************************/
	
	public static String getUserEmail(){
		return getUserEmail(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserEmail(String contextNameStem){
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, contextNameStem + k_USER_EMAIL, "");
	}
	
	public static void setUserEmail(String email){
		setUserEmail(email, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserEmail(String email, String contextNameStem){
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, contextNameStem + k_USER_EMAIL, email);
	}
	
	/*******************************************************
	 * User category
	 *******************************************************/
	
	public static String getUserCategory(){
		return getUserCategory(DatabaseInfo.getCurrentContextName(null));
	}
	
	public static String getUserCategory(String contextNameStem){
		// Unlike the other string getters, this calls the overload without a default, so a missing
		// entry yields whatever that overload returns rather than "".
		return  QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, contextNameStem + k_USER_CATEGORY);
	}
	
	public static void setUserCategory(String category){
		setUserCategory(category, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserCategory(String category, String contextNameStem){
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, contextNameStem + k_USER_CATEGORY, category);
	}
	
	/*******************************************************
	 * User logged in
	 *******************************************************/
	
	public static boolean getUserLoggedIn(String eventId) {
		
		// The key is the given event ID followed by "loggedIn"; false when absent.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(
				Globals.context, eventId + k_LOGGED_IN, false); 
	}

	/**
	 * The login flag is always read and written under the "Default" context name when no ID is
	 * given.
	 */
	public static boolean getUserLoggedIn() {
		return getUserLoggedIn(DatabaseInfo.getCurrentContextName("Default"));
	}

	public static void setUserLoggedIn(boolean isLogin) {
		setUserLoggedIn(isLogin, DatabaseInfo.getCurrentContextName("Default"));
	}
	
	public static void setUserLoggedIn(boolean isLogin, String eventId) {
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, eventId + k_LOGGED_IN, isLogin);
	}
	
	/*******************************************************
	 * User has seen instructions
	 *******************************************************/
	
	public static boolean getUserHasSeenInstructions(String eventId){
		// The key mixes event ID, current attendee ID and the suffix: event "Ev1" and attendee
		// "42" give "Ev142userHasSeenLeaderboardInstructions", so another attendee on the same
		// device starts at false.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(
				Globals.context, eventId + getUserAttendeeId() + k_HAS_SEEN_LEADERBOARD_INSTRUCTIONS, false);
	}
	
	public static boolean getUserHasSeenInstructions(){
		return getUserHasSeenInstructions(DatabaseInfo.getCurrentContextName("Default"));
	}
	
	public static void setUserHasSeenInstructions(boolean hasSeen){
		setUserHasSeenInstructions(hasSeen, DatabaseInfo.getCurrentContextName("Default"));
	}
	
	public static void setUserHasSeenInstructions(boolean hasSeen, String eventId){
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, eventId + getUserAttendeeId() + k_HAS_SEEN_LEADERBOARD_INSTRUCTIONS, hasSeen);
	}
	
	/*******************************************************
	 * User has chosen event
	 *******************************************************/

	public static boolean getUserHasChosenEvent(){
		// This key has no stem, so one flag covers every context on the device.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, false);
	}
	
	public static void setUserHasChosenEvent(boolean hasChosenEvent){
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, hasChosenEvent);
	}
	
	/*********************************************************
	 * User should automatically download MySchedule
	 *********************************************************/
	
	public static boolean getUserShouldDownloadMySchedule(){
		// Chooses a source in order: once MySchedule has been read, the stored flag decides (true
		// if never set); else a local schedule means no download; otherwise download.
		boolean path = false;
		
		if(MySchedule.isMyScheduleReadOnce()){
			path = QMSharedPreferenceUtility.getBooleanSharedPreferences(
					Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_MYSCHEDULE_DOWNLOAD_IND, true);		
		}else if(MySchedule.isMyScheduleLocal()){
			path = false;
		}else{
			//otherwise default to downloading the schedule from the server
			path = true;
		}
		
		return path;
	}
	
	public static void setUserShouldDownloadMySchedule(boolean shouldDownloadMySchedule){
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_MYSCHEDULE_DOWNLOAD_IND, shouldDownloadMySchedule);
	}
	
	/*********************************************************
	 * Photo Upload Server Disclaimer
	 *********************************************************/
	public static boolean getUserHadSeenPhotoUploadDisclaimer(){
		// False until set, so the disclaimer counts as unseen for a fresh "Default" context.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(
				Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_PHOTO_UPLOAD_DISCLAIMER, false);		
			
	}
	
	public static void setUserHadSeenPhotoUploadDisclaimer(boolean flag){
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_PHOTO_UPLOAD_DISCLAIMER, flag);
	}
	
	/*******************************************************
	 * Current Attendee Category
	 *******************************************************/
	
	public static Attendee.ATTENDEE_CATEGORY getUserAttendeeCategory(){
		
		// The stored string is matched against each enum constant's toString(); a missing or
		// unrecognised value, including null (equals then returns false), yields NONE.
		String type = User.getUserCategory();
		
		try{
		if ( Attendee.ATTENDEE_CATEGORY.ALLTEAMMEMBER.toString().equals(type) )
			return Attendee.ATTENDEE_CATEGORY.ALLTEAMMEMBER;
		else if ( Attendee.ATTENDEE_CATEGORY.CUSTOMER.toString().equals(type) )
			return Attendee.ATTENDEE_CATEGORY.CUSTOMER;
		else if ( Attendee.ATTENDEE_CATEGORY.SUPPLIER.toString().equals(type) )
			return Attendee.ATTENDEE_CATEGORY.SUPPLIER;
		else
			return Attendee.ATTENDEE_CATEGORY.NONE;
		}
		catch(NullPointerException e){
			return Attendee.ATTENDEE_CATEGORY.NONE;
		}
		
	}

	/*******************************************************
	 * User Settings
	 *******************************************************/
	
	static public int getUserEmailSetting(){
		// The setting comes from the Attendee row for the stored attendee ID; a
		// NullPointerException while reading is reported as 0.
		String attendeeId = getUserAttendeeId();
		Attendee attendee = new Attendee(attendeeId);
		try{
			return attendee.getInt("allowEmail");	
		}catch(NullPointerException npe){
			return 0;
		}
	}

	static public int getUserMessageSetting(){
		String attendeeId = getUserAttendeeId();
		Attendee attendee = new Attendee(attendeeId);
		try{
			return attendee.getInt("allowMessage");	
		}catch(NullPointerException npe){
			return 0;
		}
	}

	static public int getUserPhoneSetting(){
		String attendeeId = getUserAttendeeId();
		Attendee attendee = new Attendee(attendeeId);
		try{
			return attendee.getInt("allowPhone");	
		}catch(NullPointerException npe){
			return 0;
		}
	}
	
	static public void setShowDisclaimer(boolean show){
		// Stores whether to show the disclaimer under a bare key shared by all contexts.
		QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, k_HAS_ACKNOWLEDGED_DISCLAIMER, show);
	}
	
	static public boolean getShowDisclaimer(){
		// Returns true until something stores false; logout stores true again.
		return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, k_HAS_ACKNOWLEDGED_DISCLAIMER, true);
	}
	

	static public void setUserEmailSetting(int _setting){
		String attendeeId = getUserAttendeeId();
		Attendee attendee = new Attendee(attendeeId);
		// The int is stored as its decimal string on the Attendee record.
		attendee.setValue("allowEmail", Integer.toString(_setting));
		try {
			attendee.save();
		} catch (Exception e) {
			// A failed save is only printed; the caller gets no sign that the value was not
			// persisted.
			e.printStackTrace();
		}
	}
	static public void setUserMessageSetting(int _setting){
		String attendeeId = getUserAttendeeId();
		Attendee attendee = new Attendee(attendeeId);
		attendee.setValue("allowMessage", Integer.toString(_setting));
		try{
			attendee.save();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	static public void setUserPhoneSetting(int _setting){
		String attendeeId = getUserAttendeeId();
		Attendee attendee = new Attendee(attendeeId);
		attendee.setValue("allowPhone", Integer.toString(_setting));
		try{
			attendee.save();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call loads and saves the Attendee record separately, so a failed save of one setting
	 * does not stop the other two.
	 */
	static public void setUserSettings(int allowEmail, int allowMessage, int allowPhone){
		User.setUserMessageSetting(allowMessage);
		User.setUserEmailSetting(allowEmail);
		User.setUserPhoneSetting(allowPhone);
	}

}
