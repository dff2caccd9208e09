/*
 * Wraps the inflated business card edit screen and exposes a notes text field, save and cancel
 * buttons, two inset views and the toolbar's binding as final fields. Both inflate overloads
 * inflate activity_eventbag_businesscard_edit and hand the root to bind. bind checks the six IDs
 * in alphabetical order and constructs the binding only when all are present. The first missing ID
 * is reported by resource name in a NullPointerException.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_eventbag_businesscard_edit. Every listed view is required, so bind
 * either returns a binding with all fields set or throws. toolbar is an included layout, exposed
 * through its own binding type.
 */
public final class ActivityEventbagBusinesscardEditBinding implements ViewBinding {
  /**
   * The layout's top-level LinearLayout, returned by getRoot and cast from the View given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final View navBarInset;

  /**
   * The editable notes field; being an EditText, its text is read and changed through this
   * reference for as long as the binding lives.
   */
  @NonNull
  public final EditText notes;

  @NonNull
  public final Button save;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityEventbagBusinesscardEditBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancel, @NonNull View navBarInset, @NonNull EditText notes,
      @NonNull Button save, @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.navBarInset = navBarInset;
    this.notes = notes;
    this.save = save;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventbagBusinesscardEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  @NonNull
  public static ActivityEventbagBusinesscardEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, which bind needs; the
    // addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_eventbag_businesscard_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventbagBusinesscardEditBinding bind(@NonNull View rootView) {
    int id;
    // A failed check breaks out of this block to the throw after it; only a run through all six
    // checks reaches the return.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.notes;
      EditText notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      // The included toolbar is found as a plain View first, so its absence is caught like any
      // other missing ID.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the toolbar view so its children are reached through the binding; this is the last
      // lookup, so no later check can discard it.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast requires the layout root to be a LinearLayout; a root of another type fails here
      // with a ClassCastException.
      return new ActivityEventbagBusinesscardEditBinding((LinearLayout) rootView, cancel,
          navBarInset, notes, save, statusBarInset, binding_toolbar);
    }
    // Example: if save were absent, id holds R.id.save when the block is left, so the message
    // names save, and statusBarInset and toolbar are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
