/*
 * Callback that receives a new width and height as two ints.
 */
package br.com.cylerel.vistorias.util;

public interface SizeChangeListener {
    void onSizeChanged(int w, int h);
}
