/*
 * Wraps the inflated contact search screen and exposes seven child views, plus the toolbar's
 * binding, as final fields. Both inflate overloads inflate activity_contact_search and pass the
 * root to bind. bind checks eight IDs in order, from instructions through toolbar, and builds the
 * binding only when all of them are present. The first absent ID becomes a NullPointerException
 * that names it.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_contact_search. Every listed view is required, so bind either returns
 * a binding with all fields set or throws. toolbar is an included layout, exposed through its own
 * binding type.
 */
public final class ActivityContactSearchBinding implements ViewBinding {
  /**
   * The layout's top-level LinearLayout, returned by getRoot; every other field is a view found
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final ListView listView;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final TextView noItems;

  @NonNull
  public final Button search;

  @NonNull
  public final EditText searchBox;

  @NonNull
  public final View statusBarInset;

  /**
   * A binding object rather than a View, because the toolbar is an included layout whose children
   * are reached through that binding.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityContactSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView instructions, @NonNull ListView listView, @NonNull View navBarInset,
      @NonNull TextView noItems, @NonNull Button search, @NonNull EditText searchBox,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.instructions = instructions;
    this.listView = listView;
    this.navBarInset = navBarInset;
    this.noItems = noItems;
    this.search = search;
    this.searchBox = searchBox;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  @NonNull
  public static ActivityContactSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root for bind; a given
    // parent only supplies layout parameters, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_contact_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactSearchBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.noItems;
      TextView noItems = ViewBindings.findChildViewById(rootView, id);
      if (noItems == null) {
        break missingId;
      }

      id = R.id.search;
      Button search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchBox;
      EditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      // Found as a plain View so it can be checked like the others, and only then wrapped by
      // ToolbarBinding.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast requires the layout root to be a LinearLayout; it runs only after all eight
      // lookups have succeeded.
      return new ActivityContactSearchBinding((LinearLayout) rootView, instructions, listView,
          navBarInset, noItems, search, searchBox, statusBarInset, binding_toolbar);
    }
    // Example: if searchBox were absent, the checks stop there and id holds R.id.searchBox, whose
    // resource name ends the exception message; statusBarInset and toolbar are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
