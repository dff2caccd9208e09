/*
 * Wraps the activity_org_identity_auth view tree, whose root is a LinearLayout, in a binding with
 * sixteen required child fields. Text entry comes as four TextInputEditText and TextInputLayout
 * pairs, and each part of a pair has its own field. inflate builds the tree and calls bind. bind
 * looks up ids in alphabetical order and nests the toolbar in a ToolbarBinding midway through,
 * then either builds the binding or throws naming the first missing id.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_org_identity_auth. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. toolbar is an included layout, exposed through
 * its own binding type.
 */
public final class ActivityOrgIdentityAuthBinding implements ViewBinding {
  /**
   * The LinearLayout root given to bind; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView disclaimer;

  /**
   * Looked up by its own id, apart from generic1Layout; if either one is missing, bind throws.
   */
  @NonNull
  public final TextInputEditText generic1Input;

  @NonNull
  public final TextInputLayout generic1Layout;

  @NonNull
  public final TextInputEditText generic2Input;

  @NonNull
  public final TextInputLayout generic2Layout;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView title;

  /**
   * A nested binding built from the view found under R.id.toolbar, not a View itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextInputEditText usernameInput;

  @NonNull
  public final TextInputLayout usernameLayout;

  /**
   * Parameters are positional and several share a type, so swapping two TextInputEditText or
   * TextInputLayout arguments at the call in bind would still compile yet bind the wrong views.
   */
  private ActivityOrgIdentityAuthBinding(@NonNull LinearLayout rootView,
      @NonNull TextView disclaimer, @NonNull TextInputEditText generic1Input,
      @NonNull TextInputLayout generic1Layout, @NonNull TextInputEditText generic2Input,
      @NonNull TextInputLayout generic2Layout, @NonNull TextView instructions,
      @NonNull LinearLayout loadingContainer, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull ScrollView scrollView,
      @NonNull View statusBarInset, @NonNull Button submitButton, @NonNull TextView title,
      @NonNull ToolbarBinding toolbar, @NonNull TextInputEditText usernameInput,
      @NonNull TextInputLayout usernameLayout) {
    this.rootView = rootView;
    this.disclaimer = disclaimer;
    this.generic1Input = generic1Input;
    this.generic1Layout = generic1Layout;
    this.generic2Input = generic2Input;
    this.generic2Layout = generic2Layout;
    this.instructions = instructions;
    this.loadingContainer = loadingContainer;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.scrollView = scrollView;
    this.statusBarInset = statusBarInset;
    this.submitButton = submitButton;
    this.title = title;
    this.toolbar = toolbar;
    this.usernameInput = usernameInput;
    this.usernameLayout = usernameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrgIdentityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the tree detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrgIdentityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout's own root even when a parent
    // is given. The parent here only supplies layout params, and the separate addView attaches on
    // request.
    View root = inflater.inflate(R.layout.activity_org_identity_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrgIdentityAuthBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is the success path; every failed check breaks out to the throw, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.generic1Input;
      TextInputEditText generic1Input = ViewBindings.findChildViewById(rootView, id);
      if (generic1Input == null) {
        break missingId;
      }

      id = R.id.generic1Layout;
      TextInputLayout generic1Layout = ViewBindings.findChildViewById(rootView, id);
      if (generic1Layout == null) {
        break missingId;
      }

      id = R.id.generic2Input;
      TextInputEditText generic2Input = ViewBindings.findChildViewById(rootView, id);
      if (generic2Input == null) {
        break missingId;
      }

      id = R.id.generic2Layout;
      TextInputLayout generic2Layout = ViewBindings.findChildViewById(rootView, id);
      if (generic2Layout == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // Like every lookup, this one is typed by the field; a view with this id but a different
      // class throws ClassCastException at this assignment.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs between the toolbar and usernameInput lookups, so anything ToolbarBinding.bind throws
      // surfaces before a missing username field could be reported.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.usernameInput;
      TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      id = R.id.usernameLayout;
      TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast here, so a root other than a
      // LinearLayout throws ClassCastException at the very end.
      return new ActivityOrgIdentityAuthBinding((LinearLayout) rootView, disclaimer, generic1Input,
          generic1Layout, generic2Input, generic2Layout, instructions, loadingContainer,
          passwordInput, passwordLayout, scrollView, statusBarInset, submitButton, title,
          binding_toolbar, usernameInput, usernameLayout);
    }
    // Turns the int id into its package:id/entry name; a missing title, for example, gives a
    // message ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
