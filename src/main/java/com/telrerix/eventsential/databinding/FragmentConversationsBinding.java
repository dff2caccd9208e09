/*
 * Builds a typed holder for the conversations layout. Inflation goes through the three-argument
 * overload, which creates the tree without attaching it, optionally adds it to the parent, then
 * calls bind. bind resolves compose, listView and noItems in that order, leaving a labeled block
 * at the first one absent, and builds the holder only when all three are present. The shared id
 * variable carries the failing id out of the block for the error message.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_conversations. Every listed view is required, so bind either returns
 * a binding with all fields set or throws.
 */
public final class FragmentConversationsBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, cast to FrameLayout; any other root class fails with
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton compose;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView noItems;

  private FragmentConversationsBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton compose, @NonNull ListView listView,
      @NonNull TextView noItems) {
    this.rootView = rootView;
    this.compose = compose;
    this.listView = listView;
    this.noItems = noItems;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_conversations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.compose;
      // The lookup result is cast to FloatingActionButton at this assignment, so a view of another
      // class under this id throws ClassCastException rather than the missing-view error.
      FloatingActionButton compose = ViewBindings.findChildViewById(rootView, id);
      if (compose == null) {
        break missingId;
      }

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

      return new FragmentConversationsBinding((FrameLayout) rootView, compose, listView, noItems);
    }
    // If compose is present but listView is not, id equals R.id.listView here and the message
    // names listView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
