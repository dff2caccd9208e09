/*
 * Wraps event_selection_modal, a CardView root that holds close and select buttons, title,
 * description and dateAndLocation texts, and lock and logo images. inflate hands the inflated root
 * to bind. bind finds the seven children by id in a fixed order and builds the holder only when
 * all of them are present. The first missing child stops the search and yields a
 * NullPointerException naming its resource, so later ids are never checked.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of event_selection_modal. Every listed view is required, so bind either returns a
 * binding with all fields set or throws.
 */
public final class EventSelectionModalBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView dateAndLocation;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button select;

  @NonNull
  public final TextView title;

  private EventSelectionModalBinding(@NonNull CardView rootView, @NonNull ImageButton close,
      @NonNull TextView dateAndLocation, @NonNull TextView description, @NonNull ImageView lock,
      @NonNull ImageView logo, @NonNull Button select, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.dateAndLocation = dateAndLocation;
    this.description = description;
    this.lock = lock;
    this.logo = logo;
    this.select = select;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EventSelectionModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventSelectionModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so a non-null parent only provides LayoutParams; attaching is left to
    // the addView call below.
    View root = inflater.inflate(R.layout.event_selection_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventSelectionModalBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup so that after a break it still holds the id that
    // failed; e.g. with close and dateAndLocation present but description absent, the message
    // names description, and lock, logo, select and title are never searched for.
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dateAndLocation;
      TextView dateAndLocation = ViewBindings.findChildViewById(rootView, id);
      if (dateAndLocation == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.select;
      Button select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a non-CardView root whose children are
      // all present fails here with ClassCastException rather than with the missing-view
      // exception.
      return new EventSelectionModalBinding((CardView) rootView, close, dateAndLocation,
          description, lock, logo, select, title);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message names
    // the layout id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
