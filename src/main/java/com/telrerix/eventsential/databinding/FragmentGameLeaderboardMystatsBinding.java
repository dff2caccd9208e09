/*
 * Binds the leaderboard personal stats screen: a header with background, photo, name, rank and
 * points, a grid of activity tiles, and separate login and error cards, all under a ScrollView
 * root. Both inflate overloads inflate the layout and pass the root to bind. bind resolves every
 * id in turn and throws, naming the first one absent. The six activity tiles are includes of one
 * layout, each wrapped in its own instance of the same binding type.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_game_leaderboard_mystats. Every listed view is required, so bind
 * either returns a binding with all fields set or throws. activity1, activity2, activity3,
 * activity4, activity5, activity6 are included layouts, exposed through their own binding types.
 */
public final class FragmentGameLeaderboardMystatsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final GridLayout activities;

  /**
   * activity1 through activity6 share one binding type, so their inner views have the same field
   * names and are told apart only by which of these fields holds them.
   */
  @NonNull
  public final GameLeaderboardActivityBinding activity1;

  @NonNull
  public final GameLeaderboardActivityBinding activity2;

  @NonNull
  public final GameLeaderboardActivityBinding activity3;

  @NonNull
  public final GameLeaderboardActivityBinding activity4;

  @NonNull
  public final GameLeaderboardActivityBinding activity5;

  @NonNull
  public final GameLeaderboardActivityBinding activity6;

  @NonNull
  public final TextView activityLabel;

  /**
   * Both errorCard and loginCard are always bound, so choosing which one shows is up to the
   * caller, through visibility or similar state.
   */
  @NonNull
  public final CardView errorCard;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final ImageView headerBackground;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final CardView loginCard;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final TextView points;

  @NonNull
  public final TextView rank;

  private FragmentGameLeaderboardMystatsBinding(@NonNull ScrollView rootView,
      @NonNull GridLayout activities, @NonNull GameLeaderboardActivityBinding activity1,
      @NonNull GameLeaderboardActivityBinding activity2,
      @NonNull GameLeaderboardActivityBinding activity3,
      @NonNull GameLeaderboardActivityBinding activity4,
      @NonNull GameLeaderboardActivityBinding activity5,
      @NonNull GameLeaderboardActivityBinding activity6, @NonNull TextView activityLabel,
      @NonNull CardView errorCard, @NonNull TextView errorMessage, @NonNull FrameLayout header,
      @NonNull ImageView headerBackground, @NonNull Button loginButton, @NonNull CardView loginCard,
      @NonNull TextView name, @NonNull ImageView photo, @NonNull TextView points,
      @NonNull TextView rank) {
    this.rootView = rootView;
    this.activities = activities;
    this.activity1 = activity1;
    this.activity2 = activity2;
    this.activity3 = activity3;
    this.activity4 = activity4;
    this.activity5 = activity5;
    this.activity6 = activity6;
    this.activityLabel = activityLabel;
    this.errorCard = errorCard;
    this.errorMessage = errorMessage;
    this.header = header;
    this.headerBackground = headerBackground;
    this.loginButton = loginButton;
    this.loginCard = loginCard;
    this.name = name;
    this.photo = photo;
    this.points = points;
    this.rank = rank;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameLeaderboardMystatsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the ScrollView root without parent-derived layout params and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameLeaderboardMystatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated ScrollView as the return value, since bind casts it; addView below
    // attaches it only when asked and fails on a null parent.
    View root = inflater.inflate(R.layout.fragment_game_leaderboard_mystats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameLeaderboardMystatsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being sought, so a break from any check below reports that view; lookups
    // after the first miss are never attempted.
    missingId: {
      id = R.id.activities;
      GridLayout activities = ViewBindings.findChildViewById(rootView, id);
      if (activities == null) {
        break missingId;
      }

      id = R.id.activity1;
      // Each include is found as a plain View first, and the null check comes before wrapping it
      // so that a missing tile reports its own id, such as R.id.activity1.
      View activity1 = ViewBindings.findChildViewById(rootView, id);
      if (activity1 == null) {
        break missingId;
      }
      // A new binding is built per tile from that tile's root, so the six bindings do not share
      // views even though they share a type.
      GameLeaderboardActivityBinding binding_activity1 = GameLeaderboardActivityBinding.bind(
          activity1);

      id = R.id.activity2;
      View activity2 = ViewBindings.findChildViewById(rootView, id);
      if (activity2 == null) {
        break missingId;
      }
      GameLeaderboardActivityBinding binding_activity2 = GameLeaderboardActivityBinding.bind(
          activity2);

      id = R.id.activity3;
      View activity3 = ViewBindings.findChildViewById(rootView, id);
      if (activity3 == null) {
        break missingId;
      }
      GameLeaderboardActivityBinding binding_activity3 = GameLeaderboardActivityBinding.bind(
          activity3);

      id = R.id.activity4;
      View activity4 = ViewBindings.findChildViewById(rootView, id);
      if (activity4 == null) {
        break missingId;
      }
      GameLeaderboardActivityBinding binding_activity4 = GameLeaderboardActivityBinding.bind(
          activity4);

      id = R.id.activity5;
      View activity5 = ViewBindings.findChildViewById(rootView, id);
      if (activity5 == null) {
        break missingId;
      }
      GameLeaderboardActivityBinding binding_activity5 = GameLeaderboardActivityBinding.bind(
          activity5);

      id = R.id.activity6;
      View activity6 = ViewBindings.findChildViewById(rootView, id);
      if (activity6 == null) {
        break missingId;
      }
      GameLeaderboardActivityBinding binding_activity6 = GameLeaderboardActivityBinding.bind(
          activity6);

      id = R.id.activityLabel;
      TextView activityLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityLabel == null) {
        break missingId;
      }

      id = R.id.errorCard;
      CardView errorCard = ViewBindings.findChildViewById(rootView, id);
      if (errorCard == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is a FrameLayout found by id, distinct from the ScrollView root.
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      ImageView headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginCard;
      CardView loginCard = ViewBindings.findChildViewById(rootView, id);
      if (loginCard == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.rank;
      TextView rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      // Every lookup has succeeded here; the cast to ScrollView matches getRoot's declared type
      // and throws ClassCastException for any other top element.
      return new FragmentGameLeaderboardMystatsBinding((ScrollView) rootView, activities,
          binding_activity1, binding_activity2, binding_activity3, binding_activity4,
          binding_activity5, binding_activity6, activityLabel, errorCard, errorMessage, header,
          headerBackground, loginButton, loginCard, name, photo, points, rank);
    }
    // If R.id.activity4 were absent, activity1 to activity3 would already be bound, id would hold
    // R.id.activity4, and the message would end with a package:id/activity4 name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
