package com.sky.good.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DbContentProvider{
    public SQLiteDatabase mDb;

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }

    public long insert(String table, ContentValues values) {
        return mDb.insert(table, null, values);
    }

    public DbContentProvider(SQLiteDatabase db) {
        this.mDb = db;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table, columns, selection, selectionArgs, null, null, sortOrder);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String sortOrder, String limit) {
        return mDb.query(table, columns, selection, selectionArgs, null, null, sortOrder, limit);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        return mDb.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDb.rawQuery(sql, selectionArgs);
    }
    protected abstract <T> T cursorToEntity(android.database.Cursor cursor) ;
}
