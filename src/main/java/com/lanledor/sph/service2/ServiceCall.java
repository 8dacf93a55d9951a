/*
 * Sends one EServerRequest through ServiceManager. It first checks the session, then whether a
 * ServiceManager instance exists, then network connectivity. Only then does it clear the
 * endpoint's stored errors and run the build method that matches the verb code on a new background
 * thread.
 */
package com.lanledor.sph.service2;

import android.app.Activity;
import android.content.Intent;

import com.lanledor.sph.SessionManager;
import com.lanledor.sph.service2.utils.ConnectionUtils;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.LoginActivity;

public class ServiceCall {

    public static void sendRequest(final IRequestListener listener, final Activity activity, final EServerRequest serverMethod, final boolean showProgress, final String[] parametersValue, final Object... args) {

        // Nothing is sent in testing mode, or when setOrResetTimeout returns true; in both cases
        // the method returns without calling the listener.
        if (!SessionManager.getInstance().isInTestingMode() && !SessionManager.getInstance().setOrResetTimeout(Storage.session_keep_alive_seconds)) {

            // With no ServiceManager instance, any screen other than the login one is redirected
            // to LoginActivity; the login screen itself goes on to getInstance.
            if (ServiceManager.isInstanceNull() && !(activity instanceof LoginActivity)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                return;
            }

            final ServiceManager manager = ServiceManager.getInstance();

            if (!ConnectionUtils.IsConnected(activity)) {
                manager.showNoConnectionDialog(activity);
                return;

            } else {
                if (showProgress)
                    manager.showDialog(activity);
                // Cleared before the thread starts, so the listener does not see the error left by
                // an earlier call.
                serverMethod.resetErrorMessages();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // The build method runs on this new thread, not the UI thread.
                        if (serverMethod.getRequestType() == EServerRequest.POST)
                            manager.buildCallPost(listener, activity, serverMethod, serverMethod.getParameters(), parametersValue, showProgress, args);
                        else if (serverMethod.getRequestType() == EServerRequest.GET)
                            manager.buildCallGet(listener, activity, serverMethod, serverMethod.getParameters(), parametersValue, showProgress, args);
                        else if (serverMethod.getRequestType() == EServerRequest.DELETE)
                            manager.buildCallDelete(listener, activity, serverMethod, serverMethod.getParameters(), parametersValue, showProgress, args);
                        else
                            manager.buildCallPut(listener, activity, serverMethod, serverMethod.getParameters(), parametersValue, showProgress, args);
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Passed unchanged to the build methods; sendRequest takes the raw type, so T is not checked
     * here.
     */
    public interface IRequestListener<T> {
        void onSucces(T result);

        boolean onError();
    }
}
