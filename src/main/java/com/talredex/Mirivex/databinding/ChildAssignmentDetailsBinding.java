/*
 * Holds typed references to the views of the child_assignment_details layout. inflate creates the
 * layout and passes its root to bind. bind looks up each required view by id and calls the private
 * constructor only if all of them exist. The first view missing in lookup order ends in a
 * NullPointerException that names it.
 */
package com.talredex.Mirivex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talredex.Mirivex.R;

/**
 * Binding for child_assignment_details; its container is filled by id, so it is not bound.
 */
public final class ChildAssignmentDetailsBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot for setContentView or a fragment's
   * onCreateView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button goToFilters;

  @NonNull
  public final TextView studentAddress;

  @NonNull
  public final TextView studentEmail;

  @NonNull
  public final ImageView studentMask;

  @NonNull
  public final TextView studentName;

  @NonNull
  public final TextView studentNameInitial;

  /**
   * Private: instances come only from bind, after every view was found, so no field is ever null.
   */
  private ChildAssignmentDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Button goToFilters, @NonNull TextView studentAddress,
      @NonNull TextView studentEmail, @NonNull ImageView studentMask,
      @NonNull TextView studentName, @NonNull TextView studentNameInitial) {
    this.rootView = rootView;
    this.goToFilters = goToFilters;
    this.studentAddress = studentAddress;
    this.studentEmail = studentEmail;
    this.studentMask = studentMask;
    this.studentName = studentName;
    this.studentNameInitial = studentNameInitial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildAssignmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ size attributes from its XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildAssignmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards, so the parent still supplies layout params;
    // attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.child_assignment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildAssignmentDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // id is updated before each lookup, so a break leaves the id of the missing view; if both
      // student_email and student_mask were absent, only student_email would be named.
      id = R.id.go_to_filters;
      Button goToFilters = ViewBindings.findChildViewById(rootView, id);
      if (goToFilters == null) {
        break missingId;
      }

      id = R.id.student_address;
      TextView studentAddress = ViewBindings.findChildViewById(rootView, id);
      if (studentAddress == null) {
        break missingId;
      }

      id = R.id.student_email;
      TextView studentEmail = ViewBindings.findChildViewById(rootView, id);
      if (studentEmail == null) {
        break missingId;
      }

      id = R.id.student_mask;
      ImageView studentMask = ViewBindings.findChildViewById(rootView, id);
      if (studentMask == null) {
        break missingId;
      }

      id = R.id.student_name;
      TextView studentName = ViewBindings.findChildViewById(rootView, id);
      if (studentName == null) {
        break missingId;
      }

      id = R.id.student_name_initial;
      TextView studentNameInitial = ViewBindings.findChildViewById(rootView, id);
      if (studentNameInitial == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a LinearLayout.
      return new ChildAssignmentDetailsBinding((LinearLayout) rootView, goToFilters,
          studentAddress, studentEmail, studentMask, studentName, studentNameInitial);
    }
    // getResourceName gives the package:id/name form, so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
