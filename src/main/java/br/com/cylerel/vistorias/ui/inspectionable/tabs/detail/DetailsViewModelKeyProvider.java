package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

import F7.b_2;

import q8.a_2;

public final class DetailsViewModelKeyProvider implements a_2 {
  /**
   * The key is derived from DetailsViewModelName, so renaming that value changes this key.
   */
  public static String getViewModelKey() {
    return b_2.c(DetailsViewModelName.getViewModelName());
  }
}
