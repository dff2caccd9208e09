/*
 * Wraps the view tree of the activity_fragmentstub layout in an object whose fields point straight
 * at its required views. Both inflate overloads build the tree and pass it to bind. bind looks the
 * ids up in a fixed order and wraps the toolbar child in a nested ToolbarBinding, then either
 * constructs the object or throws naming the first id it could not find.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_fragmentstub. Every listed view is required, so bind either returns a
 * binding with all fields set or throws. toolbar is an included layout, exposed through its own
 * binding type.
 */
public final class ActivityFragmentstubBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed by cast; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentStub;

  @NonNull
  public final View navBarInset;

  /**
   * Same object as rootView: bind takes it by cast, not by lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityFragmentstubBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentStub, @NonNull View navBarInset, @NonNull LinearLayout root,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.fragmentStub = fragmentStub;
    this.navBarInset = navBarInset;
    this.root = root;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentstubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentstubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so a given parent only shapes the layout params, and the
    // explicit addView below does the attaching; that call throws if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.activity_fragmentstub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentstubBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the first missing id in it for the message
    // after the block.
    missingId: {
      id = R.id.fragmentStub;
      FrameLayout fragmentStub = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStub == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      // findChildViewById searches only beneath rootView, so the root itself is reached by cast; a
      // rootView that is not a LinearLayout throws ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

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
      // The found view goes to ToolbarBinding.bind, which runs before this object is built.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityFragmentstubBinding((LinearLayout) rootView, fragmentStub, navBarInset,
          root, statusBarInset, binding_toolbar);
    }
    // getResourceName gives the package:type/entry form, so a missing toolbar yields a message
    // ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
