package com.ledi.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the publisher SDK's reports: logs each report that it would send.
 */
public class Operateed {
    private static final String TAG = "Operateed";

    public static void dologin(Context context, String userId, String userName) {
        Log.i(TAG, "dologin userId=" + userId + " userName=" + userName);
    }

    public static void Payment(Context context, String serverId, String serverName, String roleName, String roleId,
            String orderId, String goods, int count, int amountF, String goodsId, String ext, String state) {
        Log.i(TAG, "Payment serverId=" + serverId + " serverName=" + serverName + " roleName=" + roleName
                + " roleId=" + roleId + " orderId=" + orderId + " goods=" + goods + " count=" + count
                + " amountF=" + amountF + " goodsId=" + goodsId + " ext=" + ext + " state=" + state);
    }

    public static void roleInfo1(Context context, String serverId, String serverName, String roleName, String roleId,
            String roleLevel, String vipLevel, String createTime) {
        Log.i(TAG, "roleInfo1 serverId=" + serverId + " serverName=" + serverName + " roleName=" + roleName
                + " roleId=" + roleId + " roleLevel=" + roleLevel + " vipLevel=" + vipLevel + " createTime=" + createTime);
    }
}
