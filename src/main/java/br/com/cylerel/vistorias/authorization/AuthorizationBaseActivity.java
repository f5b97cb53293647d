/*
 * Abstract base for the authorization screens; it requires them to report whether back navigation
 * is allowed.
 */
package br.com.cylerel.vistorias.authorization;

import androidx.fragment.app.FragmentActivity;

public abstract class AuthorizationBaseActivity extends FragmentActivity {
    public abstract boolean canNavigateBack();
}
