/*
 * Wraps the app_update_bar layout in a holder that exposes its Button, its close ImageButton and
 * its root LinearLayout as typed fields. Both inflate overloads inflate the layout and pass the
 * root to bind. bind looks up each child by id and throws if one is absent. Callers can also call
 * bind directly on a view that is already inflated.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of app_update_bar. Every listed view is required, so bind either returns a
 * binding with all fields set or throws.
 */
public final class AppUpdateBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final LinearLayout container;

  private AppUpdateBarBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageButton close, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.button = button;
    this.close = close;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppUpdateBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply matching LayoutParams;
    // attachment, when requested, is done separately by addView, so bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.app_update_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdateBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id is reassigned before each one, so a break leaves id
    // holding the first missing view; e.g. with button present but close absent, the thrown
    // message carries close's resource name.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // container is the root itself rather than a child lookup, so it can never be missing, but
      // rootView must be a LinearLayout or this cast throws ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      return new AppUpdateBarBinding((LinearLayout) rootView, button, close, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
