/*
 * Gives typed access to the views of activity_exhibitor_mode_note_entry, including the EditText
 * notes. inflate creates the LinearLayout-rooted tree and hands it to bind. bind finds
 * navBarInset, notes, statusBarInset and the included toolbar by id, wraps toolbar in its own
 * binding, and then calls the private constructor.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_exhibitor_mode_note_entry. Every listed view is required, so bind
 * either returns a binding with all fields set or throws. toolbar is an included layout, exposed
 * through its own binding type.
 */
public final class ActivityExhibitorModeNoteEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final EditText notes;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityExhibitorModeNoteEntryBinding(@NonNull LinearLayout rootView,
      @NonNull View navBarInset, @NonNull EditText notes, @NonNull View statusBarInset,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.navBarInset = navBarInset;
    this.notes = notes;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExhibitorModeNoteEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExhibitorModeNoteEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument serves layout params only; the inflater never attaches, and the manual
    // addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_exhibitor_mode_note_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExhibitorModeNoteEntryBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips construction; id then identifies the view whose lookup
    // came back null.
    missingId: {
      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.notes;
      // A view with id notes that is not an EditText fails with ClassCastException at this
      // assignment, before the null check.
      EditText notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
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

      // Casting rootView requires the layout's root to be a LinearLayout.
      return new ActivityExhibitorModeNoteEntryBinding((LinearLayout) rootView, navBarInset, notes,
          statusBarInset, binding_toolbar);
    }
    // getResourceName converts the numeric id into a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
