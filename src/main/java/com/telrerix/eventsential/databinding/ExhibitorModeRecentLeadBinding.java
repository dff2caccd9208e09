/*
 * Wraps exhibitor_mode_recent_lead, a LinearLayout row that exposes twelve child views. These are
 * texts for name, title, company, timestamp and pendingLabel; images for disclosure and
 * uploadStatus; a nested container; and plain Views for backgroundBottom, backgroundTop, divider
 * and topPadding. inflate passes the inflated root to bind, which resolves the children by id in
 * alphabetical field order. It constructs the holder only if every child is found. The first
 * absent id ends the search and is named in a NullPointerException, and a root that is not a
 * LinearLayout fails the final cast.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of exhibitor_mode_recent_lead. Every listed view is required, so bind either
 * returns a binding with all fields set or throws.
 */
public final class ExhibitorModeRecentLeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * backgroundBottom, backgroundTop, divider and topPadding are typed as plain View, so only View
   * methods such as visibility and background are available on them without a cast.
   */
  @NonNull
  public final View backgroundBottom;

  @NonNull
  public final View backgroundTop;

  @NonNull
  public final TextView company;

  /**
   * container is looked up by id among the row's descendants rather than cast from the root, so it
   * is a LinearLayout distinct from getRoot().
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView disclosure;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView pendingLabel;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topPadding;

  @NonNull
  public final ImageView uploadStatus;

  private ExhibitorModeRecentLeadBinding(@NonNull LinearLayout rootView,
      @NonNull View backgroundBottom, @NonNull View backgroundTop, @NonNull TextView company,
      @NonNull LinearLayout container, @NonNull ImageView disclosure, @NonNull View divider,
      @NonNull TextView name, @NonNull TextView pendingLabel, @NonNull TextView timestamp,
      @NonNull TextView title, @NonNull View topPadding, @NonNull ImageView uploadStatus) {
    this.rootView = rootView;
    this.backgroundBottom = backgroundBottom;
    this.backgroundTop = backgroundTop;
    this.company = company;
    this.container = container;
    this.disclosure = disclosure;
    this.divider = divider;
    this.name = name;
    this.pendingLabel = pendingLabel;
    this.timestamp = timestamp;
    this.title = title;
    this.topPadding = topPadding;
    this.uploadStatus = uploadStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorModeRecentLeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitorModeRecentLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is used only to derive LayoutParams here; whether the row is attached is
    // decided by the addView below.
    View root = inflater.inflate(R.layout.exhibitor_mode_recent_lead, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExhibitorModeRecentLeadBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id so that a break reaches the throw with the failing id; e.g.
    // if every view up to name exists but pendingLabel is missing, the message names pendingLabel,
    // and timestamp, title, topPadding and uploadStatus are never looked up.
    missingId: {
      id = R.id.backgroundBottom;
      View backgroundBottom = ViewBindings.findChildViewById(rootView, id);
      if (backgroundBottom == null) {
        break missingId;
      }

      id = R.id.backgroundTop;
      View backgroundTop = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTop == null) {
        break missingId;
      }

      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.disclosure;
      ImageView disclosure = ViewBindings.findChildViewById(rootView, id);
      if (disclosure == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.pendingLabel;
      TextView pendingLabel = ViewBindings.findChildViewById(rootView, id);
      if (pendingLabel == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topPadding;
      View topPadding = ViewBindings.findChildViewById(rootView, id);
      if (topPadding == null) {
        break missingId;
      }

      id = R.id.uploadStatus;
      ImageView uploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (uploadStatus == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, which is what makes every public
      // field safe to mark NonNull; the LinearLayout cast is the last check that can fail.
      return new ExhibitorModeRecentLeadBinding((LinearLayout) rootView, backgroundBottom,
          backgroundTop, company, container, disclosure, divider, name, pendingLabel, timestamp,
          title, topPadding, uploadStatus);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
