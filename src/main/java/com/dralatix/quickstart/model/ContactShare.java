/*
 * Stores and queries contact-share requests between a sender and a recipient in the UserInfoDB.db
 * database. Each request carries a status that starts as pending and can become accepted, declined
 * or spam. Constructors and static finders run QueryBuilder queries and wrap or return the
 * resulting cursor, while createContactShareObject fills in a new pending record for the caller to
 * save. A static map, held through a WeakReference, caches the newest status per sender for one
 * recipient at a time. getMostRecentContactShareStatus builds that map, and
 * setMostRecentContactShareStatus and save() update it after writes.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.message.MessageCenterActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ContactShare extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ContactShares.toString();

	public static final String Comment = "comment";
	public static final String ContactShareId = "contactShareId";
	public static final String RecipientId = "recipientId";
	public static final String SenderId = "senderId";
	public static final String SentTime = "sentTime";
	public static final String ShareEmail = "shareEmail";
	public static final String SharePhone = "sharePhone";
	public static final String Status = "status";

	/**
	 * Statuses are written to the status column with name() and read back with valueOf, so
	 * renaming a constant stops rows stored under the old name from matching it.
	 */
	public enum CONTACT_SHARE_STATUS {
		pending,
		accepted,
		declined,
		spam;
	}

	public ContactShare() {
		// Every constructor and query in this class passes the same database file name, so reads
		// and writes all go to one file, unlike Document and Exhibitor, which pass none.
		super(TABLE_NAME, "UserInfoDB.db");
	}

	public ContactShare(Cursor cursor) {
		super(TABLE_NAME, cursor, "UserInfoDB.db");
	}

	public ContactShare(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position, "UserInfoDB.db");
	}

	public ContactShare(String contactShareId) {
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(ContactShareId, contactShareId)
		.execute();
	}

	public ContactShare(long _id) {
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + _id)
		.execute();
	}

	/**
	 * Loads every share between the pair, newest sentTime first, with no qmActive filter, so
	 * inactive shares are included as well.
	 */
	public ContactShare(String senderId, String recipientId) {
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(SenderId, senderId)
		.setWhereClause(RecipientId, recipientId)
		.setOrderBy(SentTime+" DESC")
		.execute();
	}

	/**
	 * Ordering by sentTime descending with a limit of 1 keeps only the newest active share for the
	 * pair; when there is none, the record wraps an empty cursor.
	 */
	public static ContactShare getMostRecentContactShare(String senderId, String recipientId){
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(SenderId, senderId)
		.setWhereClause(RecipientId, recipientId)
		.setWhereClause("qmActive", "1")
		.setOrderBy(SentTime+" DESC")
		.setLimit("1")
		.execute();
		ContactShare cs = new ContactShare(cursor);
		return cs;
	}

	/**
	 * The status filter comes before ordering, so an older accepted share is returned even when a
	 * newer share between the pair is still pending.
	 */
	public static ContactShare getMostRecentContactShareAccepted(String senderId, String recipientId){
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(SenderId, senderId)
		.setWhereClause(RecipientId, recipientId)
		.setWhereClause(Status, CONTACT_SHARE_STATUS.accepted.name())
		.setWhereClause("qmActive", "1")
		.setOrderBy(SentTime+" DESC")
		.setLimit("1")
		.execute();
		ContactShare cs = new ContactShare(cursor);
		return cs;
	}

	public static Cursor getMostRecentContactShares(String recipientId) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(RecipientId, recipientId)
		.setWhereClause("qmActive", "1")
		.setOrderBy(SentTime+" DESC")
		.execute();
		return cursor;
	}

	/**
	 * Unlike getMostRecentContactShares, this query sets no order, so pending shares come back in
	 * whatever order the database yields.
	 */
	public static Cursor getUnrespondedContactShares(String recipientId) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(Status, CONTACT_SHARE_STATUS.pending.name())
		.setWhereClause(RecipientId, recipientId)
		.setWhereClause("qmActive", "1")
		.execute();
		return cursor;
	}

	public static int getNumberOfUnrespondedContactShares(String recipientId) {
		int num = 0;
		// count(_id) yields a single row whose first column holds the number of pending active
		// shares; num stays 0 when that row can't be read.
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
		.setSelect("count(_id)")
		.setFrom(TABLE_NAME)
		.setWhereClause(Status, CONTACT_SHARE_STATUS.pending.name())
		.setWhereClause(RecipientId, recipientId)
		.setWhereClause("qmActive", "1")
		.execute();
		if(cursor.getCount() > 0) {
			if(cursor.moveToFirst()) {
				num = cursor.getInt(0);
				cursor.close();
			}
		}
		return num;
	}

	public static ContactShare createContactShareObject(String senderId, String recipientId, long sentTime, String comment, boolean shareEmail, boolean sharePhone) {
		ContactShare cs = new ContactShare();
		// The id joins sender, recipient and send time, so sender u1, recipient u2 and sentTime
		// 1000 give u1_u2_1000; two shares from the same pair at the same time would share an id.
		cs.setValue(ContactShareId, senderId + "_" + recipientId + "_" + sentTime);
		cs.setValue(SenderId, senderId);
		cs.setValue(RecipientId, recipientId);
		cs.setValue(SentTime, "" + sentTime);
		cs.setValue(Status, CONTACT_SHARE_STATUS.pending.name());
		cs.setValue(Comment, comment);
		// Booleans are stored as the strings 1 and 0, matching the text form used for qmActive.
		cs.setValue(ShareEmail, (shareEmail ? "1" : "0"));
		cs.setValue(SharePhone, (sharePhone ? "1" : "0"));
		cs.setValue("qmActive", "1");
		return cs;
	}

	public CONTACT_SHARE_STATUS getStatus() {
		String status = getString(Status);
		// A null or unknown stored value makes valueOf throw, the catch ignores it, and the record
		// then reports pending.
		CONTACT_SHARE_STATUS statusEnum = CONTACT_SHARE_STATUS.pending;
		try {
			statusEnum = CONTACT_SHARE_STATUS.valueOf(status);
		} catch (Exception e) {
		}
		return statusEnum;
	}

	private static java.util.Map<String, CONTACT_SHARE_STATUS> CONTACT_SHARE_CACHE;

	/**
	 * Maps a senderId-recipientId key to that sender's newest status for the cached recipient;
	 * when the collector clears the reference, the next lookup rebuilds the map from the database.
	 */
	private static WeakReference<java.util.Map<String, CONTACT_SHARE_STATUS>> WEAK_CONTACT_SHARE_CACHE;

	// The recipient whose shares the cache was last built from.
	private static String CACHE_RECIPIENT_ID;

	/*
	 * Returns true if the contact_share app_component exists
	 */
	public static final boolean isComponentEnabled() {
		boolean enable = true;
		QMComponent component = Globals.getComponentWithClass(MessageCenterActivity.class);
		if (component == null) {
			enable = false;
		}
		return enable;
	}

	/**
	 * Returns the most recent contact share status for a sender and recipient
	 * pair
	 * 
	 * @param senderId
	 * @param recipientId
	 * @return the status of the most recent ContactShare record, null if not found
	 */
	public static CONTACT_SHARE_STATUS getMostRecentContactShareStatus(String senderId, String recipientId){
		// The cache sits behind a WeakReference, so the garbage collector may clear it at any
		// time. Once cleared, if never built, or when built for another recipient, it is rebuilt
		// from the active shares of this recipient.
		if (WEAK_CONTACT_SHARE_CACHE==null || WEAK_CONTACT_SHARE_CACHE.get()==null || !TextUtils.equals(CACHE_RECIPIENT_ID, recipientId)){
			// Storing the recipient before the rebuild lets the next call with the same
			// recipientId take the cached branch below.
			CACHE_RECIPIENT_ID = recipientId;
			WEAK_CONTACT_SHARE_CACHE = new WeakReference<java.util.Map<String, CONTACT_SHARE_STATUS>>(new HashMap<String, CONTACT_SHARE_STATUS>());

			java.util.Map<String, CONTACT_SHARE_STATUS> cacheMap = WEAK_CONTACT_SHARE_CACHE.get();

			// Rows arrive newest first, so the first row seen for a sender is its latest, and the
			// containsKey check stops older rows from overwriting it. Example: if u1 sent a
			// declined share at 300 and a pending one at 100 to u2, key u1-u2 holds declined.
			Cursor cursor = getMostRecentContactShares(recipientId);
			for (int i = 0; i < cursor.getCount(); i++) {
				ContactShare qContactShare = new ContactShare(cursor, i);
				String cacheSenderId = qContactShare.getString(SenderId);
				String cacheKey = getCacheKey(cacheSenderId, recipientId);
				if(!cacheMap.containsKey(cacheKey)) {
					cacheMap.put(cacheKey, CONTACT_SHARE_STATUS.valueOf(qContactShare.getString(Status)));
				}
			}
			cursor.close();
			// Returns null when the sender has no active share to this recipient.
			return cacheMap.get(getCacheKey(senderId, recipientId));

		} else {
			return WEAK_CONTACT_SHARE_CACHE.get().get(getCacheKey(senderId, recipientId));
		}
	}

	/**
	 * Set the status of the most recent contactshare record between a sender and recipient pair in the cache
	 * 
	 * @param senderId
	 * @param recipientId
	 */
	public static void setMostRecentContactShareStatus(String senderId, String recipientId, CONTACT_SHARE_STATUS status){
		// With no live cache nothing is recorded, and the next status lookup reads the database
		// instead.
		if (WEAK_CONTACT_SHARE_CACHE != null && WEAK_CONTACT_SHARE_CACHE.get() != null) {
			WEAK_CONTACT_SHARE_CACHE.get().put(getCacheKey(senderId, recipientId), status);
		}
	}

	@Override
	public void save() throws Exception {
		// The parent save runs first, so an exception from it propagates before the cache is
		// touched, and the cache only receives a status once the write succeeds.
		super.save();
		CONTACT_SHARE_STATUS status = CONTACT_SHARE_STATUS.valueOf(getString(Status));
		setMostRecentContactShareStatus(getString(SenderId), getString(RecipientId), status);
	}

	private static String getCacheKey(String senderId, String recipientId) {
		// Sender u1 and recipient u2 give the key u1-u2.
		return senderId + "-" + recipientId;
	}

}
