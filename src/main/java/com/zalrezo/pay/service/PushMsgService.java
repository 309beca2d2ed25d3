/*
 * Keeps the user's game messages and unread-message count up to date while the service runs. On
 * creation it registers an unread-count callback with PayManager. If a login result exists, it
 * fetches game messages into UserMsgDb and asks for the unread count. Stored messages and counts
 * both end in a broadcast with action BROADCASTACTION, carrying the static msgCount under
 * MSG_COUNT_BROADCAST, and the count is also handed to UserUtil.setMsgCount. The service then
 * tries to run in the foreground.
 */
package com.zalrezo.pay.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.beltato.supersdk.utils.DesUtil;
import com.zalrezo.pay.api.RegisterApi;
import com.zalrezo.pay.db.UserMsgDb;
import com.zalrezo.pay.callback.QueryMsgCallBack;
import com.zalrezo.pay.net.callback.GameMsgCallBack;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.PayManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.model.response.UserGameMsgResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserUtil;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 服务
 */
public class PushMsgService extends Service {

    public static final String USERID = "userid";
    public static final String BROADCASTACTION = "com.zalrezo.pay.service.msg";
    public static final String MSG_COUNT_BROADCAST = "msg_count_broadcast";
    /**
     * Static, so it is shared by every instance and by the static sendCountChangeBroadcast. Only
     * the query callback writes it, and it stays 0 until a query succeeds.
     */
    private static int msgCount = 0;
    private final String TAG = "PushMsgService";

    /**
     * 3600 * 1000 / 4 = 900000 ms, which is 15 minutes.
     */
    private final int PERIOD = 3600 * 1000 / 4;// 计时器的间隔时间
    private final int DELAY = 3000; // 计时器初始启动的延迟

    /**
     * Created in onCreate and bound to this service as its Context.
     */
    private UserMsgDb dbUserMsg = null;
    // 统计未读消息参数
    private final String MSGCOUNT = "count";

    /**
     * 获取未读消息数量
     */
    public int getUnreadMsgCount() {
        // Returns the last count parsed by the query callback, not a count read from the database.
        return msgCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CLog.d("msg", "server 启动");
        dbUserMsg = new UserMsgDb(this);
        // Registered before the login check, so the callback is in place whether or not a login
        // result exists.
        PayManager.getInstance().setQueryMsgCallBack(mQueryMsgCallBack);


        if (UserUtil.getLoginResult() != null) {//已登录，取消息
            RegisterApi.instance.prepareMsgQuery(this);

            // The user's openid and the latest stored message id for it are passed with the
            // request. On failure nothing is stored and nothing is broadcast.
            RegisterApi.instance.getGameMsg(this, 0, 1000, dbUserMsg.getLatestMsgId(UserUtil.getLoginResult().getOpenid()), new GameMsgCallBack(this) {
                @Override
                public void onGetSuccess(UserGameMsgResultWrapper result) {
                    insertGameMsg(result);
                }

                @Override
                public void onGetFailed() {
                }
            });
            RegisterApi.instance.queryUnreadMsg(this);
        } else {
            LogUtil.i("条件不满足服务未正常运行！LoginResult is null:" + (UserUtil.getLoginResult() != null));
        }
        // Reached in both branches, so the foreground attempt does not depend on login.
        keepAlive();//Service前台运行
    }


    /**
     * 插入消息到数据库，插入成功，广播刷新
     */
    private void insertGameMsg(UserGameMsgResultWrapper result) {
        CLog.d("gamemsg", "成功获取到服务器消息列表:" + result);
        // An empty result list, or no login result at this point, skips both the insert and the
        // broadcast.
        if (UserUtil.getLoginResult() != null && result.getRdata().size() > 0) {
            dbUserMsg.insertMsgs(UserUtil.getLoginResult().getOpenid(), result.getRdata());
            // Broadcasts the count from the last unread query; the messages just inserted do not
            // change it.
            sendCountChangeBroadcast(this);
        }
    }


    /**
     * 向activity发送消息广播
     */
    public static void sendCountChangeBroadcast(Context ctx) {
        // Static so any Context can send the count, with or without a running service instance.
        Intent intent = new Intent();
        intent.setAction(PushMsgService.BROADCASTACTION);
        // This sends the static msgCount, the count of the last unread-count query.
        intent.putExtra(MSG_COUNT_BROADCAST, msgCount);
        UserUtil.setMsgCount(msgCount);
        ctx.sendBroadcast(intent);
    }

    private void keepAlive() {
        try {
            Notification notification = new Notification();

            // These flags mark the notification as ongoing and not removable by clearing.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Any Throwable from building or starting the notification is swallowed, so onCreate
            // still finishes.
            startForeground(0, notification);
        } catch (Throwable t) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    QueryMsgCallBack mQueryMsgCallBack = new QueryMsgCallBack() {
        @Override
        public void onQuerySuccess(ResultWrapper result) {
            // Results that fail HttpToolkit.checkSign are dropped without logging or broadcast.
            if (HttpToolkit.checkSign(result, PushMsgService.this)) {
                // Code 1 is treated as success; any other code only logs the server message.
                if (result.getCode() == 1) {
                    try {


                        // The data is DES-decoded through DesUtil, then parsed as JSON. If either
                        // step throws, the empty catch drops the error, msgCount keeps its old
                        // value and no broadcast is sent.
                        String data = DesUtil.decode(result.getData().toString().trim());
                        JSONObject jsonObject = new JSONObject(data);
                        // optInt gives 0 when "count" is missing.
                        msgCount = jsonObject.optInt(MSGCOUNT);
                        if (UserUtil.getLoginResult() != null) {
                            UserUtil.setMsgCount(msgCount);
                        }
                        // Builds the same broadcast that sendCountChangeBroadcast sends, but from
                        // this service's own Context.
                        Intent intent = new Intent();
                        intent.setAction(PushMsgService.BROADCASTACTION);
                        intent.putExtra(PushMsgService.MSG_COUNT_BROADCAST,
                                msgCount);
                        UserUtil.setMsgCount(msgCount);
                        sendBroadcast(intent);
                    } catch (Exception e) {
                    }

                } else {
                    LogUtil.i("用户消息查询失败:" + result.getMsg());
                }
            }
        }
    };
    /**
     * A daemon Timer, so its thread does not keep the process alive; onDestroy cancels it.
     */
    Timer timer = new Timer(true);

}
