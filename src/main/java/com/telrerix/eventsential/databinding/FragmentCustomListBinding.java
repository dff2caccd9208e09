/*
 * Builds a typed holder for the custom list layout, one of whose children is an included layout.
 * inflate creates the tree and calls bind; bind finds each child by id in a fixed order and stops
 * at the first missing one through a labeled break. For the included child it finds the root view
 * and wraps it with ListControlPanelBinding.bind, so the holder exposes a nested binding rather
 * than a plain view. The single id variable lets the error name whichever lookup failed.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_custom_list. Every listed view is required, so bind either returns a
 * binding with all fields set or throws. controlPanel is an included layout, exposed through its
 * own binding type.
 */
public final class FragmentCustomListBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to FrameLayout once every child lookup has succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the nested binding produced from the included layout's root, not the raw view.
   */
  @NonNull
  public final ListControlPanelBinding controlPanel;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView noItems;

  private FragmentCustomListBinding(@NonNull FrameLayout rootView,
      @NonNull ListControlPanelBinding controlPanel, @NonNull ListView listView,
      @NonNull TextView noItems) {
    this.rootView = rootView;
    this.controlPanel = controlPanel;
    this.listView = listView;
    this.noItems = noItems;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout parameters; the separate addView
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_custom_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.controlPanel;
      View controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }
      // The nested binding is built immediately after its root is found, before listView and
      // noItems are checked, so it runs even if a later lookup then fails.
      ListControlPanelBinding binding_controlPanel = ListControlPanelBinding.bind(controlPanel);

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.noItems;
      TextView noItems = ViewBindings.findChildViewById(rootView, id);
      if (noItems == null) {
        break missingId;
      }

      return new FragmentCustomListBinding((FrameLayout) rootView, binding_controlPanel, listView,
          noItems);
    }
    // Names the id of the first failed lookup; for example, a missing noItems leaves id at
    // R.id.noItems.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
