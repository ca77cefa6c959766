/*
 * Maps article rows to ActiveRecord objects and supplies the queries that load them. Every
 * constructor passes the table name to ActiveRecord, and the id-based ones then store a
 * QueryBuilder result in the inherited mCursor. getArticlesListOrderByDate returns a raw cursor,
 * and getArticles can turn that cursor into a list with one Article per row.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Article extends ActiveRecord {
	
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Article.toString();
	
	public static final String ArticleId="articleId";
	public static final String Category="category";
	public static final String Creator="creator";
	public static final String Description="description";
	public static final String Image="image";
	public static final String Link="link";
	public static final String PubDate="pubDate";
	public static final String SortOrder="sortOrder";
	public static final String Title="title";
	
	public Article() {
		super(TABLE_NAME);
	}
	public Article(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	public Article(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	public Article(String articleId) {
		super(TABLE_NAME);
		// Looks up by the articleId column rather than the row _id; the long constructor below is
		// the one that matches _id.
		mCursor =  new QueryBuilder()
						.setSelect( "*" )
						.setFrom( TABLE_NAME )
						.setWhereClause( ArticleId, articleId )
						.execute();
	}
	public Article(long id) {
		super(TABLE_NAME);
		mCursor =  new QueryBuilder()
						.setSelect( "*" )
						.setFrom( TABLE_NAME )
						.setWhere( "_id=" + id )
						.execute();
	}	
	public static Cursor getArticlesListOrderByDate(){
		// Rows come back ordered by sortOrder, and within equal sortOrder by pubDate with the
		// newest first.
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom("Articles")
			.setWhereClause("qmActive", "1")
			.setOrderBy(SortOrder, PubDate + " DESC")
			.execute();
			return cursor;
		}
	
	//Return Articles List
	public static ArrayList<Article> getArticles(Cursor cursor){
		ArrayList<Article> articleList = new ArrayList<Article>();
		// An empty cursor yields an empty list. Otherwise each row index i goes to the Article
		// constructor while the cursor steps forward, and the cursor is left past the last row and
		// is not closed.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for(int i=0; i<cursor.getCount(); i++) {
				Article article = new Article(cursor, i);
        		articleList.add(article);
				cursor.moveToNext();
			}
        } 
		return articleList;
		
	}
	
	
	
}
