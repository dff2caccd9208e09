/*
 * Gives typed access to the views of activity_eventselection, whose root is a FrameLayout. inflate
 * creates the tree and delegates to bind. bind requires modal, navBarInset and statusBarInset,
 * wraps the included modal in its own binding, and accepts backdrop whether or not it exists.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_eventselection. A missing required view makes bind throw; backdrop
 * may be null, being absent from some layout variants. modal is an included layout, exposed through
 * its own binding type.
 */
public final class ActivityEventselectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @Nullable
  public final View backdrop;

  @NonNull
  public final EventSelectionModalBinding modal;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final View statusBarInset;

  private ActivityEventselectionBinding(@NonNull FrameLayout rootView, @Nullable View backdrop,
      @NonNull EventSelectionModalBinding modal, @NonNull View navBarInset,
      @NonNull FrameLayout root, @NonNull View statusBarInset) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.modal = modal;
    this.navBarInset = navBarInset;
    this.root = root;
    this.statusBarInset = statusBarInset;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventselectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_eventselection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Parent is used only for layout params unless attachToParent is true, which then needs it to
    // be non-null.
    return bind(root);
  }

  @NonNull
  public static ActivityEventselectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up without touching id and with no null check, so a missing backdrop neither throws
      // nor changes which id a later failure reports.
      View backdrop = ViewBindings.findChildViewById(rootView, R.id.backdrop);

      id = R.id.modal;
      View modal = ViewBindings.findChildViewById(rootView, id);
      if (modal == null) {
        break missingId;
      }
      EventSelectionModalBinding binding_modal = EventSelectionModalBinding.bind(modal);

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      // root is taken by casting rootView rather than by lookup, so the root and rootView fields
      // hold the same FrameLayout.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      // Construction happens only after all three required lookups have succeeded.
      return new ActivityEventselectionBinding((FrameLayout) rootView, backdrop, binding_modal,
          navBarInset, root, statusBarInset);
    }
    // The id here is the last one assigned before the break: modal, navBarInset or statusBarInset,
    // never backdrop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
