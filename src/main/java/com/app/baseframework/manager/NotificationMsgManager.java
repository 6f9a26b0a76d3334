/*
 * Builds Android notifications and posts them through the system NotificationManager, either as
 * plain text that opens an activity when tapped or as a custom RemoteViews layout holding a
 * progress bar. Both public builders fetch the manager, create a fresh Notification.Builder on
 * BaseApplication.app, set the ticker, title, text and small icon, then build the result into
 * mNotification. notificationByMessage also posts it at once. notificationByLayout only builds it,
 * so the caller follows with setProgressBar and showNotification. Every post uses id 1, so a new
 * notification replaces the previous one.
 */
package com.app.baseframework.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.app.baseframework.R;
import com.app.baseframework.base.BaseApplication;

/**
 * 通知管理类
 */
public class NotificationMsgManager {
    /**
     * Recreated on each build call, so settings never carry over between notifications.
     */
    private Notification.Builder nBuilder;// 消息构建者
    private Notification mNotification;// 消息体
    private NotificationManager mNotificationManager;
    /**
     * Set only when notificationByLayout is called with isRemoteViews true; until then
     * setProgressBar has nothing to update.
     */
    private RemoteViews contentView;// 进度条UI

    public NotificationMsgManager() {
    }

    /**
     * 创建并显示普通消息通知
     *
     * @param iconId  小图标
     * @param ticker
     * @param title
     * @param message
     * @param clazz   跳转
     */
    public void notificationByMessage(int iconId, String ticker, String title, String message, Class<?> clazz) {
        // The manager and builder must exist before the builder is filled in and built; the steps
        // below depend on this order.
        initNotificationManager();
        initNotification(iconId, title, message);
        PendingIntent pi = getNewIntent(clazz);
        nBuilder.setContentTitle(title);
        nBuilder.setContentText(message);
        nBuilder.setContentIntent(pi);
        buildNotification();
        showNotification();
    }

    public void notificationByLayout(int iconId, boolean isRemoteViews, String title, String message) {
        initNotificationManager();
        initNotification(iconId, title, message);
        if (isRemoteViews)
            initRemoteViews(iconId, message);
        buildNotification();
    }

    private void initNotification(int iconId, String title, String message) {
        nBuilder = new Notification.Builder(BaseApplication.app);
        nBuilder.setTicker(message);
        nBuilder.setContentTitle(title);
        nBuilder.setContentText(message);

        // Zero means no icon was given, so the launcher icon is used; the builder needs a small
        // icon.
        if (iconId == 0)
            iconId = R.drawable.ic_launcher;
        nBuilder.setSmallIcon(iconId);
    }


    private void initRemoteViews(int iconId, CharSequence message) {
        // The notify_progressbar layout has to contain textView1 and iv_notify_icon, which are
        // filled in below.
        contentView = new RemoteViews(BaseApplication.app.getPackageName(), R.layout.notify_progressbar);
        contentView.setTextViewText(R.id.textView1, message);

        if (iconId == 0)
            iconId = R.drawable.ic_launcher;
        contentView.setImageViewResource(R.id.iv_notify_icon, iconId);

        //关键是这段，不然不会显示消息哦
        nBuilder.setContent(contentView);
    }

    private void buildNotification() {
        mNotification = nBuilder.build();
    }

    private void initNotificationManager() {
        mNotificationManager = (NotificationManager) BaseApplication.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private PendingIntent getNewIntent(Class<?> clazz) {
        Intent intent = new Intent(BaseApplication.app, clazz);
        // Uses request code 0 and no flags; tapping the notification starts the given activity
        // class.
        return PendingIntent.getActivity(BaseApplication.app, 0, intent, 0);
    }

    /**
     * 设置进度条
     *
     * @param ProgressBar_id 进度条控件 id
     * @param max
     * @param progress
     */
    public void setProgressBar(int ProgressBar_id, int max, int progress) {
        // Updates only the stored RemoteViews; the notification is posted again only when
        // showNotification is called.
        if (contentView != null)
            contentView.setProgressBar(ProgressBar_id, max, progress, false);
    }

    /**
     * 显示消息
     */
    public void showNotification() {
        // Does nothing until a manager has been fetched and a notification built.
        if (mNotificationManager != null && mNotification != null)
            mNotificationManager.notify(1, mNotification);
    }

    /**
     * 取消通知信息
     */
    public void closeNotification() {
        // cancelAll removes every notification this app has posted, not only id 1.
        if (mNotificationManager != null)
            mNotificationManager.cancelAll();
    }

}
