/*
 * The column names of the article history table as one array, which can serve directly as a query
 * projection.
 */
package com.sky.good.schema;

/**
 * articleHistory 表的列（见 GoodccDatabase 的建表语句）
 */
public interface IArticleHistorySchema {
    String[] ARTICLEHISTORY = {"_id", "articleTitle", "mainImage", "create_date", "json_content"};
}
