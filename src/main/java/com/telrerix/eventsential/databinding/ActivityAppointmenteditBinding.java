/*
 * Inflates or wraps activity_appointmentedit and exposes its ten bound views: the start and end
 * buttons and labels, the title, location and notes fields, the two inset views, and the toolbar.
 * bind checks the IDs one after another inside the missingId block and stops at the first one not
 * found. id always holds the ID being looked up, so the exception message can name it. The root is
 * cast to LinearLayout only after all ten lookups succeed.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_appointmentedit. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. toolbar is an included layout, exposed through
 * its own binding type.
 */
public final class ActivityAppointmenteditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button endButton;

  @NonNull
  public final TextView endLabel;

  @NonNull
  public final EditText location;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final EditText notes;

  @NonNull
  public final Button startButton;

  @NonNull
  public final TextView startLabel;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final EditText title;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityAppointmenteditBinding(@NonNull LinearLayout rootView, @NonNull Button endButton,
      @NonNull TextView endLabel, @NonNull EditText location, @NonNull View navBarInset,
      @NonNull EditText notes, @NonNull Button startButton, @NonNull TextView startLabel,
      @NonNull View statusBarInset, @NonNull EditText title, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.endButton = endButton;
    this.endLabel = endLabel;
    this.location = location;
    this.navBarInset = navBarInset;
    this.notes = notes;
    this.startButton = startButton;
    this.startLabel = startLabel;
    this.statusBarInset = statusBarInset;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppointmenteditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppointmenteditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root instead of the parent, so bind
    // gets the right view. When attachToParent is true, the root is added by hand, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_appointmentedit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppointmenteditBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value is still readable after a break.
    int id;
    missingId: {
      id = R.id.endButton;
      // The lookup's result type comes from the assignment. If the view with this ID is not a
      // Button, the cast fails with a ClassCastException instead of the missing-view error. The
      // same holds for the EditText and TextView lookups below.
      Button endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.endLabel;
      TextView endLabel = ViewBindings.findChildViewById(rootView, id);
      if (endLabel == null) {
        break missingId;
      }

      id = R.id.location;
      EditText location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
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

      id = R.id.startButton;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.startLabel;
      TextView startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      id = R.id.title;
      EditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs only after every other view has been found; it is the last step
      // before the constructor call.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityAppointmenteditBinding((LinearLayout) rootView, endButton, endLabel,
          location, navBarInset, notes, startButton, startLabel, statusBarInset, title,
          binding_toolbar);
    }
    // For example, if notes is absent, endButton through navBarInset are found, the break leaves
    // id at R.id.notes, and the message ends in id/notes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
