/*
 * Inflates the activity_socialnetwork_config layout and binds its required input fields, buttons,
 * text and image views to immutable public fields. inflate creates the tree without attaching it,
 * attaches it to a parent only on request, and then calls bind. bind checks each ID under the root
 * in a fixed order and wraps the toolbar in its own binding. It constructs the object only when
 * every view exists, otherwise it throws with the name of the first missing ID.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_socialnetwork_config. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. toolbar is an included layout, exposed through
 * its own binding type.
 */
public final class ActivitySocialnetworkConfigBinding implements ViewBinding {
  /**
   * The view bind was given. getRoot returns it, and every field below was located among its
   * descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final EditText displayNameInput;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final Button submitButton;

  /**
   * Stores ToolbarBinding's result for the included view with ID toolbar, so toolbar children are
   * reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView usernameHelp;

  @NonNull
  public final Button usernameHelpButton;

  @NonNull
  public final EditText usernameInput;

  /**
   * Only bind calls this, after each of its lookups has produced a non-null view.
   */
  private ActivitySocialnetworkConfigBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button deleteButton,
      @NonNull EditText displayNameInput, @NonNull TextView instructions, @NonNull ImageView logo,
      @NonNull View navBarInset, @NonNull View statusBarInset, @NonNull Button submitButton,
      @NonNull ToolbarBinding toolbar, @NonNull TextView usernameHelp,
      @NonNull Button usernameHelpButton, @NonNull EditText usernameInput) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.displayNameInput = displayNameInput;
    this.instructions = instructions;
    this.logo = logo;
    this.navBarInset = navBarInset;
    this.statusBarInset = statusBarInset;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.usernameHelp = usernameHelp;
    this.usernameHelpButton = usernameHelpButton;
    this.usernameInput = usernameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySocialnetworkConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies a null parent and no attachment, leaving placement and layout params to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySocialnetworkConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from the
    // parent while still returning the layout root, which bind needs. Attaching with a null parent
    // would throw NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_socialnetwork_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySocialnetworkConfigBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break it identifies the view that was missing.
    int id;
    missingId: {
      id = R.id.cancelButton;
      // The generic lookup returns null when no descendant has the ID, which breaks to the throw.
      // A view of another class at the ID throws ClassCastException at this assignment instead.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The order is alphabetical by field, and the first absent view ends the search. If
      // deleteButton and logo were both missing, the message would name deleteButton.
      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.displayNameInput;
      EditText displayNameInput = ViewBindings.findChildViewById(rootView, id);
      if (displayNameInput == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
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

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the included toolbar before the last three lookups. An exception thrown inside
      // ToolbarBinding.bind propagates unchanged.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.usernameHelp;
      TextView usernameHelp = ViewBindings.findChildViewById(rootView, id);
      if (usernameHelp == null) {
        break missingId;
      }

      id = R.id.usernameHelpButton;
      Button usernameHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (usernameHelpButton == null) {
        break missingId;
      }

      id = R.id.usernameInput;
      EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // The LinearLayout cast of rootView runs only after every view was found. A root of another
      // class gets past the lookups and then fails here with ClassCastException.
      return new ActivitySocialnetworkConfigBinding((LinearLayout) rootView, cancelButton,
          deleteButton, displayNameInput, instructions, logo, navBarInset, statusBarInset,
          submitButton, binding_toolbar, usernameHelp, usernameHelpButton, usernameInput);
    }
    // Only a break reaches this point. The numeric ID becomes a package:type/entry resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
