/*
 * Binds a layout whose only bound view is its LinearLayout root. bind does no ID lookups and just
 * casts the given view, so a root of any other type fails with a ClassCastException.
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
 * Binds the views of activity_account_login_magiclink_verify. Every listed view is required, so
 * bind either returns a binding with all fields set or throws.
 */
public final class ActivityAccountLoginMagiclinkVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityAccountLoginMagiclinkVerifyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountLoginMagiclinkVerifyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountLoginMagiclinkVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards, so the returned view
    // is the layout's own root rather than the parent, and that root is what bind casts. parent
    // still supplies the root's layout params. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_account_login_magiclink_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountLoginMagiclinkVerifyBinding bind(@NonNull View rootView) {
    return new ActivityAccountLoginMagiclinkVerifyBinding((LinearLayout) rootView);
  }
}
