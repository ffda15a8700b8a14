package com.motorola.setup;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of the platform activity manager. Robolectric's answers null to every call,
 * while the setup screens read the device configuration through it and change the locale with
 * it. This one reports the application's configuration and applies a change to the application
 * and to the resumed activities, which handle locale changes themselves, when it differs from
 * the current one. Other calls answer
 * null, zero or false, as Robolectric's do. Registered in robolectric.properties.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class HostActivityManager {

    private static final IActivityManager MANAGER = (IActivityManager) Proxy.newProxyInstance(
            IActivityManager.class.getClassLoader(), new Class<?>[] {IActivityManager.class},
            (proxy, method, args) -> call(method, args));

    @Implementation
    protected static IActivityManager getDefault() {
        return MANAGER;
    }

    private static Object call(Method method, Object[] args) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        switch (method.getName()) {
            case "getConfiguration":
                return new Configuration(resources.getConfiguration());
            case "updateConfiguration":
                Configuration config = (Configuration) args[0];
                if (resources.getConfiguration().diff(config) == 0) {
                    // As on a device, an unchanged configuration reaches nobody.
                    return true;
                }
                resources.updateConfiguration(config, resources.getDisplayMetrics());
                for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance()
                        .getActivitiesInStage(Stage.RESUMED)) {
                    activity.getResources().updateConfiguration(config,
                            activity.getResources().getDisplayMetrics());
                    activity.onConfigurationChanged(config);
                }
                return true;
            default:
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return false;
                }
                return type.isPrimitive() && type != void.class ? (Object) 0 : null;
        }
    }
}
