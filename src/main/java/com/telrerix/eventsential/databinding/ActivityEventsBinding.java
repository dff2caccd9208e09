/*
 * Gives typed access to the views of activity_events, whose root is a LinearLayout. inflate builds
 * the tree from the layout resource and passes its root to bind. bind looks up fifteen children by
 * id, in alphabetical order of their names, wrapping the included avatar as soon as it is found,
 * and passes them all to the private constructor. The fields are final, so one binding keeps the
 * same views for its lifetime.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_events. Every listed view is required, so bind either returns a
 * binding with all fields set or throws. avatar is an included layout, exposed through its own
 * binding type.
 */
public final class ActivityEventsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accessCode;

  /**
   * Holds the wrapper built by AvatarBinding.bind, not the included view itself.
   */
  @NonNull
  public final AvatarBinding avatar;

  @NonNull
  public final View backgroundColor;

  @NonNull
  public final RecyclerView events;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final Button login;

  @NonNull
  public final Button myOrganizations;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final ImageView noItemsIcon;

  @NonNull
  public final TextView noItemsText;

  @NonNull
  public final ImageView orgLogo;

  @NonNull
  public final Button previewButton;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToggleButton tabPast;

  @NonNull
  public final ToggleButton tabUpcoming;

  private ActivityEventsBinding(@NonNull LinearLayout rootView, @NonNull TextView accessCode,
      @NonNull AvatarBinding avatar, @NonNull View backgroundColor, @NonNull RecyclerView events,
      @NonNull LinearLayout header, @NonNull Button login, @NonNull Button myOrganizations,
      @NonNull View navBarInset, @NonNull ImageView noItemsIcon, @NonNull TextView noItemsText,
      @NonNull ImageView orgLogo, @NonNull Button previewButton, @NonNull View statusBarInset,
      @NonNull ToggleButton tabPast, @NonNull ToggleButton tabUpcoming) {
    this.rootView = rootView;
    this.accessCode = accessCode;
    this.avatar = avatar;
    this.backgroundColor = backgroundColor;
    this.events = events;
    this.header = header;
    this.login = login;
    this.myOrganizations = myOrganizations;
    this.navBarInset = navBarInset;
    this.noItemsIcon = noItemsIcon;
    this.noItemsText = noItemsText;
    this.orgLogo = orgLogo;
    this.previewButton = previewButton;
    this.statusBarInset = statusBarInset;
    this.tabPast = tabPast;
    this.tabUpcoming = tabUpcoming;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so its layout params can be generated, but never attaches there;
    // attaching is the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventsBinding bind(@NonNull View rootView) {
    int id;
    // Every required lookup first stores its id, so leaving the block by break leaves id at the
    // first view found missing. If only login and tabPast were absent, the message would name
    // login, since it is checked earlier.
    missingId: {
      id = R.id.accessCode;
      TextView accessCode = ViewBindings.findChildViewById(rootView, id);
      if (accessCode == null) {
        break missingId;
      }

      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      // The avatar wrapper is created before the remaining lookups; if one of them fails
      // afterwards, this wrapper is discarded and the exception is thrown.
      AvatarBinding binding_avatar = AvatarBinding.bind(avatar);

      id = R.id.backgroundColor;
      View backgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (backgroundColor == null) {
        break missingId;
      }

      id = R.id.events;
      // The variable's type fixes the result type of the lookup, so a view with this id that is
      // not a RecyclerView raises ClassCastException rather than the missing-view error; the same
      // holds for each typed lookup below.
      RecyclerView events = ViewBindings.findChildViewById(rootView, id);
      if (events == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.myOrganizations;
      Button myOrganizations = ViewBindings.findChildViewById(rootView, id);
      if (myOrganizations == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.noItemsIcon;
      ImageView noItemsIcon = ViewBindings.findChildViewById(rootView, id);
      if (noItemsIcon == null) {
        break missingId;
      }

      id = R.id.noItemsText;
      TextView noItemsText = ViewBindings.findChildViewById(rootView, id);
      if (noItemsText == null) {
        break missingId;
      }

      id = R.id.orgLogo;
      ImageView orgLogo = ViewBindings.findChildViewById(rootView, id);
      if (orgLogo == null) {
        break missingId;
      }

      id = R.id.previewButton;
      Button previewButton = ViewBindings.findChildViewById(rootView, id);
      if (previewButton == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      id = R.id.tabPast;
      ToggleButton tabPast = ViewBindings.findChildViewById(rootView, id);
      if (tabPast == null) {
        break missingId;
      }

      id = R.id.tabUpcoming;
      ToggleButton tabUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (tabUpcoming == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Several share a type (three
      // Buttons, two ImageViews, two TextViews, two ToggleButtons), so swapping them would still
      // compile and bind the wrong view. The cast requires a LinearLayout root.
      return new ActivityEventsBinding((LinearLayout) rootView, accessCode, binding_avatar,
          backgroundColor, events, header, login, myOrganizations, navBarInset, noItemsIcon,
          noItemsText, orgLogo, previewButton, statusBarInset, tabPast, tabUpcoming);
    }
    // Only the break path reaches here; getResourceName supplies a readable name for the id kept
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
