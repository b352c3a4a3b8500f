/*
 * A login-scoped reply carrying one page of UserAssetsChangeLogBean entries plus the total page
 * count; it does not extend BaseListResponse.
 */
package com.sky.good.bean;

import com.sky.good.bean.response.BaseLoginResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 资产变动记录的分页回包
 */
@Getter
@Setter
public class ResUserAssetChangedLogs extends BaseLoginResponse<Object> {
    private static final long serialVersionUID = 1L;

    private int PageCount;
    private List<UserAssetsChangeLogBean> Logs;
}
