/*
 * Gives typed access to a hierarchy rooted in a FrameLayout: an error LinearLayout, an included
 * footer, a ListView and a ProgressBar. inflate builds the views and passes the root to bind. bind
 * looks up each view in a fixed order. For the footer, it hands the view it found to the footer's
 * own binding type before it checks the remaining views.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_help. Every listed view is required, so bind either returns a binding
 * with all fields set or throws. errorFooter is an included layout, exposed through its own binding
 * type.
 */
public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout error;

  /**
   * Holds a nested binding rather than a raw View, built from the view found under
   * R.id.errorFooter, so callers reach the footer's children through it.
   */
  @NonNull
  public final ListitemHelpFooterBinding errorFooter;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ProgressBar progress;

  private FragmentHelpBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout error,
      @NonNull ListitemHelpFooterBinding errorFooter, @NonNull ListView listView,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.error = error;
    this.errorFooter = errorFooter;
    this.listView = listView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the root is added to it below just when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // bind keeps the most recently tried id in id, so a break from any lookup leaves the absent
    // view's id there for the message at the end.
    int id;
    missingId: {
      id = R.id.error;
      LinearLayout error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.errorFooter;
      // The footer is fetched as a plain View because only the nested binding needs its type. Its
      // bind runs before listView and progress are checked, so any failure inside it surfaces
      // before those lookups.
      View errorFooter = ViewBindings.findChildViewById(rootView, id);
      if (errorFooter == null) {
        break missingId;
      }
      ListitemHelpFooterBinding binding_errorFooter = ListitemHelpFooterBinding.bind(errorFooter);

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new FragmentHelpBinding((FrameLayout) rootView, error, binding_errorFooter, listView,
          progress);
    }
    // For example, if error and errorFooter are found but R.id.listView is not, the break leaves
    // id equal to R.id.listView. The exception message then ends with that id's full resource
    // name, and progress is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
