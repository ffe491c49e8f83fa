/*
 * Inflates or binds the fragment_assignment layout and holds its FrameLayout root plus one
 * RecyclerView found by id; inflate hands its result to bind, which looks the child up and throws
 * if it is absent, so a built binding never has a null field.
 */
package com.talredex.Mirivex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talredex.Mirivex.R;

public final class FragmentAssignmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView activeAssignRecycler;

  private FragmentAssignmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView activeAssignRecycler) {
    this.rootView = rootView;
    this.activeAssignRecycler = activeAssignRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssignmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent, so the root is not attached and takes no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_assignment, parent, false);
    // A true attachToParent requires a non-null parent, which receives the root as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssignmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.active_assign_recycler;
      // Searches the descendants of rootView for the id and yields null when none matches.
      RecyclerView activeAssignRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activeAssignRecycler == null) {
        break missingId;
      }

      return new FragmentAssignmentBinding((FrameLayout) rootView, activeAssignRecycler);
    }
    // Turns the failed id into its full resource name, ending in id/active_assign_recycler, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
