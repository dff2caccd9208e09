/*
 * Binds the event details screen's title, logo, date and location, description and info sections
 * to typed fields under a ScrollView root. The inflate overloads inflate the layout and call bind.
 * bind treats most ids as required and throws at the first absent one. Three lookups are tolerated
 * when they return nothing and are stored as null, so code using those fields must check them
 * first.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_eventdetails. A missing required view makes bind throw;
 * eventInfoContainer, more, secondaryPhoto may be null, being absent from some layout variants.
 */
public final class FragmentEventdetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dateAndLocation;

  @NonNull
  public final TextView description;

  /**
   * This is null when the inflated layout has no view with this id, so callers must test it before
   * use.
   */
  @Nullable
  public final LinearLayout eventInfoContainer;

  @NonNull
  public final TextView eventInfoHeader;

  @NonNull
  public final LinearLayout innerContainer;

  @NonNull
  public final ImageView logo;

  /**
   * This is nullable like eventInfoContainer; any listener set on it has to be guarded by a null
   * check.
   */
  @Nullable
  public final Button more;

  @Nullable
  public final ImageView secondaryPhoto;

  @NonNull
  public final TextView title;

  private FragmentEventdetailsBinding(@NonNull ScrollView rootView,
      @NonNull TextView dateAndLocation, @NonNull TextView description,
      @Nullable LinearLayout eventInfoContainer, @NonNull TextView eventInfoHeader,
      @NonNull LinearLayout innerContainer, @NonNull ImageView logo, @Nullable Button more,
      @Nullable ImageView secondaryPhoto, @NonNull TextView title) {
    this.rootView = rootView;
    this.dateAndLocation = dateAndLocation;
    this.description = description;
    this.eventInfoContainer = eventInfoContainer;
    this.eventInfoHeader = eventInfoHeader;
    this.innerContainer = innerContainer;
    this.logo = logo;
    this.more = more;
    this.secondaryPhoto = secondaryPhoto;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventdetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent and false, so the returned root is unattached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventdetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated ScrollView is returned for bind; addView below
    // does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_eventdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventdetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup sets id before searching, so the throw after the block always names the
    // view that broke out.
    missingId: {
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

      // This optional lookup does not update id because a null result never breaks out; id keeps
      // the last required id, here R.id.description, which is harmless since no throw can follow
      // from this line.
      LinearLayout eventInfoContainer = ViewBindings.findChildViewById(rootView,
          R.id.eventInfoContainer);

      id = R.id.eventInfoHeader;
      TextView eventInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoHeader == null) {
        break missingId;
      }

      id = R.id.innerContainer;
      LinearLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      Button more = ViewBindings.findChildViewById(rootView, R.id.more);

      // A null here is simply stored; only the required lookups around it can end binding early.
      ImageView secondaryPhoto = ViewBindings.findChildViewById(rootView, R.id.secondaryPhoto);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ScrollView, which matches getRoot's return type; a differently typed
      // top element fails here with ClassCastException.
      return new FragmentEventdetailsBinding((ScrollView) rootView, dateAndLocation, description,
          eventInfoContainer, eventInfoHeader, innerContainer, logo, more, secondaryPhoto, title);
    }
    // If R.id.logo were absent, id would equal R.id.logo at the break, giving the prefix followed
    // by a package:id/logo name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
