/*
 * Binds the fragment_yubico layout: a ConstraintLayout root holding a ProgressBar and a WebView.
 * bind looks up the two children in order, stopping at the first absent one, and both inflate
 * overloads route through it, so every field of a returned binding is set.
 */
package com.talredex.Mirivex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talredex.Mirivex.R;

public final class FragmentYubicoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the root itself to it.
   */
  @NonNull
  public final ConstraintLayout mainWebLayout;

  @NonNull
  public final ProgressBar progressbarWebviewYubico;

  @NonNull
  public final WebView webviewYubico;

  private FragmentYubicoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainWebLayout, @NonNull ProgressBar progressbarWebviewYubico,
      @NonNull WebView webviewYubico) {
    this.rootView = rootView;
    this.mainWebLayout = mainWebLayout;
    this.progressbarWebviewYubico = progressbarWebviewYubico;
    this.webviewYubico = webviewYubico;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYubicoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYubicoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent supplies its layout params, while false keeps the returned view the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_yubico, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYubicoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any child
      // lookup.
      ConstraintLayout mainWebLayout = (ConstraintLayout) rootView;

      id = R.id.progressbar_webview_yubico;
      ProgressBar progressbarWebviewYubico = ViewBindings.findChildViewById(rootView, id);
      if (progressbarWebviewYubico == null) {
        break missingId;
      }

      // Reached only when the progress bar was found; if the WebView is then missing, id keeps
      // R.id.webview_yubico and the message names webview_yubico.
      id = R.id.webview_yubico;
      WebView webviewYubico = ViewBindings.findChildViewById(rootView, id);
      if (webviewYubico == null) {
        break missingId;
      }

      return new FragmentYubicoBinding((ConstraintLayout) rootView, mainWebLayout,
          progressbarWebviewYubico, webviewYubico);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
