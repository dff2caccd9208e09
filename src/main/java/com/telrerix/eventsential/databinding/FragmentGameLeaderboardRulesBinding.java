/*
 * Gives callers typed access to a layout whose root is a FrameLayout holding one WebView, so they
 * do not need their own findViewById calls. Both inflate overloads build the hierarchy and then
 * run bind. bind also works on a hierarchy that already exists, and every path ends in the private
 * constructor.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_game_leaderboard_rules. Every listed view is required, so bind either
 * returns a binding with all fields set or throws.
 */
public final class FragmentGameLeaderboardRulesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView rulesWebView;

  private FragmentGameLeaderboardRulesBinding(@NonNull FrameLayout rootView,
      @NonNull WebView rulesWebView) {
    this.rootView = rootView;
    this.rulesWebView = rulesWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameLeaderboardRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameLeaderboardRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout parameters from it, while false keeps the new
    // root detached. Attaching happens below only when asked, so a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_game_leaderboard_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameLeaderboardRulesBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.rulesWebView;
      // findChildViewById searches the root's children and their descendants, but it never matches
      // the root view itself.
      WebView rulesWebView = ViewBindings.findChildViewById(rootView, id);
      if (rulesWebView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new FragmentGameLeaderboardRulesBinding((FrameLayout) rootView, rulesWebView);
    }
    // Java keeps labels and variables in separate namespaces, so this local may reuse the label's
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
