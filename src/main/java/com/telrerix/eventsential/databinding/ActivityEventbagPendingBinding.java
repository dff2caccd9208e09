/*
 * Gives typed access to the views of the activity_eventbag_pending layout: inflate builds the view
 * tree from the layout resource and hands its root to bind, which looks up each child by id and
 * then either constructs the binding or throws. All fields are final and set once by the private
 * constructor, so callers reach the views through this object instead of repeating lookups.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_eventbag_pending. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. toolbar is an included layout, exposed through
 * its own binding type.
 */
public final class ActivityEventbagPendingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityEventbagPendingBinding(@NonNull LinearLayout rootView, @NonNull View navBarInset,
      @NonNull RecyclerView recyclerView, @NonNull View statusBarInset,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.navBarInset = navBarInset;
    this.recyclerView = recyclerView;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventbagPendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventbagPendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching later lets the inflater build layout params suited to it;
    // when attachToParent is true, parent must not be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_eventbag_pending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventbagPendingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing view in the
    // order checked.
    missingId: {
      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityEventbagPendingBinding((LinearLayout) rootView, navBarInset, recyclerView,
          statusBarInset, binding_toolbar);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
