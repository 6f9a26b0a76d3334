/*
 * Binds the uikit_view_navigation layout, a FrameLayout root holding the title bar, its left,
 * centre and right areas, buttons, titles and a divider, to typed public fields. inflate inflates
 * the layout and passes its root to bind, which casts the root, then looks up sixteen children by
 * id in a fixed order. The first missing child ends binding with a NullPointerException naming its
 * id. UikitActivityBaseBinding reaches this class through bind on its vn view.
 */
package cn.gov.velsatia.gt4.bundle.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.gt4.bundle.uikit.R;
import cn.gov.velsatia.gt4.bundle.uikit.api.view.SubTitleTextView;

public final class UikitViewNavigationBinding implements ViewBinding {
  /**
   * 外层根布局
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * 固有区域
   */
  @NonNull
  public final FrameLayout flNavigation;

  /**
   * 用户信息空白区域
   */
  @NonNull
  public final View infoBlank;

  /**
   * 标题栏关闭按钮
   */
  @NonNull
  public final ImageView ivClose;

  /**
   * 标题栏返回图标
   */
  @NonNull
  public final ImageView ivLeft;

  /**
   * 标题栏右侧区域
   */
  @NonNull
  public final LinearLayout llActions;

  /**
   * 标题栏
   */
  @NonNull
  public final RelativeLayout rlNavigation;

  /**
   * 标题布局
   */
  @NonNull
  public final LinearLayout titleLl;

  /**
   * 标题栏的副标题
   */
  @NonNull
  public final SubTitleTextView tvSubTitle;

  /**
   * 标题栏的主标题
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * 标题栏的提示信息按钮
   */
  @NonNull
  public final ImageView tvTitleInfo;

  /**
   * left
   *  center title
   */
  @NonNull
  public final RelativeLayout uikitAppbarCenter;

  /**
   * appBar 左侧
   */
  @NonNull
  public final RelativeLayout uikitAppbarLeft;

  /**
   * appbar right
   */
  @NonNull
  public final LinearLayout uikitAppbarRight;

  /**
   * right
   *  text btn 文本button
   */
  @NonNull
  public final TextView uikitAppbarTextBtn;

  /**
   * right
   *  home icon 主页 icon
   */
  @NonNull
  public final ImageView uikitIconAppbarHome;

  /**
   * right
   *  more icon 更多icon
   */
  @NonNull
  public final ImageView uikitIconAppbarMore;

  /**
   * line 导航和内容的分界线
   */
  @NonNull
  public final View vNavigationLine;

  /**
   * Private; only bind creates instances, after every child has been found.
   */
  private UikitViewNavigationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flNavigation, @NonNull View infoBlank, @NonNull ImageView ivClose,
      @NonNull ImageView ivLeft, @NonNull LinearLayout llActions,
      @NonNull RelativeLayout rlNavigation, @NonNull LinearLayout titleLl,
      @NonNull SubTitleTextView tvSubTitle, @NonNull TextView tvTitle,
      @NonNull ImageView tvTitleInfo, @NonNull RelativeLayout uikitAppbarCenter,
      @NonNull RelativeLayout uikitAppbarLeft, @NonNull LinearLayout uikitAppbarRight,
      @NonNull TextView uikitAppbarTextBtn, @NonNull ImageView uikitIconAppbarHome,
      @NonNull ImageView uikitIconAppbarMore, @NonNull View vNavigationLine) {
    this.rootView = rootView;
    // bind passes the root FrameLayout for flNavigation, so flNavigation and getRoot return the
    // same view.
    this.flNavigation = flNavigation;
    this.infoBlank = infoBlank;
    this.ivClose = ivClose;
    this.ivLeft = ivLeft;
    this.llActions = llActions;
    this.rlNavigation = rlNavigation;
    this.titleLl = titleLl;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.tvTitleInfo = tvTitleInfo;
    this.uikitAppbarCenter = uikitAppbarCenter;
    this.uikitAppbarLeft = uikitAppbarLeft;
    this.uikitAppbarRight = uikitAppbarRight;
    this.uikitAppbarTextBtn = uikitAppbarTextBtn;
    this.uikitIconAppbarHome = uikitIconAppbarHome;
    this.uikitIconAppbarMore = uikitIconAppbarMore;
    this.vNavigationLine = vNavigationLine;
  }

  /**
   * Same object as flNavigation.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UikitViewNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UikitViewNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens separately so bind always gets
    // the layout root, and a null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.uikit_view_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UikitViewNavigationBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block with id left at the failing id; e.g. if iv_left
    // and tv_title are both absent, the message names iv_left.
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before any missing id is reported.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.info_blank;
      View infoBlank = ViewBindings.findChildViewById(rootView, id);
      if (infoBlank == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.rl_navigation;
      RelativeLayout rlNavigation = ViewBindings.findChildViewById(rootView, id);
      if (rlNavigation == null) {
        break missingId;
      }

      id = R.id.title_ll;
      LinearLayout titleLl = ViewBindings.findChildViewById(rootView, id);
      if (titleLl == null) {
        break missingId;
      }

      // Must be the custom SubTitleTextView class, or the assignment throws ClassCastException.
      id = R.id.tv_sub_title;
      SubTitleTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // tv_title_info is looked up as an ImageView, so the layout must put an ImageView-compatible
      // view under that id.
      id = R.id.tv_title_info;
      ImageView tvTitleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleInfo == null) {
        break missingId;
      }

      id = R.id.uikit_appbar_center;
      RelativeLayout uikitAppbarCenter = ViewBindings.findChildViewById(rootView, id);
      if (uikitAppbarCenter == null) {
        break missingId;
      }

      id = R.id.uikit_appbar_left;
      RelativeLayout uikitAppbarLeft = ViewBindings.findChildViewById(rootView, id);
      if (uikitAppbarLeft == null) {
        break missingId;
      }

      id = R.id.uikit_appbar_right;
      LinearLayout uikitAppbarRight = ViewBindings.findChildViewById(rootView, id);
      if (uikitAppbarRight == null) {
        break missingId;
      }

      id = R.id.uikit_appbar_text_btn;
      TextView uikitAppbarTextBtn = ViewBindings.findChildViewById(rootView, id);
      if (uikitAppbarTextBtn == null) {
        break missingId;
      }

      id = R.id.uikit_icon_appbar_home;
      ImageView uikitIconAppbarHome = ViewBindings.findChildViewById(rootView, id);
      if (uikitIconAppbarHome == null) {
        break missingId;
      }

      id = R.id.uikit_icon_appbar_more;
      ImageView uikitIconAppbarMore = ViewBindings.findChildViewById(rootView, id);
      if (uikitIconAppbarMore == null) {
        break missingId;
      }

      id = R.id.v_navigation_line;
      View vNavigationLine = ViewBindings.findChildViewById(rootView, id);
      if (vNavigationLine == null) {
        break missingId;
      }

      // The root is passed twice: once as the root view and once, via root, as flNavigation.
      return new UikitViewNavigationBinding((FrameLayout) rootView, root, infoBlank, ivClose,
          ivLeft, llActions, rlNavigation, titleLl, tvSubTitle, tvTitle, tvTitleInfo,
          uikitAppbarCenter, uikitAppbarLeft, uikitAppbarRight, uikitAppbarTextBtn,
          uikitIconAppbarHome, uikitIconAppbarMore, vNavigationLine);
    }
    // getResourceName turns the failing numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
