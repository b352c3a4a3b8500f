package com.sky.good.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 *  A simple storage class that uses SQLite to keep the article history
 */

public class GoodccDatabase {
    private static final String TAG = GoodccDatabase.class.getSimpleName();

    private static final String DB_NAME = "goodcc.db";
    private static final int DB_VERSION = 1;
    private final Context mContext;
    public static ArticleHistoryDao mArticleHistoryDao;
    private DbHelper mDbHelper;

    public GoodccDatabase(Context context) {
        this.mContext = context;
    }

    public GoodccDatabase open() {
        mDbHelper = new DbHelper(mContext);
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        mArticleHistoryDao = new ArticleHistoryDao(sqLiteDatabase);
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists articleHistory ("
                    + "_id integer primary key, "
                    + "articleTitle text not null, "
                    + "mainImage text not null, "
                    + "create_date bigint, "
                    + "json_content text not null)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + " which destroys all old data");
            db.execSQL("drop table if exists articleHistory");
            onCreate(db);
        }
    }
}
