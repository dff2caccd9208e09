/*
 * Binds a layout rooted in a FrameLayout with a floating action button, a TextView and a
 * RecyclerView, exposing each as a typed field. inflate builds the hierarchy and passes it to
 * bind. bind looks up add, noItems and orgs in that order, reports the first one absent, and
 * otherwise constructs the binding.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_myorgs. Every listed view is required, so bind either returns a
 * binding with all fields set or throws.
 */
public final class FragmentMyorgsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the Material FloatingActionButton, so the view under R.id.add must be that class or a
   * subclass for the lookup's cast to succeed.
   */
  @NonNull
  public final FloatingActionButton add;

  @NonNull
  public final TextView noItems;

  @NonNull
  public final RecyclerView orgs;

  private FragmentMyorgsBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionButton add,
      @NonNull TextView noItems, @NonNull RecyclerView orgs) {
    this.rootView = rootView;
    this.add = add;
    this.noItems = noItems;
    this.orgs = orgs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyorgsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyorgsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout parameters here; the root joins parent through addView when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_myorgs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyorgsBinding bind(@NonNull View rootView) {
    // Each step stores its id before searching, so whichever lookup breaks out leaves its own id
    // here for the error message.
    int id;
    missingId: {
      id = R.id.add;
      FloatingActionButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.noItems;
      TextView noItems = ViewBindings.findChildViewById(rootView, id);
      if (noItems == null) {
        break missingId;
      }

      id = R.id.orgs;
      RecyclerView orgs = ViewBindings.findChildViewById(rootView, id);
      if (orgs == null) {
        break missingId;
      }

      // The root is cast, not looked up, because findChildViewById never matches the root; a root
      // that is not a FrameLayout throws ClassCastException.
      return new FragmentMyorgsBinding((FrameLayout) rootView, add, noItems, orgs);
    }
    // Example: with add and noItems present but R.id.orgs absent, id is R.id.orgs at the break, so
    // the message names that resource. getResourceName turns the int id into its
    // package:type/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
