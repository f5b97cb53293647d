/*
 * Binds a document-viewer screen under a linear layout root: a header row with left and right
 * buttons and header text, a PDFView, a recycler view and a toolbar. bind resolves seven children
 * by ID in a fixed chain, and inflate routes a newly inflated root through it. The button fields
 * are named by position, so firstButton is pdf_left_button and secondButton is pdf_right_button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.common.pdfview.PDFView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class PdfViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout linearLayout;

  public final MaterialButton firstButton;

  public final TextView textView;

  public final MaterialButton secondButton;

  public final PDFView pdfView;

  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  private PdfViewBinding(LinearLayout rootView, LinearLayout linearLayout,
      MaterialButton firstButton, TextView textView, MaterialButton secondButton, PDFView pdfView,
      RecyclerView recyclerView, Toolbar toolbar) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.firstButton = firstButton;
    this.textView = textView;
    this.secondButton = secondButton;
    this.pdfView = pdfView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PdfViewBinding bind(View rootView) {
    int id;
    // Example: if header_layout is present but pdf_left_button is absent, id equals
    // R.id.pdf_left_button when the block exits, so the exception names it and the remaining five
    // lookups are skipped.
    missingId:
    {
      id = R.id.header_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
      if (linearLayout != null) {
        id = R.id.pdf_left_button;
        MaterialButton firstButton = ViewBindings.findChildViewById(rootView, R.id.pdf_left_button);
        if (firstButton != null) {
          id = R.id.header_text;
          TextView textView = ViewBindings.findChildViewById(rootView, R.id.header_text);
          if (textView != null) {
            id = R.id.pdf_right_button;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, R.id.pdf_right_button);
            if (secondButton != null) {
              id = R.id.pdf_view;
              PDFView pdfView = ViewBindings.findChildViewById(rootView, R.id.pdf_view);
              if (pdfView != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
                if (recyclerView != null) {
                  id = R.id.toolbar;
                  Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                  if (toolbar != null) {
                    // Runs only after all seven lookups returned views; the root must itself be a
                    // LinearLayout, or the cast throws.
                    return new PdfViewBinding((LinearLayout) rootView, linearLayout, firstButton,
                        textView, secondButton, pdfView, recyclerView, toolbar);
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    // getResourceName maps the recorded numeric ID to its package:type/name form for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With attachToParent false, the view is created with layout parameters from parent but stays
   * detached, and the caller adds it later.
   */
  public static PdfViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pdf_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
