/*
 * Gives typed access to the views of the game_leaderboard_activity layout, whose root is a card.
 * Both inflate overloads end in bind, which checks the required ids in a fixed order (count, icon,
 * label, score) and builds the binding only when every one is present. The fields are final and
 * never reassigned after construction.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of game_leaderboard_activity. Every listed view is required, so bind either
 * returns a binding with all fields set or throws.
 */
public final class GameLeaderboardActivityBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView score;

  private GameLeaderboardActivityBinding(@NonNull CardView rootView, @NonNull TextView count,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull TextView score) {
    this.rootView = rootView;
    this.count = count;
    this.icon = icon;
    this.label = label;
    this.score = score;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GameLeaderboardActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameLeaderboardActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachment off so that bind gets the card root itself; when
    // attachment is wanted, the root is added to parent on the next step.
    View root = inflater.inflate(R.layout.game_leaderboard_activity, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; the one-argument overload never gets
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameLeaderboardActivityBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with id holding that view's id, so checking stops at
    // the first absent view.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      // The root is cast to CardView; a layout whose root is another type would throw
      // ClassCastException here.
      return new GameLeaderboardActivityBinding((CardView) rootView, count, icon, label, score);
    }
    // The id is turned into its resource name so the exception message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
