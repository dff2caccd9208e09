/*
 * Wraps the activity_onboarding_welcome view tree, whose root is a RelativeLayout, in an object
 * with one field per required view. The inflate overloads build that tree and defer to bind, which
 * checks each id in turn and either returns a fully populated binding or throws naming the first
 * absent id. transitionContainer and the private root field are the same view.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_onboarding_welcome. Every listed view is required, so bind either
 * returns a binding with all fields set or throws.
 */
public final class ActivityOnboardingWelcomeBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; bind fills it by casting the view it was given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button login;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final TextView noResults;

  /**
   * Typed as ComposeView; a view with this id but another class makes bind throw
   * ClassCastException at the assignment rather than the missing-view error.
   */
  @NonNull
  public final ComposeView results;

  @NonNull
  public final EditText search;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final RelativeLayout transitionContainer;

  @NonNull
  public final LinearLayout welcomeContainer;

  private ActivityOnboardingWelcomeBinding(@NonNull RelativeLayout rootView, @NonNull Button login,
      @NonNull LinearLayout loginContainer, @NonNull View navBarInset, @NonNull TextView noResults,
      @NonNull ComposeView results, @NonNull EditText search, @NonNull View statusBarInset,
      @NonNull RelativeLayout transitionContainer, @NonNull LinearLayout welcomeContainer) {
    this.rootView = rootView;
    this.login = login;
    this.loginContainer = loginContainer;
    this.navBarInset = navBarInset;
    this.noResults = noResults;
    this.results = results;
    this.search = search;
    this.statusBarInset = statusBarInset;
    this.transitionContainer = transitionContainer;
    this.welcomeContainer = welcomeContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the tree is built detached, and its root's layout params are not derived from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent is, so inflate returns the layout's
    // own root, not the parent, and bind always receives that root; attaching is left to the
    // addView call.
    View root = inflater.inflate(R.layout.activity_onboarding_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id first, so leaving the labelled block early keeps the id of the
    // view that was missing.
    missingId: {
      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.loginContainer;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.noResults;
      TextView noResults = ViewBindings.findChildViewById(rootView, id);
      if (noResults == null) {
        break missingId;
      }

      id = R.id.results;
      ComposeView results = ViewBindings.findChildViewById(rootView, id);
      if (results == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      // transitionContainer is the root view itself, which findChildViewById never returns because
      // it looks only at descendants; the cast replaces a lookup and needs no null check.
      RelativeLayout transitionContainer = (RelativeLayout) rootView;

      id = R.id.welcomeContainer;
      // Checked after the cast, so a root that is not a RelativeLayout fails with
      // ClassCastException before welcomeContainer is looked up.
      LinearLayout welcomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (welcomeContainer == null) {
        break missingId;
      }

      return new ActivityOnboardingWelcomeBinding((RelativeLayout) rootView, login, loginContainer,
          navBarInset, noResults, results, search, statusBarInset, transitionContainer,
          welcomeContainer);
    }
    // Resolves the stored id to its package:id/name form for the message; R.id.search, for
    // example, gives a name ending in id/search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
