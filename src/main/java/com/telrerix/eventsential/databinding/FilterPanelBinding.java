/*
 * Wraps filter_panel, whose root is a FilterPanelContainer also exposed as filterPanelContent. The
 * root holds clear and close buttons, a FrameLayout top bar and a NestedScrollingListView. inflate
 * passes the inflated root to bind, which looks up the four children by id and throws a
 * NullPointerException naming the first one not found. The root is cast between the list lookup
 * and the top bar lookup, so a root of the wrong type fails with ClassCastException before
 * filterTopBar is ever searched for.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;
import com.telrerix.eventsential.ui.other.FilterPanelContainer;
import com.telrerix.eventsential.ui.other.NestedScrollingListView;

/**
 * Binds the views of filter_panel. Every listed view is required, so bind either returns a binding
 * with all fields set or throws.
 */
public final class FilterPanelBinding implements ViewBinding {
  @NonNull
  private final FilterPanelContainer rootView;

  @NonNull
  public final Button filterClearButton;

  @NonNull
  public final Button filterCloseButton;

  @NonNull
  public final NestedScrollingListView filterListView;

  @NonNull
  public final FilterPanelContainer filterPanelContent;

  @NonNull
  public final FrameLayout filterTopBar;

  private FilterPanelBinding(@NonNull FilterPanelContainer rootView,
      @NonNull Button filterClearButton, @NonNull Button filterCloseButton,
      @NonNull NestedScrollingListView filterListView,
      @NonNull FilterPanelContainer filterPanelContent, @NonNull FrameLayout filterTopBar) {
    this.rootView = rootView;
    this.filterClearButton = filterClearButton;
    this.filterCloseButton = filterCloseButton;
    this.filterListView = filterListView;
    this.filterPanelContent = filterPanelContent;
    this.filterTopBar = filterTopBar;
  }

  @Override
  @NonNull
  public FilterPanelContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so a non-null parent only supplies LayoutParams; attachment is the
    // separate addView step.
    View root = inflater.inflate(R.layout.filter_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPanelBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run clear button, close button, list view, then top bar, and id is set before each
    // so that a break reports the missing one; e.g. an absent filterCloseButton puts its resource
    // name in the message while filterListView and filterTopBar go unchecked.
    missingId: {
      id = R.id.filterClearButton;
      Button filterClearButton = ViewBindings.findChildViewById(rootView, id);
      if (filterClearButton == null) {
        break missingId;
      }

      id = R.id.filterCloseButton;
      Button filterCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (filterCloseButton == null) {
        break missingId;
      }

      id = R.id.filterListView;
      NestedScrollingListView filterListView = ViewBindings.findChildViewById(rootView, id);
      if (filterListView == null) {
        break missingId;
      }

      // filterPanelContent aliases the root, so it can never be missing; because the cast sits
      // here, a wrong root type is caught before the filterTopBar lookup runs.
      FilterPanelContainer filterPanelContent = (FilterPanelContainer) rootView;

      id = R.id.filterTopBar;
      FrameLayout filterTopBar = ViewBindings.findChildViewById(rootView, id);
      if (filterTopBar == null) {
        break missingId;
      }

      // This repeats the cast already made for filterPanelContent on the same object, so it cannot
      // fail at this point.
      return new FilterPanelBinding((FilterPanelContainer) rootView, filterClearButton,
          filterCloseButton, filterListView, filterPanelContent, filterTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
