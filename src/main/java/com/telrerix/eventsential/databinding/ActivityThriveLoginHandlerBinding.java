/*
 * Holds typed references to the views of the login handler layout, so callers avoid repeated ID
 * lookups. Instances are made only by bind, which both inflate overloads reach after inflating the
 * layout. bind looks up twelve child views by ID and stops at the first one absent, and it
 * requires the root to be a FrameLayout because it casts it. All fields are final and are set once
 * in the private constructor.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

public final class ActivityThriveLoginHandlerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button goBack;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout mismatchedAccountsErrorContainer;

  @NonNull
  public final LinearLayout mustVerifyEmailErrorContainer;

  @NonNull
  public final Button openEmailApp;

  @NonNull
  public final Button restartApp;

  @NonNull
  public final TextView restartHelp;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final Button terminateHLSession;

  @NonNull
  public final TextView terminateHLSessionHelp;

  @NonNull
  public final TextView verifyHelp;

  /**
   * Only bind calls this, and only after every lookup has found a view, so none of the fields is
   * ever null.
   */
  private ActivityThriveLoginHandlerBinding(@NonNull FrameLayout rootView, @NonNull Button goBack,
      @NonNull LinearLayout loadingContainer, @NonNull TextView message,
      @NonNull LinearLayout mismatchedAccountsErrorContainer,
      @NonNull LinearLayout mustVerifyEmailErrorContainer, @NonNull Button openEmailApp,
      @NonNull Button restartApp, @NonNull TextView restartHelp, @NonNull ProgressBar spinner,
      @NonNull Button terminateHLSession, @NonNull TextView terminateHLSessionHelp,
      @NonNull TextView verifyHelp) {
    this.rootView = rootView;
    this.goBack = goBack;
    this.loadingContainer = loadingContainer;
    this.message = message;
    this.mismatchedAccountsErrorContainer = mismatchedAccountsErrorContainer;
    this.mustVerifyEmailErrorContainer = mustVerifyEmailErrorContainer;
    this.openEmailApp = openEmailApp;
    this.restartApp = restartApp;
    this.restartHelp = restartHelp;
    this.spinner = spinner;
    this.terminateHLSession = terminateHLSession;
    this.terminateHLSessionHelp = terminateHLSessionHelp;
    this.verifyHelp = verifyHelp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThriveLoginHandlerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params for, and the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThriveLoginHandlerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand below. Passing parent still lets
    // the inflater create layout params suited to that parent's type.
    View root = inflater.inflate(R.layout.activity_thrive_login_handler, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a bind failure leaves the view already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityThriveLoginHandlerBinding bind(@NonNull View rootView) {
    // Each lookup leaves the labeled block on a missing view, keeping its ID for the error.
    int id;
    missingId: {
      id = R.id.goBack;
      // The search covers rootView's descendants by ID, and the result is null when no such view
      // exists.
      Button goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.mismatchedAccountsErrorContainer;
      LinearLayout mismatchedAccountsErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (mismatchedAccountsErrorContainer == null) {
        break missingId;
      }

      id = R.id.mustVerifyEmailErrorContainer;
      LinearLayout mustVerifyEmailErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (mustVerifyEmailErrorContainer == null) {
        break missingId;
      }

      id = R.id.openEmailApp;
      Button openEmailApp = ViewBindings.findChildViewById(rootView, id);
      if (openEmailApp == null) {
        break missingId;
      }

      id = R.id.restartApp;
      Button restartApp = ViewBindings.findChildViewById(rootView, id);
      if (restartApp == null) {
        break missingId;
      }

      id = R.id.restartHelp;
      TextView restartHelp = ViewBindings.findChildViewById(rootView, id);
      if (restartHelp == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.terminateHLSession;
      Button terminateHLSession = ViewBindings.findChildViewById(rootView, id);
      if (terminateHLSession == null) {
        break missingId;
      }

      id = R.id.terminateHLSessionHelp;
      TextView terminateHLSessionHelp = ViewBindings.findChildViewById(rootView, id);
      if (terminateHLSessionHelp == null) {
        break missingId;
      }

      id = R.id.verifyHelp;
      TextView verifyHelp = ViewBindings.findChildViewById(rootView, id);
      if (verifyHelp == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views.
      return new ActivityThriveLoginHandlerBinding((FrameLayout) rootView, goBack, loadingContainer,
          message, mismatchedAccountsErrorContainer, mustVerifyEmailErrorContainer, openEmailApp,
          restartApp, restartHelp, spinner, terminateHLSession, terminateHLSessionHelp, verifyHelp);
    }
    // getResourceName gives the full "package:type/entry" form. For example, a missing spinner is
    // reported by its full id resource name, not by the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
