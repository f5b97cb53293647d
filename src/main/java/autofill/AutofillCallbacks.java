package autofill;

import android.view.autofill.AutofillManager;

public final class AutofillCallbacks {

  /**
   * Attempts to cast object to an AutofillCallback.
   *
   * @param obj An object
   * @return the AutofillCallback
   * @throws ClassCastException if the object is not an AutofillCallback
   */
  public static AutofillManager.AutofillCallback asAutofillCallback(Object obj) {
    // There is no instanceof check here; a null argument passes the cast and is returned as null.
    return (AutofillManager.AutofillCallback) obj;
  }
}
