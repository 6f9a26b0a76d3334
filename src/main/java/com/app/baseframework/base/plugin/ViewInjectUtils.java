/*
 * Fills annotated activities and fragments by reflection. For an activity, inject first calls
 * setContentView with the ActivityFinder layout id, then sets each ViewFinder field to the result
 * of findViewById. For a fragment, it sets the fields from the given view. Each failure in the
 * reflective calls is printed and skipped, so one bad field does not stop the rest.
 */
package com.app.baseframework.base.plugin;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@Deprecated
public class ViewInjectUtils {

    /**
     * Names of the public methods looked up by reflection; they must match the Activity and View
     * method names exactly.
     */
    private static final String METHOD_SET_CONTENTVIEW = "setContentView";
    private static final String METHOD_FIND_VIEW_BY_ID = "findViewById";
    private static final String MVVM_DATA_BIND_HANLDER = "dataBindHandler";

    /**
     * 用setContentView绑定view
     */
    private static void injectContentView(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        ActivityFinder contentView = clazz.getAnnotation(ActivityFinder.class);
        if (contentView != null) {
            int contentViewId = contentView.value();
            try {
                // getMethod searches public methods, including inherited ones, which is how it
                // finds Activity's setContentView(int) from a subclass.
                Method method = clazz.getMethod(METHOD_SET_CONTENTVIEW, int.class);
                method.setAccessible(true);
                method.invoke(activity, contentViewId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * findView方法获取
     */
    private static void injectViews(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        // getDeclaredFields returns only the concrete class's own fields, so annotated fields
        // declared in a superclass are not filled.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            ViewFinder viewInject = field.getAnnotation(ViewFinder.class);
            if (viewInject != null) {
                int viewId = viewInject.value();
                if (viewId != -1) {
                    try {
                        Method method = clazz.getMethod(METHOD_FIND_VIEW_BY_ID, int.class);
                        Object resView = method.invoke(activity, viewId);
                        // Lets private fields be written.
                        field.setAccessible(true);
                        field.set(activity, resView);
                        //判断是否有进行点击事件回调
                        if (viewInject.bindClick()) {
                            if (activity instanceof View.OnClickListener) {
                                ((View) resView).setOnClickListener((View.OnClickListener) activity);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * findView方法获取
     */
    private static void injectViews(Fragment fragment, View view) {
        Class<? extends Fragment> fragmentClass = fragment.getClass();
        Class<? extends View> viewAllClass = view.getClass();
        Field[] fields = fragmentClass.getDeclaredFields();
        for (Field field : fields) {
            ViewFinder viewInject = field.getAnnotation(ViewFinder.class);
            if (viewInject != null) {
                int viewId = viewInject.value();
                if (viewId != -1) {
                    try {
                        // findViewById is looked up on the view's runtime class, so the search
                        // starts from the fragment's inflated root.
                        Method method = viewAllClass.getMethod(METHOD_FIND_VIEW_BY_ID, int.class);
                        Object object = method.invoke(view, viewId);
                        field.setAccessible(true);
                        field.set(fragment, object);
                        //判断是否有进行点击事件回调
                        if (viewInject.bindClick()) {
                            if (fragment instanceof View.OnClickListener) {
                                ((View) object).setOnClickListener((View.OnClickListener) fragment);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 主要是给Activity真正的view、同时fragment自身的View, 加载需要注入的View
     *
     * @param params
     */
    @Deprecated
    public static void inject(Object... params) {
        if (params == null) {
            throw new IllegalArgumentException("Params can not be null");
        }
        // One argument means an activity, and two mean a fragment with its root view. Any other
        // count returns without doing anything, while a null array throws.
        switch (params.length) {
            case 1: {
                Object activityObj = params[0];
                if (activityObj instanceof Activity) {
                    startinject((Activity) activityObj);
                } else {
                    throw new IllegalArgumentException("Must be activity in params");
                }
                break;
            }
            case 2: {
                Object fragment = params[0];
                Object innerView = params[1];
                if (fragment instanceof Fragment && innerView instanceof View) {
                    startinject((Fragment) fragment, (View) innerView);
                } else {
                    throw new IllegalArgumentException("Please input valuable params");
                }
                break;
            }
        }
    }

    private static void startinject(Activity activity) {
        // The content view is set first so that the findViewById calls that follow search the new
        // layout.
        injectContentView(activity);
        injectViews(activity);
    }

    private static void startinject(Fragment fragment, View innerView) {
        // Fragments have no content-view step, because the caller has already inflated their
        // layout, as BaseFragment does.
        injectViews(fragment, innerView);
    }
}
