/*
 * Turns the community layout into a typed holder of its views: inflate builds the view tree and
 * passes its root to bind, which looks up each required child by id and hands the results to the
 * private constructor. A single id variable is shared by every lookup, so when a labeled break
 * leaves the block it still holds the id that failed, and the error can name that view. The parent
 * is never attached during inflation; attaching is a separate step.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_community. Every listed view is required, so bind either returns a
 * binding with all fields set or throws.
 */
public final class FragmentCommunityBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind gets it by casting the passed view, so that
   * view must be a ScrollView or the cast throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button googlePlayBadge;

  @NonNull
  public final Button launchIt;

  @NonNull
  public final ImageView memberCentricLogo;

  @NonNull
  public final TextView promoText;

  private FragmentCommunityBinding(@NonNull ScrollView rootView, @NonNull Button googlePlayBadge,
      @NonNull Button launchIt, @NonNull ImageView memberCentricLogo, @NonNull TextView promoText) {
    this.rootView = rootView;
    this.googlePlayBadge = googlePlayBadge;
    this.launchIt = launchIt;
    this.memberCentricLogo = memberCentricLogo;
    this.promoText = promoText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater use it for the root's layout
    // parameters without adding the view; the addView below does the attaching, so attachToParent
    // true needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.googlePlayBadge;
      Button googlePlayBadge = ViewBindings.findChildViewById(rootView, id);
      if (googlePlayBadge == null) {
        break missingId;
      }

      id = R.id.launchIt;
      Button launchIt = ViewBindings.findChildViewById(rootView, id);
      if (launchIt == null) {
        break missingId;
      }

      id = R.id.memberCentricLogo;
      ImageView memberCentricLogo = ViewBindings.findChildViewById(rootView, id);
      if (memberCentricLogo == null) {
        break missingId;
      }

      id = R.id.promoText;
      TextView promoText = ViewBindings.findChildViewById(rootView, id);
      if (promoText == null) {
        break missingId;
      }

      return new FragmentCommunityBinding((ScrollView) rootView, googlePlayBadge, launchIt,
          memberCentricLogo, promoText);
    }
    // Reached only through a break. For example, if googlePlayBadge is found but launchIt is not,
    // id was last set to R.id.launchIt, so the message names launchIt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
