package com.sky.good.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sky.good.PriceApplication;
import com.sky.good.bean.ArticleBean;
import com.sky.good.schema.IArticleHistorySchema;
import com.sky.good.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *  数据类
 */

public class ArticleHistoryDao extends DbContentProvider implements IArticleHistorySchema, IArticleHistory {
    private static final String TAG = "ArticleHistoryDao";
    private ContentValues initialValues;
    private Cursor cursor = null;

    public ArticleHistoryDao(SQLiteDatabase db) {
        super(db);
    }

    public boolean addOrUpdateHistory(ArticleBean item) {// 插入或更新数据
        setContentValue(item);
        try {
            return mDb.replace("articleHistory", null, getContentValue()) > 0;
        } catch (SQLiteException e) {
            Log.e(TAG, "addOrUpdateHistory: ", e);
            MobclickAgent.reportError(PriceApplication.getApplication(), e);
        }
        return false;

    }

    public boolean deleteAllHistory() {// 删除所有数据
        try {
            return mDb.delete("articleHistory", null, null) > 0;
        } catch (SQLiteException e) {
            Log.e(TAG, "deleteAllHistory: ", e);
            MobclickAgent.reportError(PriceApplication.getApplication(), e);
        }

        return false;
    }

    public List<ArticleBean> fetchAllHistory() {//按创建时间倒序查找所有数据
        List<ArticleBean> items = new ArrayList<>();
        try {
            cursor = super.query("articleHistory", ARTICLEHISTORY, null, null, "create_date desc");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    items.add(cursorToEntity(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "fetchAllHistory: ", e);
            MobclickAgent.reportError(PriceApplication.getApplication(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    @Override
    protected ArticleBean cursorToEntity(Cursor cursor) {//从数据库中获取数据
        ArticleBean item;
        if (cursor == null || cursor.getColumnIndex("json_content") == -1) {
            item = new ArticleBean();
        } else {
            String json = cursor.getString(cursor.getColumnIndex("json_content"));
            if (StringUtil.isEmpty(json)) {
                item = new ArticleBean();
            } else {
                try {
                    item = JSON.parseObject(json, ArticleBean.class);
                } catch (JSONException e) {
                    Log.e(TAG, "cursorToEntity: parseJson error ", e);
                    item = new ArticleBean();
                }
            }
        }
        return item;
    }

    private void setContentValue(ArticleBean item) {
        initialValues = new ContentValues();
        initialValues.put("_id", item.getArticleID());
        initialValues.put("articleTitle", StringUtil.isEmpty(item.getArticleTitle()) ? "" : item.getArticleTitle());
        initialValues.put("mainImage", StringUtil.isEmpty(item.getMainImage()) ? "" : item.getMainImage());
        initialValues.put("create_date", System.currentTimeMillis());
        initialValues.put("json_content", JSON.toJSONString(item));
    }

    private ContentValues getContentValue() {
        return initialValues;
    }
}
