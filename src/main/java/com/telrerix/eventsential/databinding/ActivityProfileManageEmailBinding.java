/*
 * Inflates the activity_profile_manage_email layout and exposes its required views as immutable
 * public fields. Both inflate overloads end in bind, which finds each view by ID beneath the root,
 * wraps the toolbar view in its own binding, and builds the instance only when nothing is missing.
 * The fields include two LinearLayouts and the buttons inside them. This class only binds them and
 * sets no visibility or listeners.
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

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_profile_manage_email. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. toolbar is an included layout, exposed through
 * its own binding type.
 */
public final class ActivityProfileManageEmailBinding implements ViewBinding {
  /**
   * The root passed to bind, returned by getRoot as a LinearLayout. All the public fields were
   * found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final Button pendingDeleteButton;

  @NonNull
  public final LinearLayout pendingEmailOptionsContainer;

  @NonNull
  public final Button pendingResendConfirmationButton;

  @NonNull
  public final TextView status;

  @NonNull
  public final View statusBarInset;

  /**
   * A binding built by ToolbarBinding.bind from the included view with ID toolbar, rather than the
   * raw view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final Button verifiedDeleteButton;

  @NonNull
  public final LinearLayout verifiedEmailOptionsContainer;

  @NonNull
  public final Button verifiedMakePrimaryButton;

  /**
   * Reached only from bind once all twelve lookups have succeeded, so no field is ever null.
   */
  private ActivityProfileManageEmailBinding(@NonNull LinearLayout rootView, @NonNull TextView email,
      @NonNull TextView instructions, @NonNull View navBarInset,
      @NonNull Button pendingDeleteButton, @NonNull LinearLayout pendingEmailOptionsContainer,
      @NonNull Button pendingResendConfirmationButton, @NonNull TextView status,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar,
      @NonNull Button verifiedDeleteButton, @NonNull LinearLayout verifiedEmailOptionsContainer,
      @NonNull Button verifiedMakePrimaryButton) {
    this.rootView = rootView;
    this.email = email;
    this.instructions = instructions;
    this.navBarInset = navBarInset;
    this.pendingDeleteButton = pendingDeleteButton;
    this.pendingEmailOptionsContainer = pendingEmailOptionsContainer;
    this.pendingResendConfirmationButton = pendingResendConfirmationButton;
    this.status = status;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
    this.verifiedDeleteButton = verifiedDeleteButton;
    this.verifiedEmailOptionsContainer = verifiedEmailOptionsContainer;
    this.verifiedMakePrimaryButton = verifiedMakePrimaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileManageEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent-derived layout params. The
    // caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileManageEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the return value is the layout root that bind needs.
    // Attaching happens on the next lines instead, and requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_profile_manage_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileManageEmailBinding bind(@NonNull View rootView) {
    // Set before every search so that, after a break, it names the failed lookup for the error
    // message.
    int id;
    missingId: {
      id = R.id.email;
      // Searches only the descendants of rootView. A null result means the ID is absent and ends
      // the block. A view of another class at this ID fails at this assignment with
      // ClassCastException.
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.pendingDeleteButton;
      Button pendingDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (pendingDeleteButton == null) {
        break missingId;
      }

      id = R.id.pendingEmailOptionsContainer;
      LinearLayout pendingEmailOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingEmailOptionsContainer == null) {
        break missingId;
      }

      id = R.id.pendingResendConfirmationButton;
      Button pendingResendConfirmationButton = ViewBindings.findChildViewById(rootView, id);
      if (pendingResendConfirmationButton == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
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
      // The toolbar is wrapped as soon as it is found. An exception from ToolbarBinding.bind stops
      // this method before the later button lookups.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.verifiedDeleteButton;
      Button verifiedDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (verifiedDeleteButton == null) {
        break missingId;
      }

      id = R.id.verifiedEmailOptionsContainer;
      LinearLayout verifiedEmailOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (verifiedEmailOptionsContainer == null) {
        break missingId;
      }

      id = R.id.verifiedMakePrimaryButton;
      Button verifiedMakePrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (verifiedMakePrimaryButton == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only at this point. A root of any other class passes
      // every lookup and then fails with ClassCastException.
      return new ActivityProfileManageEmailBinding((LinearLayout) rootView, email, instructions,
          navBarInset, pendingDeleteButton, pendingEmailOptionsContainer,
          pendingResendConfirmationButton, status, statusBarInset, binding_toolbar,
          verifiedDeleteButton, verifiedEmailOptionsContainer, verifiedMakePrimaryButton);
    }
    // Reached only by a break. getResourceName turns the stored ID into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
