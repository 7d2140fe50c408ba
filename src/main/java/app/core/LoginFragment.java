/*
 * Builds the sign-in form and wires its button to a LoginClickListener, which reads the fields
 * kept here.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cylalor.getlikes.R;

/**
 * Username, password, a "remember" check box and the sign-in button.
 */
public class LoginFragment extends BaseFragment {
    /**
     * Package-visible so the click listener can read it directly; the other two fields are reached
     * through the static getters.
     */
    EditText usernameField;
    private EditText passwordField;
    private CheckBox rememberCheckBox;

    /**
     * The static getters expose the private views to other classes. They return null until
     * onCreateView has run.
     */
    public static CheckBox getRememberCheckBox(LoginFragment fragment) {
        return fragment.rememberCheckBox;
    }

    public static EditText getPasswordField(LoginFragment fragment) {
        return fragment.passwordField;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        usernameField = (EditText)v.findViewById(R.id.username);
        passwordField = (EditText)v.findViewById(R.id.password);
        rememberCheckBox = (CheckBox)v.findViewById(R.id.remember);
        v.findViewById(R.id.button_sign_in).setOnClickListener(new LoginClickListener(this));
        return v;
    }
}
