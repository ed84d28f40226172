/*
 * When the broadcast arrives, every request still at status_id 0 or 1 is marked failed with
 * status_id 3 and a fixed message. The sync alarm is then cancelled through CommonFunctions, so no
 * further sync runs for those requests.
 */
package com.project.ad.mobility.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.util.CommonFunctions;

public class CancelAlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        setAllRequestToError(context);
        CommonFunctions commonFunctions = new CommonFunctions(context, null);
        commonFunctions.cancelAlarmSyncService();
    }

    private void setAllRequestToError(Context context) {
        SqlOperation sql = new SqlOperation(context);
        // A single UPDATE moves all matching rows at once, and rows in any other status keep their
        // status and message. The message text states that the sending time was exceeded.
        String query = "UPDATE request_tab "
                + "SET status_id = 3, err_msg = 'Превышено время отправления в Ellipse' "
                + "WHERE status_id in (0,1);";
        sql.execSP(query);
    }
}
