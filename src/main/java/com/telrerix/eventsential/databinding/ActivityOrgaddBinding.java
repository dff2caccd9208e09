/*
 * Wraps the activity_orgadd view tree, rooted at a LinearLayout, in a binding whose fields point
 * at its nine required parts, with the toolbar held as a nested ToolbarBinding. inflate builds the
 * tree and calls bind, which looks ids up in alphabetical order. It returns a binding only when
 * all of them resolve; otherwise it throws naming the first missing one.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_orgadd. Every listed view is required, so bind either returns a
 * binding with all fields set or throws. toolbar is an included layout, exposed through its own
 * binding type.
 */
public final class ActivityOrgaddBinding implements ViewBinding {
  /**
   * Same view that bind received, cast to LinearLayout and handed out by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final TextView noResults;

  /**
   * Typed as RecyclerView; bind only finds it and sets nothing on it.
   */
  @NonNull
  public final RecyclerView results;

  @NonNull
  public final EditText search;

  @NonNull
  public final LinearLayout searchPane;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityOrgaddBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull LinearLayout container, @NonNull View navBarInset, @NonNull TextView noResults,
      @NonNull RecyclerView results, @NonNull EditText search, @NonNull LinearLayout searchPane,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.container = container;
    this.navBarInset = navBarInset;
    this.noResults = noResults;
    this.results = results;
    this.search = search;
    this.searchPane = searchPane;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrgaddBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate: null parent, attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrgaddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so bind gets the layout's root; when attachToParent is true the
    // root is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_orgadd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrgaddBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in alphabetical id order, and the first null breaks out with its id kept in id.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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
      // Lookups search the whole subtree below rootView, so results may sit at any depth; with a
      // duplicate id, the first match in child order wins.
      RecyclerView results = ViewBindings.findChildViewById(rootView, id);
      if (results == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchPane;
      LinearLayout searchPane = ViewBindings.findChildViewById(rootView, id);
      if (searchPane == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Only reached once the toolbar view exists; its nested binding is made before the outer
      // object.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast to LinearLayout happens only after every check passes, so a wrong root type shows
      // up as ClassCastException, not as a missing-view error.
      return new ActivityOrgaddBinding((LinearLayout) rootView, cancel, container, navBarInset,
          noResults, results, search, searchPane, statusBarInset, binding_toolbar);
    }
    // The message uses the full resource name, for example one ending in id/searchPane when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
