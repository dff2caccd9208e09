/*
 * Binds a layout whose root LinearLayout is also exposed as container. bind looks up no child IDs
 * and just casts the given view, so a root that is not a LinearLayout throws a ClassCastException.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_apploader. Every listed view is required, so bind either returns a
 * binding with all fields set or throws.
 */
public final class ActivityApploaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  private ActivityApploaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApploaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApploaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root, not the parent, is returned and bound. Attaching
    // then happens by addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_apploader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApploaderBinding bind(@NonNull View rootView) {
    // container and rootView are the same object, so changes made through either show on the
    // other.
    LinearLayout container = (LinearLayout) rootView;

    return new ActivityApploaderBinding((LinearLayout) rootView, container);
  }
}
