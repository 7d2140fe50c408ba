/*
 * Supplies a LoginFragment as the one fragment its base activity shows.
 */
package app.core;

/**
 * Sign-in screen.
 */
public class LoginActivity extends SingleFragmentActivity {
    @Override
    protected BaseFragment createFragment() {
        return new LoginFragment();
    }
}
