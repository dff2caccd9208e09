/*
 * Holds typed references to the views of the activity_error_fatal layout so callers can reach them
 * without doing their own id lookups. inflate builds the layout and hands its root to bind, and
 * bind can also be called on a root that was inflated elsewhere. bind resolves each required child
 * in a fixed order and only then calls the private constructor. As a result, an instance exists
 * only when every view was found, and otherwise a NullPointerException names the first missing id.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

@SuppressWarnings("unused")
public final class ActivityErrorFatalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final LinearLayout bodyTextContainer;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final Button okButton;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final TextView title;

  private ActivityErrorFatalBinding(@NonNull RelativeLayout rootView, @NonNull TextView body,
      @NonNull LinearLayout bodyTextContainer, @NonNull RelativeLayout footer,
      @NonNull View navBarInset, @NonNull Button okButton, @NonNull View statusBarInset,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.bodyTextContainer = bodyTextContainer;
    this.footer = footer;
    this.navBarInset = navBarInset;
    this.okButton = okButton;
    this.statusBarInset = statusBarInset;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorFatalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorFatalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build matching layout params, and
    // attaching is left to the next step. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_error_fatal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorFatalBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each break skips the return and leaves id at the lookup that failed. Because the lookups run
    // in a fixed order, only the first missing view is reported.
    missingId: {
      id = R.id.body;
      // If a view with this id exists but is not a TextView, the implicit generic cast fails here
      // with ClassCastException instead of taking the missing-id path.
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bodyTextContainer;
      LinearLayout bodyTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextContainer == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout. This cast runs only after every child lookup has
      // succeeded.
      return new ActivityErrorFatalBinding((RelativeLayout) rootView, body, bodyTextContainer,
          footer, navBarInset, okButton, statusBarInset, title);
    }
    // getResourceName returns the package:type/entry form. For example, if okButton is absent the
    // message ends with com.telrerix.eventsential:id/okButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
