/*
 * A non-generic BaseResponse with Object as its type argument, adding no members.
 */
package com.sky.good.bean.response;

public class DefaultBaseResponse extends BaseResponse<Object> {

}
