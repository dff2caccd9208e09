/*
 * Wraps a layout whose root is itself a ListView, so binding needs no child lookups and has no
 * missing-view error path. inflate creates the list and passes it to bind, which only casts it.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_related_content_list: the list itself is the root.
 */
public final class FragmentRelatedContentListBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  /**
   * Same object as rootView, exposed under a list name so callers do not have to use getRoot for
   * it.
   */
  @NonNull
  public final ListView listView;

  private FragmentRelatedContentListBinding(@NonNull ListView rootView) {
    this.rootView = rootView;
    // Both fields alias the one root view; nothing is searched for.
    this.listView = rootView;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRelatedContentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRelatedContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The new list is attached to parent only when attachToParent is true, and that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_related_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRelatedContentListBinding bind(@NonNull View rootView) {
    // Only a cast happens here. A root that is not a ListView throws ClassCastException, and
    // nothing else is checked.
    return new FragmentRelatedContentListBinding((ListView) rootView);
  }
}
