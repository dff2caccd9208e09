/*
 * Binds the directory fragment layout: a RelativeLayout root, a ListView, a main content
 * LinearLayout and a no-items TextView. Two included sections are wrapped in their own binding
 * classes, ListControlPanelBinding and SnackbarBinding. bind finds each view by ID, hands the
 * included roots to those classes' bind methods, and throws on the first missing ID. The inflate
 * overloads inflate the layout and then call bind.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

public final class FragmentDirectoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included control panel. Its views are reached through this object, not
   * directly.
   */
  @NonNull
  public final ListControlPanelBinding controlPanel;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final TextView noItems;

  @NonNull
  public final SnackbarBinding snackbar;

  private FragmentDirectoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ListControlPanelBinding controlPanel, @NonNull ListView listView,
      @NonNull LinearLayout mainContent, @NonNull TextView noItems,
      @NonNull SnackbarBinding snackbar) {
    this.rootView = rootView;
    this.controlPanel = controlPanel;
    this.listView = listView;
    this.mainContent = mainContent;
    this.noItems = noItems;
    this.snackbar = snackbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDirectoryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent-derived layout params, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and the manual addView below does the attaching. attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_directory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDirectoryBinding bind(@NonNull View rootView) {
    // Each lookup leaves the labeled block on a missing view, keeping its ID for the error.
    int id;
    missingId: {
      id = R.id.controlPanel;
      // Looked up as a plain View, because its typed children are resolved by the nested binding's
      // own bind.
      View controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups here, so an exception it throws surfaces
      // ahead of any check on listView or later views.
      ListControlPanelBinding binding_controlPanel = ListControlPanelBinding.bind(controlPanel);

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.noItems;
      TextView noItems = ViewBindings.findChildViewById(rootView, id);
      if (noItems == null) {
        break missingId;
      }

      id = R.id.snackbar;
      View snackbar = ViewBindings.findChildViewById(rootView, id);
      if (snackbar == null) {
        break missingId;
      }
      // A missing snackbar root is reported by the error below, but a failure inside its own bind
      // propagates from SnackbarBinding instead.
      SnackbarBinding binding_snackbar = SnackbarBinding.bind(snackbar);

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentDirectoryBinding((RelativeLayout) rootView, binding_controlPanel, listView,
          mainContent, noItems, binding_snackbar);
    }
    // Converts the ID of the first missing view into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
