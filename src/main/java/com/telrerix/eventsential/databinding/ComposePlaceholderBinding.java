/*
 * Wraps compose_placeholder, whose root is a ComposeView, so callers can host Compose content
 * inside a view hierarchy. The inflate overloads inflate the layout and call bind, which casts the
 * root and stores it both as the root and as composeView. No child is looked up, so the only
 * possible failure is a ClassCastException when the view is not a ComposeView.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.telrerix.eventsential.R;

/**
 * Binds the views of compose_placeholder. Every listed view is required, so bind either returns a
 * binding with all fields set or throws.
 */
public final class ComposePlaceholderBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView composeView;

  private ComposePlaceholderBinding(@NonNull ComposeView rootView,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposePlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposePlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that a non-null parent only supplies LayoutParams; the optional
    // attach happens through addView, and bind always gets the inflated root.
    View root = inflater.inflate(R.layout.compose_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposePlaceholderBinding bind(@NonNull View rootView) {
    ComposeView composeView = (ComposeView) rootView;

    return new ComposePlaceholderBinding((ComposeView) rootView, composeView);
  }
}
