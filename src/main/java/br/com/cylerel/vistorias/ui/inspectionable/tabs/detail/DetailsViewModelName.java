/*
 * Holds the fixed class name string used as the details view model key.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

public final class DetailsViewModelName {
  public static String getViewModelName() {
    return "br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsViewModel";
  }
}
