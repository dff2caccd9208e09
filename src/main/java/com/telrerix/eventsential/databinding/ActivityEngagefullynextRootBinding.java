/*
 * Wraps the inflated top-level screen layout and exposes three pieces: an included update bar
 * through its own binding, a bottom navigation view, and a FrameLayout for the main content. Both
 * inflate overloads inflate activity_engagefullynext_root and pass the root to bind. bind checks
 * the three IDs in order and builds the binding only if all are found. Otherwise it throws a
 * NullPointerException that names the first missing ID.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_engagefullynext_root. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. appUpdateBar is an included layout, exposed
 * through its own binding type.
 */
public final class ActivityEngagefullynextRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding for the included update bar layout rather than a View, so the bar's inner views are
   * reached through this object.
   */
  @NonNull
  public final AppUpdateBarBinding appUpdateBar;

  @NonNull
  public final BottomNavigationView bottomBar;

  @NonNull
  public final FrameLayout mainContent;

  private ActivityEngagefullynextRootBinding(@NonNull LinearLayout rootView,
      @NonNull AppUpdateBarBinding appUpdateBar, @NonNull BottomNavigationView bottomBar,
      @NonNull FrameLayout mainContent) {
    this.rootView = rootView;
    this.appUpdateBar = appUpdateBar;
    this.bottomBar = bottomBar;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEngagefullynextRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it;
   * attaching is done explicitly so that bind always receives the inflated root.
   */
  @NonNull
  public static ActivityEngagefullynextRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_engagefullynext_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEngagefullynextRootBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // appUpdateBar is checked first. If it is missing, bottomBar and mainContent are never
      // looked up and the message names appUpdateBar.
      id = R.id.appUpdateBar;
      View appUpdateBar = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateBar == null) {
        break missingId;
      }
      // Wrapped as soon as the view is found; the resulting binding is used only if the two
      // lookups after it also succeed.
      AppUpdateBarBinding binding_appUpdateBar = AppUpdateBarBinding.bind(appUpdateBar);

      id = R.id.bottomBar;
      BottomNavigationView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.mainContent;
      FrameLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and runs after all three lookups
      // succeed.
      return new ActivityEngagefullynextRootBinding((LinearLayout) rootView, binding_appUpdateBar,
          bottomBar, mainContent);
    }
    // id still holds the ID that failed, because each lookup assigned it just before its check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
