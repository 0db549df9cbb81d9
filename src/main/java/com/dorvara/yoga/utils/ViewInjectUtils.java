/*
 * Fills annotated fields of an activity or fragment with views looked up by id, using reflection.
 * For an activity it first calls setContentView with the layout id from a class-level ContentView
 * annotation, then walks the fields of that class. For a fragment it searches the given root view
 * instead. A ViewInject parentId above zero narrows the lookup to that parent's subtree. A
 * reflection failure is logged and ends the rest of that injection call.
 */
package com.dorvara.yoga.utils;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.dorvara.yoga.annotation.ContentView;
import com.dorvara.yoga.annotation.ViewInject;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjectUtils {
    
    private static final String SET_CONTENT_VIEW_METHOD = "setContentView";

    public static void inject(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        // The content view is set first so that the field lookups below search the inflated
        // layout.
        injectContentView(activity, clazz);
        injectField(activity, clazz);
    }

    public static void inject(View view, Fragment fragment) {
        Class<? extends Fragment> clazz = fragment.getClass();
        injectField(fragment, view, clazz);
    }

    private static void injectContentView(Activity activity, Class clazz) {
        try {
            ContentView inject = (ContentView) clazz
                    .getAnnotation(ContentView.class);
            if (inject != null) {
                // getMethod also finds inherited public methods, so Activity's setContentView(int)
                // is reached from any subclass.
                Method method = clazz.getMethod(SET_CONTENT_VIEW_METHOD, int.class);
                method.setAccessible(true);
                method.invoke(activity, inject.value());
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    private static void injectField(Object object, Class clazz) {
        injectField(object, object, clazz);
    }

    private static void injectField(Object object, Object root, Class clazz) {
        try {
            // getDeclaredFields covers only fields declared in this exact class, so annotated
            // fields of a superclass are left unset.
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    ViewInject inject = field.getAnnotation(ViewInject.class);
                    if (inject != null) {
                        // Makes private annotated fields writable.
                        field.setAccessible(true);
                        View view = findView(inject.value(), inject.parentId(), root);
                        // A lookup that finds nothing still writes null into the field.
                        field.set(object, view);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    private static View findView(int id, int pid, Object object) {
        // Roots that are neither an Activity nor a View yield null.
        return (object instanceof Activity) ? findView(id, pid, (Activity) object)
                : (object instanceof View) ? findView(id, pid, (View) object) : null;
    }

    private static View findView(int id, Activity activity) {
        return activity.findViewById(id);
    }

    private static View findView(int id, View view) {
        return view.findViewById(id);
    }

    private static View findView(int id, int pid, Activity activity) {
        View view = null;
        // A pid of zero or below means no parent is named, so the whole window is searched.
        if (pid > 0) {
            View pView = activity.findViewById(pid);
            view = findView(id, pView);
        } else {
            view = findView(id, activity);
        }
        return view;
    }

    private static View findView(int id, int pid, View view) {
        View result = null;
        // For example, pid 5 and id 9 look up view 5 inside root, then view 9 inside that view.
        if (pid > 0) {
            View pView = view.findViewById(pid);
            result = findView(id, pView);
        } else {
            result = findView(id, view);
        }
        return result;
    }
}
