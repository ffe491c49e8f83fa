/*
 * Binds the layout_map_bottom_sheet layout, a RelativeLayout root containing two LinearLayouts, an
 * EditText, an ImageView, a RecyclerView and a TextView. bind checks six child ids in fixed order,
 * ending at the first missing one, and the two inflate overloads feed their inflated root into it.
 * The root is exposed twice, through getRoot and as mapBottomSheetLayout.
 */
package com.talredex.Mirivex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talredex.Mirivex.R;

public final class LayoutMapBottomSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView directoryMainSearchicon;

  /**
   * Same object as rootView; it is not looked up by id, so it can never cause the missing-view
   * error.
   */
  @NonNull
  public final RelativeLayout mapBottomSheetLayout;

  @NonNull
  public final RecyclerView rvMapLocationList;

  @NonNull
  public final LinearLayout sideIndex;

  @NonNull
  public final TextView tvDragger;

  @NonNull
  public final LinearLayout xcampusmapSearchLinerlayout2;

  @NonNull
  public final EditText xcampusmapSearchSearchText;

  private LayoutMapBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView directoryMainSearchicon,
      @NonNull RelativeLayout mapBottomSheetLayout, @NonNull RecyclerView rvMapLocationList,
      @NonNull LinearLayout sideIndex, @NonNull TextView tvDragger,
      @NonNull LinearLayout xcampusmapSearchLinerlayout2,
      @NonNull EditText xcampusmapSearchSearchText) {
    this.rootView = rootView;
    this.directoryMainSearchicon = directoryMainSearchicon;
    this.mapBottomSheetLayout = mapBottomSheetLayout;
    this.rvMapLocationList = rvMapLocationList;
    this.sideIndex = sideIndex;
    this.tvDragger = tvDragger;
    this.xcampusmapSearchLinerlayout2 = xcampusmapSearchLinerlayout2;
    this.xcampusmapSearchSearchText = xcampusmapSearchSearchText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMapBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMapBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_map_bottom_sheet, parent, false);
    // Only a true flag attaches, and then parent must be non-null; the root is added as the
    // parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMapBottomSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.directory_main_searchicon;
      // Lookups run over the root's descendants; each failure leaves id on the view that failed
      // before breaking.
      ImageView directoryMainSearchicon = ViewBindings.findChildViewById(rootView, id);
      if (directoryMainSearchicon == null) {
        break missingId;
      }

      // Taken between lookups because it is the root itself; a root that is not a RelativeLayout
      // throws ClassCastException here, which is reached only after the search icon was found.
      RelativeLayout mapBottomSheetLayout = (RelativeLayout) rootView;

      id = R.id.rv_map_location_list;
      RecyclerView rvMapLocationList = ViewBindings.findChildViewById(rootView, id);
      if (rvMapLocationList == null) {
        break missingId;
      }

      id = R.id.side_index;
      LinearLayout sideIndex = ViewBindings.findChildViewById(rootView, id);
      if (sideIndex == null) {
        break missingId;
      }

      // Example: if the icon, list and side index are present but tvDragger is absent, the break
      // happens here with id equal to R.id.tvDragger and the later two lookups never run.
      id = R.id.tvDragger;
      TextView tvDragger = ViewBindings.findChildViewById(rootView, id);
      if (tvDragger == null) {
        break missingId;
      }

      id = R.id.xcampusmap_search_linerlayout2;
      LinearLayout xcampusmapSearchLinerlayout2 = ViewBindings.findChildViewById(rootView, id);
      if (xcampusmapSearchLinerlayout2 == null) {
        break missingId;
      }

      id = R.id.xcampusmap_search_searchText;
      EditText xcampusmapSearchSearchText = ViewBindings.findChildViewById(rootView, id);
      if (xcampusmapSearchSearchText == null) {
        break missingId;
      }

      return new LayoutMapBottomSheetBinding((RelativeLayout) rootView,
          directoryMainSearchicon, mapBottomSheetLayout, rvMapLocationList, sideIndex, tvDragger,
          xcampusmapSearchLinerlayout2, xcampusmapSearchSearchText);
    }
    // getResourceName gives the entry in package:type/entry form, so the message carries a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
