/*
 * Holds one leaderboard entry, made up of an attendee's name, total game score and rank. Entries
 * live in the LeaderboardAttendees table of the UserInfoDB.db database and are built from a JSON
 * object.
 */
package com.dralatix.quickstart.model;

import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class LeaderboardAttendee extends ActiveRecord {
    
     public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.LeaderboardAttendees.toString();

     public static final String LeaderboardAttendeeId = "leaderboardAttendeeId";

      public static final String FirstName = "firstName";
      public static final String LastName = "lastName";  
      public static final String TotalGameScore ="totalGameScore";
      public static final String Rank = "rank";

     public LeaderboardAttendee() {
             super(TABLE_NAME,"UserInfoDB.db");   
     }
     
     public LeaderboardAttendee(JSONObject json) {
             super(json,TABLE_NAME,"UserInfoDB.db");   
     }
    
     /**
      * Both name parts are read through getString and joined with a single space.
      */
     public String getFullName(){
        return getString(LeaderboardAttendee.FirstName) + " " + getString(LeaderboardAttendee.LastName);
     }
 
      public static LeaderboardAttendee createLeaderboardAttendee(JSONObject json){
     	 LeaderboardAttendee leaderboardAttendee = new LeaderboardAttendee();
        try {
        	// The JSON key attendeeId maps to the LeaderboardAttendeeId column, and the remaining
        	// keys match their column names.
        	leaderboardAttendee.setValue(LeaderboardAttendeeId, json.getString("attendeeId"));
            leaderboardAttendee.setValue(LeaderboardAttendee.FirstName,json.getString(LeaderboardAttendee.FirstName));
            leaderboardAttendee.setValue(LeaderboardAttendee.LastName,json.getString(LeaderboardAttendee.LastName));
            leaderboardAttendee.setValue(LeaderboardAttendee.TotalGameScore,json.getString(LeaderboardAttendee.TotalGameScore));
            leaderboardAttendee.setValue(LeaderboardAttendee.Rank,json.getString(LeaderboardAttendee.Rank));
 
        }catch(Exception e){
            Log.e(TABLE_NAME, e.getMessage());
        }		
         return leaderboardAttendee;
     }

}
