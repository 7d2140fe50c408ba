/*
 * On a tap it reads the username and password fields, shows a progress dialog and starts the API
 * login. The result goes to a LoginCallback whose error handler holds both this listener and the
 * dialog.
 */
package app.core;

import android.app.ProgressDialog;
import android.view.View;

import com.cylalor.getlikes.api.MyAPI;

/**
 * Signs in with the typed username and password while a progress dialog shows.
 */
public final class LoginClickListener implements View.OnClickListener {
    private LoginFragment fragment;

    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Static accessor for the private fragment field, callable from other classes.
     */
    public static LoginFragment getFragment(LoginClickListener listener) {
        return listener.fragment;
    }

    @Override
    public final void onClick(View view) {
        ProgressDialog dialog = ProgressDialog.show(fragment.getActivity(), "", "Signing in...");
        MyAPI api = MyAPI.getInstance(fragment.getActivity());
        api.login(fragment.usernameField.getText().toString(),
                  LoginFragment.getPasswordField(fragment).getText().toString(),
                  new LoginCallback(api, new MyAPI.SignInErrorHandler(this, dialog)));
    }
}
