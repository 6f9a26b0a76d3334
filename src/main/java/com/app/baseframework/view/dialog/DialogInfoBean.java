/*
 * Holds the dialog settings that BaseAchieveDialog reads: layout id, icon, title, message, button
 * names and types, list items and list mode, plus result lists. Fields start at 0 or null, and a
 * zero layout id or a null list type makes the builder skip that body. The setters and getters
 * store and return the given references, not copies.
 */
package com.app.baseframework.view.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 *带有各种标签的dialo对象bean
 * ps:使用时每次生产一个新对象实例
 */
public class DialogInfoBean {

    /****
     * 基础属性<br>
     * dialogViewId   视图<br>
     * dialogIcon  图标<br>
     * dialogTitle  标题<br>
     * dialogMessage  对话框主要内容<br>
     * dialogBtnNames  按钮的名字<br>
     * dialogListItems  所对应的列表集合<br>
     */
    private  int dialogViewId;
    private  int dialogIcon;
    private  String dialogTitle;
    private  String dialogMessage;
    /**
     * Paired by index with dialogBtnTypes; BaseAchieveDialog adds no buttons when the two lengths
     * differ.
     */
    private  String[] dialogBtnNames;
    private  String[] dialogBtnTypes;
    private  String[] dialogListItems;
    /**
     * Compared by equality with the CreateDialog list-mode constants; any other value builds no
     * list.
     */
    private  String dialogListType;
    /**
     * After setSingleChoiceItem this holds exactly one entry, and a null argument is stored as a
     * null entry.
     */
    private List<String> singleChoiceItem=new ArrayList<String>();
    private List<String> multiChoiceItems=new ArrayList<String>();

    /**
     * 传入dialog图标
     */
    public void setDialogIcon(int dialogIcon) {
        this.dialogIcon = dialogIcon;
    }
    /**
     * 传入dialog视图
     */
    public void setDialogViewId(int dialogViewId) {
        this.dialogViewId = dialogViewId;
    }
    /**
     * 获取dialog定制视图Id
     */
    public int getDialogViewId() {
        return dialogViewId;
    }
    /**
     * 获取dialog图标Id
     */
    public int getDialogIcon() {
        return dialogIcon;
    }


    /**
     * 传入dialog的标题
     */
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * 获取dialog的标题
     */
    public String getDialogTitle() {
        return dialogTitle;
    }


    /**
     * 传入dialog的信息
     */
    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    /**
     * 获取dialog的内容
     */
    public String getDialogMessage() {
        return dialogMessage;
    }


    /**
     * 传入dialog的按钮名字
     */
    public void setDialogBtnNames(String[] dialogBtnNames) {
        this.dialogBtnNames = dialogBtnNames;
    }

    /**
     * 获取dialog的按钮名字
     */
    public String[] getDialogBtnNames() {
        return dialogBtnNames;
    }


    /**
     * 传入dialog的按钮类型
     */
    public void setDialogBtnTypes(String[] dialogBtnTypes) {
        this.dialogBtnTypes = dialogBtnTypes;
    }

    /**
     * 获取dialog的按钮类型
     */
    public String[] getDialogBtnTypes() {
        return dialogBtnTypes;
    }

    /**
     * 当前创建的列表类型
     */
    public void setDialogListType(String dialogListType) {
        this.dialogListType=dialogListType;
    }

    /**
     * 当前创建的列表类型
     */
    public String getDialogListType() {
        return dialogListType;
    }

    /**
     *  传入dialog的list内容
     *  注： 获取单列表和多列表的顺序相互对应
     */
    public void setDialogListItems(String[] dialogListItems) {
        this.dialogListItems= dialogListItems;
    }
    /**
     * 获取dialog列表的内容
     */
    public String[] getDialogListItems() {
        return dialogListItems;
    }

    /**
     * 设置列表选择后的值
     */
    public void setSingleChoiceItem(String singleChoiceItem) {
        // Clearing first keeps the list to a single value on repeated calls.
        this.singleChoiceItem.clear();
        this.singleChoiceItem.add(singleChoiceItem);
    }

    public List<String> getSingleChoiceItem() {
        return singleChoiceItem;
    }


    /**
     * 设置列表选择后的值
     */
    public void setMultiChoiceItems(List<String> multiChoiceItems) {
        // Empties whichever list is held now, then switches to the given list itself, so the bean
        // and the caller share it.
        this.multiChoiceItems.clear();
        this.multiChoiceItems=multiChoiceItems;
    }

    public List<String> getMultiChoiceItems() {
        // Returns the live list held by the bean.
        return multiChoiceItems;
    }
}
