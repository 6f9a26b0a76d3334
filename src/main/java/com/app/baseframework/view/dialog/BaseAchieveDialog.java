/*
 * Turns the settings held in a DialogInfoBean into an AlertDialog.Builder. setStyle sets the icon,
 * the title and one body: a list, an inflated layout or a plain message, in that order of
 * priority. setBtn adds up to three buttons. The list listeners record the current selection in
 * this object's fields, and the button listeners later pass that selection, or the button's result
 * string, to the registered ICtrlDialogListener. setBaseDialogView is a separate path that builds
 * a fixed confirm/cancel prompt from only the title and message.
 */
package com.app.baseframework.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 *负责通过传入自定义的dialogInfoBean对象的数据信息生产出dialog
 * 也可以修改内部代码或重写该类以新建一个核心Dialog功能类
 */
public class BaseAchieveDialog {

    /**
     * Created empty by the constructor and filled through the subclass setters; it is read each
     * time a builder is styled, so values persist from one showing to the next.
     */
    public DialogInfoBean mDialogInfoBean;
    public Context mContext;
    /**
     * Set to the pre-checked first item when the list is built, so a confirm press before any item
     * is touched reports that item.
     */
    private String singleChoiceItem=new String();
    /**
     * Checked multi-choice items in the order they were ticked; unticking removes by value, so
     * when two items have equal text the first matching entry is removed.
     */
    List<String> multiChoiceItems=new ArrayList<>();
    /**
     * Stays null until setICtrlDialogListener is called; every callback path checks for null and
     * skips the report.
     */
    private ICtrlDialogListener mICtrlDialogListener;

    public BaseAchieveDialog(Context context) {
        mContext=context;
        mDialogInfoBean=new DialogInfoBean();
    }

    /**
     * 该方法负责 创建dialog的标题、图标、以及'标题和图标'下面的列表、指定视图或信息
     * 规则：列表信息 优先于 指定视图dialogViewId 使用
     * @param builder AlertDialog.Builder对象
     */
      public void setStyle(AlertDialog.Builder builder) {
          builder.setIcon(mDialogInfoBean.getDialogIcon());
          builder.setTitle(mDialogInfoBean.getDialogTitle());
          final String[] listItems=mDialogInfoBean.getDialogListItems();
          // A list needs both items and a list type. For example, items {"a","b"} with a null type
          // and view id 0 fall through to the message branch.
          if (listItems!=null&&mDialogInfoBean.getDialogListType()!=null){
              creatList(builder,listItems);
          }else if(mDialogInfoBean.getDialogViewId()!=0){
              // Inflating with a null parent means the layout root's own layout params are not
              // applied.
              builder.setView(LayoutInflater.from(mContext).inflate(mDialogInfoBean.getDialogViewId(), null));
          }else {
              builder.setMessage(mDialogInfoBean.getDialogMessage());
          }
      }

    /** 创建列表类型
     *  dialog在提供多功能的同时，会做优先级的服务，也就是会保持一直只显示一个列表类型
     */
    private void creatList(AlertDialog.Builder builder,final String[] listItems) {
        //生成列表的3种类型 单选，多选，单选无按钮
        switch (mDialogInfoBean.getDialogListType()) {
            case CreateDialog.SINGLE_CHOICE:
                // The first item is pre-checked, so it is the choice until the user taps another.
                singleChoiceItem=listItems.length>0?listItems[0]:"";
                // Checked index 0 matches the value preset above. Tapping a row only records it,
                // and the report waits for a positive or neutral button.
                builder.setSingleChoiceItems(listItems, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                singleChoiceItem=listItems[which];
                            }
                        });
                break;
            case CreateDialog.SINGLE_CHOICE_NO_BTN:
                // Tapping a row closes the dialog and reports the row text as clickResult with a
                // null checked list; setBtn adds no buttons in this mode.
                builder.setItems(listItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(mICtrlDialogListener!=null){
                            mICtrlDialogListener.dialogOnClick(listItems[which], null);
                        }
                    }
                });
                break;
            case CreateDialog.MULTI_CHOICE:
                // A null checked array starts every row unticked, matching the list's state.
                builder.setMultiChoiceItems(listItems,null,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                if(isChecked){
                                multiChoiceItems.add(listItems[which]);
                                }else {
                                multiChoiceItems.remove(listItems[which]);
                                }
                            }
                        });
                break;
            // setStyle has already chosen the list branch, so a non-null item array with an
            // unknown type shows no list, layout or message.
            default:
                break;
        }
    }


    /**
    *生成按钮
     * 注：dialog按钮数量不能超过3个
     *
     */
    public void setBtn(AlertDialog.Builder builder) {
        // 按钮类型数组与按钮名字数组的顺序相互对应
        final String[] dialogBtnTypes =mDialogInfoBean.getDialogBtnTypes();
        final String[] dialogBtnNames =mDialogInfoBean.getDialogBtnNames();
        final String[] dialogListItems =mDialogInfoBean.getDialogListItems();
        // Names and types are both required; if either is null, no buttons are added.
        if(dialogBtnTypes!=null&&dialogBtnNames!=null){
            //单选无按钮列表且列表有值时不创建按钮
            if(CreateDialog.SINGLE_CHOICE_NO_BTN.equals(mDialogInfoBean.getDialogListType())&&mDialogInfoBean.getDialogListItems() !=null) {
                return;
            }
            // Names and types are paired by index. For example, types {POSITIVE, NEGATIVE} with
            // names {"OK"} give lengths 2 and 1, so only a toast appears and no buttons are made.
            if(dialogBtnTypes.length!=dialogBtnNames.length){
           Toast.makeText(mContext, "dialog按钮的类型和个数不匹配！", Toast.LENGTH_SHORT).show();
            }else if(dialogBtnTypes.length>3){
           Toast.makeText(mContext, "dialog按钮个数应该不大于3个！", Toast.LENGTH_SHORT).show();
            }else {
                // The builder keeps one slot per kind, so a repeated type replaces the earlier
                // button of that kind and the later name is used.
                for (int i = 0; i < dialogBtnTypes.length; i++) {
                    creatButton(builder, dialogBtnTypes, dialogBtnNames, dialogListItems, i);
                }
            }
        }
    }

    /**
     * 传入：dialogbtn名,dialogbtn类型
     * 创建dialog三种按钮
     */
    private void creatButton(AlertDialog.Builder builder, final String[] dialogBtnTypes, String[] dialogBtnNames, final String[] dialogListItems,int i) {
        // A null type entry throws NullPointerException in the string switch; any unknown string
        // adds no button.
        switch(dialogBtnTypes[i]){
            case CreateDialog.POSITIVE :
                builder.setPositiveButton(dialogBtnNames[i], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive reports YES and neutral reports YES2, unless a list is active;
                        // see clickBehavior.
                        clickBehavior(dialogListItems,CreateDialog.YES);
                        dialog.dismiss();
                    }
                }) ;
                break;
            case CreateDialog.NEUTRAL :
                builder.setNeutralButton(dialogBtnNames[i], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickBehavior(dialogListItems,CreateDialog.YES2);
                        dialog.dismiss();
                    }
                });
                break;
            case CreateDialog.NEGATIVE :
                builder.setNegativeButton(dialogBtnNames[i], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Negative only closes the dialog, and the listener is not called.
                        dialog.dismiss();
                    }
                });
                break;
        }
    }


    /**
     * 根据按钮 和 列表的所选择的item来告知 外类
     */
    private void clickBehavior(String[] dialogListItems,String btnClick) {
        // With no list, the button result is reported. With a multi-choice list, the button result
        // and the checked items are reported. With any other list type, the recorded single choice
        // is reported as clickResult and the button is not identified. For example, items
        // {"red","green"}, single choice, tap green, then press positive gives
        // dialogOnClick("green", null).
        if(dialogListItems==null||mDialogInfoBean.getDialogListType()== null){
            if(mICtrlDialogListener!=null){
                mICtrlDialogListener.dialogOnClick(btnClick, null);
            }
        }else {
            if(mICtrlDialogListener!=null){
                if(CreateDialog.MULTI_CHOICE.equals(mDialogInfoBean.getDialogListType())){
                    // The list is stored in the bean and read back, so the callback gets the
                    // bean's reference to it, not a copy.
                    mDialogInfoBean.setMultiChoiceItems(multiChoiceItems);
                    mICtrlDialogListener.dialogOnClick(btnClick,mDialogInfoBean.getMultiChoiceItems());
                }else {
                    mICtrlDialogListener.dialogOnClick(singleChoiceItem,null);
                }
            }
        }
    }


//##################################################################################################################################


    /**
     *负责创建一个提示Dialog
     * 该类主要提示基本的信息和确定和取消两个按钮
     * 给出点击确定的回调
     */
    public void setBaseDialogView(AlertDialog.Builder builder) {
        // This path ignores the icon, layout, list and configured buttons; the two button labels
        // are fixed.
        builder.setTitle(mDialogInfoBean.getDialogTitle());
        builder.setMessage(mDialogInfoBean.getDialogMessage());
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(mICtrlDialogListener!=null){
                    mICtrlDialogListener.dialogOnClick(CreateDialog.YES, null);
                }
                dialogInterface.dismiss();
            }
        }) ;
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }) ;
    }



    /**
     * 给出dialog的回调
     * @param mDialogBtnClickListener 监听实现接口
     */
    public void setICtrlDialogListener(ICtrlDialogListener mDialogBtnClickListener){
        // A null argument is ignored, so an already registered listener cannot be removed through
        // this method.
        if (mDialogBtnClickListener!=null){
            this.mICtrlDialogListener=mDialogBtnClickListener;
        }
    }


}
