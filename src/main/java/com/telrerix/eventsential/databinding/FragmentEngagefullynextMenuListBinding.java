/*
 * Holds typed references to the list-style menu screen's grid and list buttons, title, toggle
 * group, ListView and included loading layout. The inflate overloads inflate this layout and
 * delegate to bind. bind finds every child by id, stopping at the first absent one with an
 * exception that names it. It constructs the binding only when the whole set is present.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_engagefullynext_menu_list. Every listed view is required, so bind
 * either returns a binding with all fields set or throws. loading is an included layout, exposed
 * through its own binding type.
 */
public final class FragmentEngagefullynextMenuListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton grid;

  @NonNull
  public final MaterialButton list;

  @NonNull
  public final LoadingBinding loading;

  /**
   * The menu items here live in a plain ListView under R.id.navMenu, so code shared with the grid
   * binding cannot treat the two menu fields as one type.
   */
  @NonNull
  public final ListView navMenu;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  private FragmentEngagefullynextMenuListBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton grid, @NonNull MaterialButton list, @NonNull LoadingBinding loading,
      @NonNull ListView navMenu, @NonNull TextView title,
      @NonNull MaterialButtonToggleGroup toggleGroup) {
    this.rootView = rootView;
    this.grid = grid;
    this.list = list;
    this.loading = loading;
    this.navMenu = navMenu;
    this.title = title;
    this.toggleGroup = toggleGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEngagefullynextMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with no parent, so the result carries no parent-derived layout params and
    // must be added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEngagefullynextMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the new root and not parent; attaching happens
    // separately through addView when requested, and that call throws NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_engagefullynext_menu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEngagefullynextMenuListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and only the first missing id is reported; a second absent
    // view shows up only after the first is restored.
    missingId: {
      id = R.id.grid;
      MaterialButton grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.list;
      MaterialButton list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The included loading layout is found as a plain View and handed to its own binding's bind;
      // any exception from that call propagates unchanged instead of producing the missing-id
      // message.
      LoadingBinding binding_loading = LoadingBinding.bind(loading);

      id = R.id.navMenu;
      ListView navMenu = ViewBindings.findChildViewById(rootView, id);
      if (navMenu == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggleGroup;
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      return new FragmentEngagefullynextMenuListBinding((FrameLayout) rootView, grid, list,
          binding_loading, navMenu, title, toggleGroup);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name before it is
    // appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
