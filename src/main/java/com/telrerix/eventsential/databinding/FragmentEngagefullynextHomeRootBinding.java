/*
 * Turns the engagefullynext home root layout into a typed holder. inflate builds the tree and
 * calls bind, which finds seven children by id in a fixed order and stops at the first missing one
 * through a labeled break. The panel child is an included layout, wrapped by
 * EngagefullynextHomePanelBinding.bind, and panelScrollView is cast to the app's
 * LockableScrollView type. The root FrameLayout and descriptionScrollView are distinct views,
 * unlike layouts whose root is itself a scrolling view.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;
import com.telrerix.eventsential.ui.other.LockableScrollView;

/**
 * Binds the views of fragment_engagefullynext_home_root. Every listed view is required, so bind
 * either returns a binding with all fields set or throws. panel is an included layout, exposed
 * through its own binding type.
 */
public final class FragmentEngagefullynextHomeRootBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout only after every child has been found.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * A child found by id, separate from the root; typed as the platform ScrollView, while
   * panelScrollView uses LockableScrollView.
   */
  @NonNull
  public final ScrollView descriptionScrollView;

  @NonNull
  public final Button descriptionToggle;

  @NonNull
  public final ImageView logo;

  /**
   * A nested binding built from the included layout's root view, not the view itself.
   */
  @NonNull
  public final EngagefullynextHomePanelBinding panel;

  @NonNull
  public final TextView panelCloseIndicator;

  /**
   * The lookup result is cast to LockableScrollView, so a plain ScrollView under this id throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LockableScrollView panelScrollView;

  private FragmentEngagefullynextHomeRootBinding(@NonNull FrameLayout rootView,
      @NonNull TextView description, @NonNull ScrollView descriptionScrollView,
      @NonNull Button descriptionToggle, @NonNull ImageView logo,
      @NonNull EngagefullynextHomePanelBinding panel, @NonNull TextView panelCloseIndicator,
      @NonNull LockableScrollView panelScrollView) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionScrollView = descriptionScrollView;
    this.descriptionToggle = descriptionToggle;
    this.logo = logo;
    this.panel = panel;
    this.panelCloseIndicator = panelCloseIndicator;
    this.panelScrollView = panelScrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEngagefullynextHomeRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEngagefullynextHomeRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters; attachToParent true
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_engagefullynext_home_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEngagefullynextHomeRootBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionScrollView;
      ScrollView descriptionScrollView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionScrollView == null) {
        break missingId;
      }

      id = R.id.descriptionToggle;
      Button descriptionToggle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionToggle == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.panel;
      // Found as a plain View because its binding type, not a widget class, is what the holder
      // exposes.
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      // Wraps the panel as soon as its root is found, before panelCloseIndicator and
      // panelScrollView are checked, so this runs even if a later lookup fails.
      EngagefullynextHomePanelBinding binding_panel = EngagefullynextHomePanelBinding.bind(panel);

      id = R.id.panelCloseIndicator;
      TextView panelCloseIndicator = ViewBindings.findChildViewById(rootView, id);
      if (panelCloseIndicator == null) {
        break missingId;
      }

      id = R.id.panelScrollView;
      LockableScrollView panelScrollView = ViewBindings.findChildViewById(rootView, id);
      if (panelScrollView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; description and panelCloseIndicator
      // are both TextViews, so swapping them would still compile.
      return new FragmentEngagefullynextHomeRootBinding((FrameLayout) rootView, description,
          descriptionScrollView, descriptionToggle, logo, binding_panel, panelCloseIndicator,
          panelScrollView);
    }
    // If panelCloseIndicator is absent, id is R.id.panelCloseIndicator and the message names it,
    // even though panel was already bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
