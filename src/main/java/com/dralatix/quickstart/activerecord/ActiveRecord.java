package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A row of one table in one database file (ConferenceDB.db unless named). Values come from
 * setValue first, then from the cursor's row; save() writes the set values back.
 */
public class ActiveRecord {

	private static final String DEFAULT_DB = "ConferenceDB.db";

	protected Cursor mCursor;

	private final String mTable;
	private final String mDbFile;
	// The cursor row this record reads; -1 reads the first row.
	private int mPosition = -1;
	private final ContentValues mValues = new ContentValues();
	// The row a cursor constructor was given, kept so the record still reads it once that cursor
	// is closed or moved (lists rebind on a new cursor); null for records that query their own.
	private Map<String, String> mRow;

	public ActiveRecord(String table) {
		this(table, DEFAULT_DB);
	}

	public ActiveRecord(String table, String dbFile) {
		mTable = table;
		mDbFile = dbFile;
	}

	public ActiveRecord(String table, Cursor cursor) {
		this(table, cursor, DEFAULT_DB);
	}

	/** Reads the cursor's current row, or its first row when it is before the first. */
	public ActiveRecord(String table, Cursor cursor, String dbFile) {
		this(table, dbFile);
		mCursor = cursor;
		if (cursor.isBeforeFirst()) {
			cursor.moveToFirst();
		}
		mPosition = cursor.getPosition();
		keepRow();
	}

	public ActiveRecord(String table, Cursor cursor, int position) {
		this(table, cursor, position, DEFAULT_DB);
	}

	public ActiveRecord(String table, Cursor cursor, int position, String dbFile) {
		this(table, dbFile);
		mCursor = cursor;
		mPosition = position;
		keepRow();
	}

	public ActiveRecord(JSONObject json, String table) {
		this(json, table, DEFAULT_DB);
	}

	/** A new record holding the object's keys as values. */
	public ActiveRecord(JSONObject json, String table, String dbFile) {
		this(table, dbFile);
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				setValue(key, json.isNull(key) ? null : json.get(key).toString());
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	// Copies the cursor's row, the first column of each name winning.
	private void keepRow() {
		if (moveToRow()) {
			mRow = new HashMap<String, String>();
			String[] names = mCursor.getColumnNames();
			for (int i = names.length - 1; i >= 0; i--) {
				mRow.put(names[i].toLowerCase(Locale.US), mCursor.getString(i));
			}
		}
	}

	// Moves the cursor to this record's row; false when there is none.
	private boolean moveToRow() {
		if (mCursor == null || mCursor.isClosed()) {
			return false;
		}
		if (mPosition >= 0) {
			return mCursor.moveToPosition(mPosition);
		}
		return mCursor.moveToFirst();
	}

	// The first column of that name: in a joined row, the one of the FROM table.
	private int columnIndex(String column) {
		String[] names = mCursor.getColumnNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(column)) {
				return i;
			}
		}
		return -1;
	}

	/** The value set with setValue, else the row's; null when neither has it. */
	public String getString(String column) {
		if (mValues.containsKey(column)) {
			return mValues.getAsString(column);
		}
		if (mRow != null) {
			return mRow.get(column.toLowerCase(Locale.US));
		}
		if (!moveToRow()) {
			return null;
		}
		int index = columnIndex(column);
		return index < 0 ? null : mCursor.getString(index);
	}

	/** 0 when the value is null or empty. */
	public long getLong(String column) {
		String value = getString(column);
		return TextUtils.isEmpty(value) ? 0 : (long) Double.parseDouble(value.trim());
	}

	public int getInt(String column) {
		return (int) getLong(column);
	}

	/** True for "1" and "true". */
	public boolean getBoolean(String column) {
		String value = getString(column);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public long getId() {
		return getLong("_id");
	}

	/** The record's own id column, e.g. eventId for an Event. */
	public String getObjectId() {
		for (Database.TABLES_INFO.TABLES table : Database.TABLES_INFO.TABLES.values()) {
			if (table.toString().equalsIgnoreCase(mTable)) {
				String name = table.getObjectName();
				return getString(name.substring(0, 1).toLowerCase(Locale.US) + name.substring(1) + "Id");
			}
		}
		return null;
	}

	/** True when the record has a row. */
	public boolean exists() {
		return mRow != null || moveToRow();
	}

	public void setValue(String column, String value) {
		mValues.put(column, value);
	}

	/**
	 * Inserts the set values as a new row when the record has no _id, else updates its row with
	 * them. Afterwards the record reads the saved row.
	 */
	public void save() throws Exception {
		SQLiteDatabase db = Database.getInstance(Globals.context, mDbFile);
		String id = getString("_id");
		if (id == null) {
			id = String.valueOf(db.insertOrThrow(mTable, null, mValues));
		} else if (mValues.size() > 0) {
			db.update(mTable, mValues, "_id=?", new String[] { id });
		}
		mCursor = db.rawQuery("SELECT * FROM " + mTable + " WHERE _id=?", new String[] { id });
		mPosition = -1;
		mRow = null;
		mValues.clear();
	}

	/** Takes the record's row out of its table. */
	public void inactivate() throws Exception {
		if (exists()) {
			Database.getInstance(Globals.context, mDbFile).delete(mTable, "_id=?", new String[] { String.valueOf(getId()) });
		}
	}

	/** Closes the record's cursor. */
	public void invalidate() {
		if (mCursor != null) {
			mCursor.close();
		}
	}

	public String getHeaderText() {
		return "";
	}

	public String getDisplayName() {
		return "";
	}

	public Cursor getFragmentContent(String id) {
		return null;
	}

	public static String lowerFunction(String column) {
		return "lower(" + column + ")";
	}

	/**
	 * Builds and runs one SELECT. Where conditions are ANDed; setWhereClause values are bound as
	 * parameters by execute() and quoted into the text by buildQueryString().
	 */
	public static class QueryBuilder {

		public enum JOIN_TYPE {
			INNER_JOIN(" INNER JOIN "),
			LEFT_OUTER_JOIN(" LEFT OUTER JOIN ");

			private final String sql;

			JOIN_TYPE(String sql) {
				this.sql = sql;
			}
		}

		private final Context mContext;
		private final String mDbFile;
		private boolean mDistinct;
		private String mSelect = "*";
		private String mFrom;
		private final StringBuilder mJoins = new StringBuilder();
		// Each condition is {text, value}: a non-null value follows the text as a parameter.
		private final List<String[]> mWhere = new ArrayList<String[]>();
		private final List<String> mOrderBy = new ArrayList<String>();
		private String mGroupBy;
		private String mLimit;

		public QueryBuilder() {
			this(Globals.context, DEFAULT_DB);
		}

		public QueryBuilder(Context context, String dbFile) {
			mContext = context;
			mDbFile = dbFile;
		}

		public QueryBuilder setSelect(String... columns) {
			mSelect = TextUtils.join(", ", columns);
			return this;
		}

		public QueryBuilder addDistinct() {
			mDistinct = true;
			return this;
		}

		public QueryBuilder setFrom(String table) {
			mFrom = table;
			return this;
		}

		/** FROM (query1 UNION query2) AS alias. */
		public QueryBuilder setFromUnion(String query1, String query2, String alias) {
			mFrom = "(" + query1 + " UNION " + query2 + ") AS " + alias;
			return this;
		}

		/** Joins table on table.column = from.column. */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column) {
			return setJoinClause(type, table, column, mFrom, column);
		}

		/** Joins table on table.column = otherColumn, qualified by the FROM table unless it holds a dot. */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column, String otherColumn) {
			if (otherColumn.contains(".")) {
				mJoins.append(type.sql).append(table).append(" ON ").append(table).append(".").append(column)
						.append(" = ").append(otherColumn);
				return this;
			}
			return setJoinClause(type, table, column, mFrom, otherColumn);
		}

		/** Joins table on table.column = otherTable.otherColumn. */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column, String otherTable, String otherColumn) {
			return setJoinClause(type, table, column, otherTable + "." + otherColumn);
		}

		public QueryBuilder setWhere(String... conditions) {
			for (String condition : conditions) {
				mWhere.add(new String[] { "(" + condition + ")", null });
			}
			return this;
		}

		/** One condition: any of the given ones. */
		public QueryBuilder setWhereOr(String... conditions) {
			mWhere.add(new String[] { "(" + TextUtils.join(" OR ", conditions) + ")", null });
			return this;
		}

		/** column = value, the value bound as a parameter. */
		public QueryBuilder setWhereClause(String column, String value) {
			mWhere.add(value == null ? new String[] { column + " IS NULL", null } : new String[] { column + "=", value });
			return this;
		}

		public QueryBuilder setWhereClause(String table, String column, String value) {
			return setWhereClause(table + "." + column, value);
		}

		/** Adds to the ORDER BY list. */
		public QueryBuilder setOrderBy(String... columns) {
			for (String column : columns) {
				mOrderBy.add(column);
			}
			return this;
		}

		/** Orders by table.column; lower(column) becomes lower(table.column). */
		public QueryBuilder setOrderByWithOverride(String column, String table) {
			mOrderBy.add(column.contains("(") ? column.replaceFirst("\\(", "(" + table + ".") : table + "." + column);
			return this;
		}

		public QueryBuilder setGroupBy(String groupBy) {
			mGroupBy = groupBy;
			return this;
		}

		public QueryBuilder setLimit(String limit) {
			mLimit = limit;
			return this;
		}

		/** The query's text with its values quoted in, for use inside another query. */
		public String buildQueryString() {
			return build(true);
		}

		public Cursor execute() {
			List<String> args = new ArrayList<String>();
			for (String[] condition : mWhere) {
				if (condition[1] != null) {
					args.add(condition[1]);
				}
			}
			return Database.getInstance(mContext, mDbFile).rawQuery(build(false), args.toArray(new String[args.size()]));
		}

		private String build(boolean inlineValues) {
			StringBuilder sql = new StringBuilder("SELECT ");
			if (mDistinct) {
				sql.append("DISTINCT ");
			}
			sql.append(mSelect).append(" FROM ").append(mFrom).append(mJoins);
			for (int i = 0; i < mWhere.size(); i++) {
				String[] condition = mWhere.get(i);
				sql.append(i == 0 ? " WHERE " : " AND ").append(condition[0]);
				if (condition[1] != null) {
					sql.append(inlineValues ? DatabaseUtils.sqlEscapeString(condition[1]) : "?");
				}
			}
			if (mGroupBy != null) {
				sql.append(" GROUP BY ").append(mGroupBy);
			}
			if (!mOrderBy.isEmpty()) {
				sql.append(" ORDER BY ").append(TextUtils.join(", ", mOrderBy));
			}
			if (mLimit != null) {
				sql.append(" LIMIT ").append(mLimit);
			}
			return sql.toString();
		}
	}
}
