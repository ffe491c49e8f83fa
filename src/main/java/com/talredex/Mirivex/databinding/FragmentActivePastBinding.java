/*
 * Holds typed references to the pager and the two radio buttons of fragment_active_past. inflate
 * creates the layout and hands its root to bind, which finds each view by id and builds the
 * binding only if all three exist. Otherwise it throws a NullPointerException naming the first
 * missing view.
 */
package com.talredex.Mirivex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.R;

/**
 * Binding for fragment_active_past: two tab buttons above the pager.
 */
public final class FragmentActivePastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager activePastViewpager;

  @NonNull
  public final RadioButton radioActive;

  @NonNull
  public final RadioButton radioPast;

  /**
   * Private: bind is the only caller, and it passes only views it found.
   */
  private FragmentActivePastBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager activePastViewpager, @NonNull RadioButton radioActive,
      @NonNull RadioButton radioPast) {
    this.rootView = rootView;
    this.activePastViewpager = activePastViewpager;
    this.radioActive = radioActive;
    this.radioPast = radioPast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivePastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivePastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to the parent when asked; a null parent with attachToParent
    // true throws.
    View root = inflater.inflate(R.layout.fragment_active_past, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivePastBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // Lookup order decides which view is reported: with the pager and radio_active both absent,
      // the error names the pager.
      id = R.id.active_past_viewpager;
      ViewPager activePastViewpager = ViewBindings.findChildViewById(rootView, id);
      if (activePastViewpager == null) {
        break missingId;
      }

      id = R.id.radio_active;
      RadioButton radioActive = ViewBindings.findChildViewById(rootView, id);
      if (radioActive == null) {
        break missingId;
      }

      id = R.id.radio_past;
      RadioButton radioPast = ViewBindings.findChildViewById(rootView, id);
      if (radioPast == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentActivePastBinding((LinearLayout) rootView, activePastViewpager,
          radioActive, radioPast);
    }
    // The name has the package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
