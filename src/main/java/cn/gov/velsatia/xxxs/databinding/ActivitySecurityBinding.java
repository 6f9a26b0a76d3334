/*
 * Binds the views of an inflated activity_security tree to typed final fields so callers skip
 * repeated findViewById calls. inflate builds the tree from the layout and always ends in bind,
 * which resolves every field in one pass. The instance only exists once all eight children are
 * found. A missing child ends construction with an exception naming its ID.
 */
package cn.gov.velsatia.xxxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.xxxs.R;

/**
 * Holds the views of activity_security: the password, gesture and fingerprint entries and sign out.
 */
public final class ActivitySecurityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any widget carrying this ID satisfies bind with no cast.
   */
  @NonNull
  public final View lineGestureSet;

  @NonNull
  public final LinearLayout llChangePassword;

  @NonNull
  public final LinearLayout llFingerSecurity;

  @NonNull
  public final LinearLayout llGestureSecurity;

  @NonNull
  public final LinearLayout llGestureSet;

  /**
   * The layout must hold an android.widget.Switch or a subclass under this ID. Any other type
   * fails with a ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final Switch swFingerSecurity;

  @NonNull
  public final Switch swGestureSecurity;

  @NonNull
  public final TextView tvLogout;

  private ActivitySecurityBinding(@NonNull LinearLayout rootView,
      @NonNull View lineGestureSet,
      @NonNull LinearLayout llChangePassword,
      @NonNull LinearLayout llFingerSecurity,
      @NonNull LinearLayout llGestureSecurity,
      @NonNull LinearLayout llGestureSet,
      @NonNull Switch swFingerSecurity,
      @NonNull Switch swGestureSecurity,
      @NonNull TextView tvLogout) {
    this.rootView = rootView;
    this.lineGestureSet = lineGestureSet;
    this.llChangePassword = llChangePassword;
    this.llFingerSecurity = llFingerSecurity;
    this.llGestureSecurity = llGestureSecurity;
    this.llGestureSet = llGestureSet;
    this.swFingerSecurity = swFingerSecurity;
    this.swGestureSecurity = swGestureSecurity;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return this layout's root, not parent,
    // and bind needs that root. parent still provides layout params. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. When several IDs are absent, only the
    // earliest in this sequence is reported, so a layout missing both line_gesture_set and
    // tv_logout reports line_gesture_set.
    missingId: {
      id = R.id.line_gesture_set;
      View lineGestureSet = ViewBindings.findChildViewById(rootView, id);
      if (lineGestureSet == null) {
        break missingId;
      }

      id = R.id.ll_change_password;
      LinearLayout llChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (llChangePassword == null) {
        break missingId;
      }

      id = R.id.ll_finger_security;
      LinearLayout llFingerSecurity = ViewBindings.findChildViewById(rootView, id);
      if (llFingerSecurity == null) {
        break missingId;
      }

      id = R.id.ll_gesture_security;
      LinearLayout llGestureSecurity = ViewBindings.findChildViewById(rootView, id);
      if (llGestureSecurity == null) {
        break missingId;
      }

      id = R.id.ll_gesture_set;
      LinearLayout llGestureSet = ViewBindings.findChildViewById(rootView, id);
      if (llGestureSet == null) {
        break missingId;
      }

      id = R.id.sw_finger_security;
      Switch swFingerSecurity = ViewBindings.findChildViewById(rootView, id);
      if (swFingerSecurity == null) {
        break missingId;
      }

      id = R.id.sw_gesture_security;
      Switch swGestureSecurity = ViewBindings.findChildViewById(rootView, id);
      if (swGestureSecurity == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout. getRoot then hands it
      // back with that type.
      return new ActivitySecurityBinding((LinearLayout) rootView, lineGestureSet, llChangePassword, llFingerSecurity, llGestureSecurity, llGestureSet, swFingerSecurity, swGestureSecurity, tvLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the full package:type/entry form, such as an id/tv_logout entry. The
    // thrown message therefore names the exact missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
