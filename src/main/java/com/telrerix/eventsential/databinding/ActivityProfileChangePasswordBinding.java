/*
 * Wraps the activity_profile_change_password view tree, a LinearLayout root, in a binding with
 * fourteen required fields. The fields form three groups, old, new and new-confirm, each an input,
 * its layout and a note held separately, plus two buttons, two inset views and a nested
 * ToolbarBinding. inflate builds the tree and calls bind, which checks ids alphabetically and
 * either builds the binding or throws with the first missing id.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_profile_change_password. Every listed view is required, so bind
 * either returns a binding with all fields set or throws. toolbar is an included layout, exposed
 * through its own binding type.
 */
public final class ActivityProfileChangePasswordBinding implements ViewBinding {
  /**
   * The view bind was given, narrowed to LinearLayout and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final View navBarInset;

  /**
   * Found by its own id, separately from newPassConfirmLayout; both must exist for bind to
   * succeed.
   */
  @NonNull
  public final TextInputEditText newPassConfirmInput;

  @NonNull
  public final TextInputLayout newPassConfirmLayout;

  @NonNull
  public final TextView newPassConfirmNote;

  @NonNull
  public final TextInputEditText newPassInput;

  @NonNull
  public final TextInputLayout newPassLayout;

  @NonNull
  public final TextView newPassNote;

  @NonNull
  public final TextInputEditText oldPassInput;

  @NonNull
  public final TextInputLayout oldPassLayout;

  @NonNull
  public final TextView oldPassNote;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Parameters are positional, with three each of TextInputEditText, TextInputLayout and TextView.
   * A swap between same-typed ones at the call in bind still compiles but crosses fields.
   */
  private ActivityProfileChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button changePasswordButton, @NonNull View navBarInset,
      @NonNull TextInputEditText newPassConfirmInput, @NonNull TextInputLayout newPassConfirmLayout,
      @NonNull TextView newPassConfirmNote, @NonNull TextInputEditText newPassInput,
      @NonNull TextInputLayout newPassLayout, @NonNull TextView newPassNote,
      @NonNull TextInputEditText oldPassInput, @NonNull TextInputLayout oldPassLayout,
      @NonNull TextView oldPassNote, @NonNull Button resetPasswordButton,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.changePasswordButton = changePasswordButton;
    this.navBarInset = navBarInset;
    this.newPassConfirmInput = newPassConfirmInput;
    this.newPassConfirmLayout = newPassConfirmLayout;
    this.newPassConfirmNote = newPassConfirmNote;
    this.newPassInput = newPassInput;
    this.newPassLayout = newPassLayout;
    this.newPassNote = newPassNote;
    this.oldPassInput = oldPassInput;
    this.oldPassLayout = oldPassLayout;
    this.oldPassNote = oldPassNote;
    this.resetPasswordButton = resetPasswordButton;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: null parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so the value returned is the layout root that bind needs;
    // passing a parent still gives the root that parent's kind of layout params. addView then
    // attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // Success path inside a labelled block: any failed lookup breaks out with id still set to that
    // lookup's id.
    missingId: {
      id = R.id.changePasswordButton;
      Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.newPassConfirmInput;
      // Because lookups go in alphabetical order, the confirm group is checked before the new and
      // old groups; if several views are missing, only the first in this order is reported.
      TextInputEditText newPassConfirmInput = ViewBindings.findChildViewById(rootView, id);
      if (newPassConfirmInput == null) {
        break missingId;
      }

      id = R.id.newPassConfirmLayout;
      TextInputLayout newPassConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPassConfirmLayout == null) {
        break missingId;
      }

      id = R.id.newPassConfirmNote;
      TextView newPassConfirmNote = ViewBindings.findChildViewById(rootView, id);
      if (newPassConfirmNote == null) {
        break missingId;
      }

      id = R.id.newPassInput;
      TextInputEditText newPassInput = ViewBindings.findChildViewById(rootView, id);
      if (newPassInput == null) {
        break missingId;
      }

      id = R.id.newPassLayout;
      TextInputLayout newPassLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPassLayout == null) {
        break missingId;
      }

      id = R.id.newPassNote;
      TextView newPassNote = ViewBindings.findChildViewById(rootView, id);
      if (newPassNote == null) {
        break missingId;
      }

      id = R.id.oldPassInput;
      TextInputEditText oldPassInput = ViewBindings.findChildViewById(rootView, id);
      if (oldPassInput == null) {
        break missingId;
      }

      id = R.id.oldPassLayout;
      TextInputLayout oldPassLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldPassLayout == null) {
        break missingId;
      }

      id = R.id.oldPassNote;
      TextView oldPassNote = ViewBindings.findChildViewById(rootView, id);
      if (oldPassNote == null) {
        break missingId;
      }

      id = R.id.resetPasswordButton;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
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
      // Nested binding made from the toolbar view, the last lookup before the object is built.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root is cast only after all fourteen lookups pass; a root that is not a LinearLayout
      // throws ClassCastException here instead of the missing-view message.
      return new ActivityProfileChangePasswordBinding((LinearLayout) rootView, changePasswordButton,
          navBarInset, newPassConfirmInput, newPassConfirmLayout, newPassConfirmNote, newPassInput,
          newPassLayout, newPassNote, oldPassInput, oldPassLayout, oldPassNote, resetPasswordButton,
          statusBarInset, binding_toolbar);
    }
    // Maps the stored id to its package:id/entry name; a missing oldPassNote, for example, gives a
    // message ending in id/oldPassNote.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
