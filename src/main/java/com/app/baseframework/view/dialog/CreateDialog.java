/*
 * Front end over BaseAchieveDialog: its setters write into the shared bean, and showDialog or
 * showBaseDialog build a new AlertDialog.Builder from that bean and show it. It also drives a
 * horizontal download-progress dialog. setProgressUpdate and closeProgressDialog post messages to
 * a Handler, which creates, updates or dismisses a ProgressDialogUtil on the Handler's thread. The
 * string constants name list modes, button kinds and listener results, and they are compared by
 * string equality.
 */
package com.app.baseframework.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 使用DialogInfoBean对象属性值创建相应的AlertDialog
 */
public  class CreateDialog extends BaseAchieveDialog{
    /**
     * clickResult sent for a positive press; YES2 is sent for a neutral press.
     */
    public static final String YES = "yes";
    public static final String YES2 = "yes2";
    // 列表的选择模式
    public final static String SINGLE_CHOICE_NO_BTN = "singleChoiceNoBtn";
    public final static String SINGLE_CHOICE = "singleChoice";
    public final static String MULTI_CHOICE = "multiChoice";
    // 按钮的种类
    public final static String POSITIVE = "positive";
    public final static String NEUTRAL = "neutral";
    public final static String NEGATIVE = "negative";

    //主要用于下载的ui变化
    private   ProgressDialogUtil mProgressDialogUtil;
    //显示下载进度框
    public final static int DOWNLOADING = 2;
    //隐藏下载进度框
    public final static int DOWNLOAD_END = 3;

    public CreateDialog(Context context) {
        super(context);
    }

    /**设置dialog的主要样式
     * 规则：  列表信息 优先于 指定视图dialogViewId 使用
     */
    public void setDialogStyle(int id, int icon, String title, String message, String listType){
        // Zero or null arguments are skipped, so earlier values stay. For example,
        // setDialogStyle(0,0,"A",null,null) changes only the title and keeps any earlier list
        // type.
        if(id!=0){
            mDialogInfoBean.setDialogViewId(id);
        }
        if(icon!=0){
            mDialogInfoBean.setDialogIcon(icon);
        }
        if(title != null){
            mDialogInfoBean.setDialogTitle(title);
        }
        if(message != null){
            mDialogInfoBean.setDialogMessage(message);
        }
        if(listType != null){
            mDialogInfoBean.setDialogListType(listType);
        }
    }

    /**
     * 给定dialog的按钮名字
     */
    public void setDialogBtnNames(String... dialogBtnNames){
        // The varargs array is stored as given and is paired by index with the types from
        // setDialogBtnType.
        mDialogInfoBean.setDialogBtnNames(dialogBtnNames);
    }

    /**
     * 给定dialog的按钮类型
     */
    public void setDialogBtnType(String... dialogBtnTypes) {
        mDialogInfoBean.setDialogBtnTypes(dialogBtnTypes);
    }

    /**
     * 传入dialog列表的数据
     */
    public void setDialogListItems(String... dialogListItems){
        mDialogInfoBean.setDialogListItems(dialogListItems);
    }

    /**
     * 显示系统Dialog
     */
    public void showDialog(){
        // Each call builds and shows a new dialog from the bean's current values; dialogs shown
        // earlier stay open.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        setStyle(builder);
        setBtn(builder);
        builder.show();
    }

    /**
     * 设置提示对话框的标题和信息
     */
    public void setBaseDialog(String title,String msg){
        if(title != null){
            mDialogInfoBean.setDialogTitle(title);
        }
        if(msg != null){
            mDialogInfoBean.setDialogMessage(msg);
        }
    }

    /**
     * 显示提示对话框
     * 需先调用setBaseDialog设置内容
     */
    public void showBaseDialog(){
        // Uses only the title and message, so any list or buttons set on the bean have no effect
        // here.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        setBaseDialogView(builder);
        builder.show();
    }

//===================百分比状态的更新=========================================================================================
    /**
     * 初始化处理百分比显示ui
     * 若要实现百分比更新调用setProgressUpdate
     * 若要取消百分比更新调用closeProgressDialog
     */
    public void initUpdateProgress(int max,int what){
        // The first call creates and shows the bar with max, and its progress value is not
        // applied. Later calls only set progress and ignore max. For example, (100,0) shows the
        // bar, then (100,40) moves it to 40.
        if (mProgressDialogUtil==null){
            mProgressDialogUtil=new ProgressDialogUtil(mContext);
            mProgressDialogUtil.initProgress("更新文件","下载中...",max);
        }else{
            mProgressDialogUtil.updateProgress(what);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, which
     * must have one; posted updates run on that thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    //下载中
                    initUpdateProgress(msg.arg1, msg.arg2);
                    break;
                case DOWNLOAD_END:
                    //下载完成
                    if (mProgressDialogUtil!=null){
                        mProgressDialogUtil.dismiss();
                        // Clearing the reference makes the next DOWNLOADING message create and
                        // show a new dialog.
                        mProgressDialogUtil=null;
                    }
                    break;
            }
        }
    };


    public void setProgressUpdate(int max,int what){
        // arg1 carries max and arg2 carries the progress value.
        Message.obtain(mHandler,DOWNLOADING,max,what).sendToTarget();
    }


    public void closeProgressDialog(){
        // If no progress dialog exists, the message does nothing.
        Message.obtain(mHandler,DOWNLOAD_END).sendToTarget();
    }


}
