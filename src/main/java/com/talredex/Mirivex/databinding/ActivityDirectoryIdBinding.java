/*
 * Wraps the activity_directory_id layout, whose root is a ConstraintLayout, and exposes only that
 * root; both inflate overloads end in bind, which checks the view and wraps it.
 */
package com.talredex.Mirivex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talredex.Mirivex.R;

public final class ActivityDirectoryIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityDirectoryIdBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDirectoryIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDirectoryIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply; attaching is left false so inflate
    // returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_directory_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDirectoryIdBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so a null view is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityDirectoryIdBinding((ConstraintLayout) rootView);
  }
}
