/*
 * Common shape of the two authorization flows: the screen texts and input type each one fills in,
 * the activity it reports to, and an optional secondary action.
 */
package br.com.cylerel.vistorias.authorization;

abstract class AuthorizationStrategy {
    String title;
    String description;
    String buttonLabel;
    int inputType;
    protected AuthorizationActivity activity;
    protected int codeLength;

    protected AuthorizationStrategy(AuthorizationActivity activity) {
        this.activity = activity;
    }

    /**
     * False by default, so the activity hides the secondary button unless a subclass overrides
     * this.
     */
    public boolean showsSecondaryButton() {
        return false;
    }

    public void onSecondaryAction() { }

    public abstract void authorize(String text);

    public enum Type {
        ONLINE,
        OFFLINE
    }
}
