/*
 * Loads and lists conference documents from the documents table as ActiveRecord rows. Constructors
 * fetch a single record by documentId or _id, and static methods return cursors of published
 * documents by event, across all categories, or by title prefix. The getDocuments overloads turn
 * such cursors into lists. getFragmentContent routes an id to the event query. Free-text values
 * are passed through escapeSql before they are placed inside quoted SQL literals.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Document extends ActiveRecord {

	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();

	public static final String CategoryType = "categoryType";
	public static final String CategoryTypeOrder = "categoryTypeOrder";
	public static final String DocumentId = "documentId";
	public static final String DocumentUrl = "documentUrl";
	public static final String SmallImageUrl = "smallImageUrl";
	public static final String EventId = "eventId";
	public static final String Title = "title";
	public static final String SortOrder = "sortOrder";
	public static final String Description = "description";
	public static final String Publish = "publish";

	@Override
	public String getHeaderText(){
		String category = getString(CategoryType);
		// A null or empty category groups the document under a General header.
		if(TextUtils.isEmpty(category)){
			category = "General";
		}
		return category;
	}

	public enum DOCUMENT_VIEW_TYPE {
		showSummary,
		downloadNow
	}

	public Document(){
		super(TABLE_NAME);
	}

	public Document(Cursor cursor){
		super(TABLE_NAME, cursor);
	}

	public Document(Cursor cursor, int i){
		super(TABLE_NAME, cursor, i);
	}

	public Document(String documentId){
		super(TABLE_NAME);
		// The id is quoted by hand after escaping, so O'Brien becomes 'O''Brien' inside the
		// clause.
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(DocumentId + "='" + escapeSql(documentId) + "'")
		.execute();
	}

	public Document(Long _id){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + _id)
		.execute();
	}

	public static ArrayList<Document> getDocuments(Cursor c) {

		// Builds one Document per row index while the cursor is moved in step; an empty cursor
		// yields an empty list.
		ArrayList<Document> documents = new ArrayList<Document>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				Document document = new Document(c, i);
				documents.add(document);
				c.moveToNext();
			}
		}
		return documents;
	}

	public static Cursor getDocumentsByEventId(String eventId) {
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(String.format("eventId = '%s' and qmActive=1 and publish='1'", escapeSql(eventId)))
		.setOrderBy(SortOrder, lowerFunction(Title))
		.execute();
		return cursor;
	}

	public static Cursor getDocumentsList() {
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(Publish, "1")
		.setOrderBy(CategoryType, SortOrder, lowerFunction(Title))
		.execute();
		return cursor;
	}

	public static Cursor getDocumentsFilterByName(String constraint) {
		String escaped = escapeSql(constraint);
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhereClause(Publish, "1")
		.setWhereOr(String.format(Title + " like '%s%%'", escaped),
				String.format(Title + " like '%% %s%%'", escaped))
		.setOrderBy(SortOrder, lowerFunction(Title))
		.execute();
		return cursor;
	}

	public enum TYPE_LISTING {
		NONE,
		ICON_ADD_TO_MY_BRIEFCASE,
	}

	@Override
	public Cursor getFragmentContent(String _id) {
		// The given id is treated as an event id, so the fragment lists that event's documents.
		return Document.getDocumentsByEventId(_id);
	}

	public static ArrayList<Document> getDocuments(Cursor c, String searchPrefix) {

		ArrayList<Document> documents = new ArrayList<Document>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				// Each row's objectId is used as a documentId and loaded by its own query, one
				// query per row.
				Document document = new Document(c.getString(c.getColumnIndex("objectId")));
				documents.add(document);
				c.moveToNext();
			}
		}
		return documents;
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Null stays null; O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
}
