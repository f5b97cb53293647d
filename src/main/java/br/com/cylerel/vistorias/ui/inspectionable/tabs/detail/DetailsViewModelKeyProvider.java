/*
 * Dagger factory giving the details view model key: the name from DetailsViewModelName, rejected
 * if null.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DetailsViewModelKeyProvider implements Factory<String> {
  @Override
  public String get() {
    return getViewModelKey();
  }

  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(DetailsViewModelName.getViewModelName());
  }
}
