/*
 * Wraps the avatar layout, whose root is an AvatarLayout, and exposes that root both through
 * getRoot and as the avatarLayout field. The inflate overloads inflate the layout and pass the
 * root to bind. bind looks up no children, so it can never report a missing id and needs only that
 * the view be an AvatarLayout.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telrerix.eventsential.R;
import com.telrerix.eventsential.ui.other.AvatarLayout;

/**
 * Binds the views of avatar. Every listed view is required, so bind either returns a binding with
 * all fields set or throws.
 */
public final class AvatarBinding implements ViewBinding {
  @NonNull
  private final AvatarLayout rootView;

  @NonNull
  public final AvatarLayout avatarLayout;

  private AvatarBinding(@NonNull AvatarLayout rootView, @NonNull AvatarLayout avatarLayout) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
  }

  @Override
  @NonNull
  public AvatarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for that parent;
    // the view is attached, if at all, only by the explicit addView below.
    View root = inflater.inflate(R.layout.avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarBinding bind(@NonNull View rootView) {
    // Both fields hold the same object, and a view of any other type fails this cast with
    // ClassCastException.
    AvatarLayout avatarLayout = (AvatarLayout) rootView;

    return new AvatarBinding((AvatarLayout) rootView, avatarLayout);
  }
}
