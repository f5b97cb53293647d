/*
 * Fills the injected members of a DetailsTabFragment.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

public interface DetailsTabInjector {
  void injectDetailsTab(DetailsTabFragment fragment);
}
