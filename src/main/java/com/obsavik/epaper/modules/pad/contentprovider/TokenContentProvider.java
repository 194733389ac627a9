/*
 * Exposes one SQLite table of login-token, user, school and class fields through Android's
 * content-provider interface, addressed either by the bare table path for all rows or by the table
 * path plus a numeric id for one row. A static UriMatcher turns each incoming URI into one of the
 * two match codes, and query, delete and update narrow the single-row form to an "_id=<id>"
 * condition. onCreate opens one writable database through the nested helper and keeps it in a
 * field that every other operation uses, so those calls depend on onCreate having run first.
 * Inserts, updates and deletes call notifyChange so that cursors registered on those URIs can
 * refresh.
 */
package com.obsavik.epaper.modules.pad.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class TokenContentProvider extends ContentProvider {	
		
	/**
	 * Match codes produced by uriMatcher: 2 for a path such as tokeninfo/7 and 1 for the bare
	 * tokeninfo path.
	 */
	private static final int SINGLE_TOKEN = 2;
    private static final int MULTIPLE_TOKEN = 1;
	public static final String DB_TABLE = "tokeninfo"; 
	private static final String DB_NAME = "epaperhdtoken.db"; 
	/**
	 * Raising this number makes the helper's onUpgrade drop and recreate the table, which discards
	 * the stored rows.
	 */
	private static final int DB_VERSION = 4;
	
	private static final UriMatcher uriMatcher; 
	static{
		// With NO_MATCH as the root code, any URI that was not registered matches as -1 and falls
		// to the default branches below.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(LoginToken.AUTHORITY,
                DB_TABLE, MULTIPLE_TOKEN);
        // The "#" wildcard matches only a numeric segment, so tokeninfo/abc does not match either
        // pattern.
        uriMatcher.addURI(LoginToken.AUTHORITY,
                DB_TABLE + "/#", SINGLE_TOKEN);
	}
	
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	
	@Override
	public boolean onCreate() {
		Context context = getContext();
		dbOpenHelper = new DBOpenHelper(context, DB_NAME, null,
				DB_VERSION);
		// The database file is created, or upgraded to DB_VERSION, here once, when the provider is
		// created.
		db = dbOpenHelper.getWritableDatabase();
		return (db == null) ? false : true;
		
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(DB_TABLE);
		switch (uriMatcher.match(uri)){ 
			case(SINGLE_TOKEN):  
				// Segment 1 is the id: tokeninfo/7 splits into [tokeninfo, 7], so WHERE _id=7 is
				// ANDed with whatever selection the caller passes.
				sqLiteQueryBuilder.appendWhere("_id="+uri.getPathSegments().get(1));  
				break;  
			// Both the multi-row code and unmatched URIs query the whole table, filtered only by
			// the caller's selection.
			default:break;     
		}
		
		try{
			Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, 
					selectionArgs, null, null, sortOrder);  
			// Registering the URI lets this cursor receive notifyChange calls made on it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor; 
		}catch (Exception e) {
		}
		
		
		// This is reached only when the query throws, so callers get null instead of an exception.
		return null;
	}

	@Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            // The "dir" type marks a set of rows and the "item" type marks one row.
            case (MULTIPLE_TOKEN): {
                return "vnd.android.cursor.dir/vnd.caldario.sqlite";
            }
            case (SINGLE_TOKEN): {
                return "vnd.android.cursor.item/vnd.caldario.sqlite";
            }
            default: {
                throw new IllegalArgumentException("Unkown uro:" + uri);
            }
        }
    }

	
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try{
			 // insert does not consult uriMatcher, so every URI inserts into the same table;
			 // SQLiteDatabase.insert returns -1 when the row is not written.
			 long _id = db.insert(DB_TABLE, null, values);  
		        if (_id > 0) {  
		            // The returned URI is built on LoginToken.CONTENT_URI rather than on the URI
		            // that was passed in, e.g. row 3 becomes CONTENT_URI/3.
		            Uri rowUri = ContentUris.withAppendedId(LoginToken.CONTENT_URI, _id);  
		            getContext().getContentResolver().notifyChange(rowUri, null);  
		            return rowUri;  
		        }  
		}catch (Exception e) {
		}
       
        // When no row was written, the caller's own URI comes back unchanged, so a null result
        // never signals failure.
        return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try{
			int count = 0;
			switch (uriMatcher.match(uri)) {
				case (MULTIPLE_TOKEN): 
					// A null selection deletes every row in the table.
					count = db.delete(DB_TABLE, selection, selectionArgs);
					break;
				case (SINGLE_TOKEN): 
					String segment = uri.getPathSegments().get(1);
				
					// For the single-row form the caller's selection is not used; only the id
					// condition applies.
					count = db.delete(DB_TABLE, "_id="+segment, selectionArgs);
					break;
				default:
					// This throw sits inside the try, so an unknown URI ends with delete returning
					// 0 instead of the exception reaching the caller.
					throw new IllegalArgumentException("Unsupported URI:" + uri);
			}
			
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}catch (Exception e) {
		}
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		     case (MULTIPLE_TOKEN):  
		           count = db.update(DB_TABLE, values, selection, selectionArgs);  
		           break;  
		     case (SINGLE_TOKEN):  
		           String segment = uri.getPathSegments().get(1);  
		           // As in delete, the id condition replaces the caller's selection.
		           count = db.update(DB_TABLE, values, "_id=" + segment, selectionArgs);  
		           break;  
		     // update has no try block, so this exception and any database error reach the caller.
		     default: throw new IllegalArgumentException("Unknow URI: "+uri);  
		     }  
		
		getContext().getContentResolver().notifyChange(uri, null);  
        return count;  
	}
	
	private static class DBOpenHelper extends SQLiteOpenHelper {			
		/**
		 * reftoken, token, userid and expresin are NOT NULL, so an insert that omits any of them
		 * fails and insert returns the caller's URI.
		 */
		private static final String DB_CREATE = "create table tokeninfo("
		 + "_id integer primary key autoincrement, " 
		 + "reftoken text not null, " 
		 + "token text not null, " 
		 + "userid text not null, "	
		 + "avatar text, "	
		 + "realName text, "
		 + "nickName text, "
		 + "mobile text, "
		 + "userRole text, "
		 + "expresin text not null,"	
		 + "schoolId text ,"
		 + "schoolName text ,"
		 + "schoolArea text ,"
		 + "schoolAreaName text ,"
		 + "classId text ,"
		 + "className text )";
		
		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and recreates it empty; no row data is migrated.
			db.execSQL("DROP TABLE IF EXISTS "+DB_TABLE);
			onCreate(db);
		}
	}

}
