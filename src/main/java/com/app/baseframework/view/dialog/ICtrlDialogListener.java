package com.app.baseframework.view.dialog;

import java.util.List;

/**
 *获取Dialog标签点击带来的结果
 * 提供了点击按钮的结果或所选择的item,还有当前列表所选择的item(针对多选)
 * 在不需要任何功能返回是记得注销
 */
public interface ICtrlDialogListener {
    /**************
     *
     * @param clickResult  点击按钮的结果或单选列表所选择的item
     * @param checkedItems  多选列表所选择的item list集合，其他情况为null
     */
    void dialogOnClick(String clickResult,List<String> checkedItems);

}
