/*
 * A separate reply wrapper that does not extend BaseResponse: it declares Data, Status, Msg and
 * Timestamp itself and adds a pushData list of ArticlePushBean. Data and Timestamp are held as
 * plain strings, so any structure inside them is left for the caller to parse.
 */
package com.sky.good.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseArticlePushBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Data;
    private int Status;
    private String Msg;
    private String Timestamp;
    private List<ArticlePushBean> pushData;

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public List<ArticlePushBean> getPushData() {
        return pushData;
    }

    public void setPushData(List<ArticlePushBean> pushData) {
        this.pushData = pushData;
    }
}
