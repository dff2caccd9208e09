/*
 * Wraps engagefullynext_home_panel, exposing its root LinearLayout as panelRoot and a nested
 * LinearLayout found by id as dynamicContainer. inflate passes the inflated root to bind. bind
 * resolves the one child id and throws a NullPointerException naming it when it is absent;
 * otherwise it casts the root and builds the holder.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of engagefullynext_home_panel. Every listed view is required, so bind either
 * returns a binding with all fields set or throws.
 */
public final class EngagefullynextHomePanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dynamicContainer;

  @NonNull
  public final LinearLayout panelRoot;

  private EngagefullynextHomePanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dynamicContainer, @NonNull LinearLayout panelRoot) {
    this.rootView = rootView;
    this.dynamicContainer = dynamicContainer;
    this.panelRoot = panelRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EngagefullynextHomePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EngagefullynextHomePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams without being attached to, so attaching stays under the
    // explicit addView below.
    View root = inflater.inflate(R.layout.engagefullynext_home_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EngagefullynextHomePanelBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump past the return to the shared throw; since
    // dynamicContainer is the only lookup, a missing-view failure always names that id.
    missingId: {
      id = R.id.dynamicContainer;
      LinearLayout dynamicContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicContainer == null) {
        break missingId;
      }

      // panelRoot and rootView are the same object, so getRoot() == panelRoot, and a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout panelRoot = (LinearLayout) rootView;

      return new EngagefullynextHomePanelBinding((LinearLayout) rootView, dynamicContainer,
          panelRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
