package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telrerix.eventsential.R;
import com.telrerix.eventsential.ui.other.ListControlPanel;

/**
 * Binds the views of list_control_panel. Every listed view is required, so bind either returns a
 * binding with all fields set or throws.
 */
public final class ListControlPanelBinding implements ViewBinding {
  @NonNull
  private final ListControlPanel rootView;

  @NonNull
  public final ListControlPanel controlPanel;

  private ListControlPanelBinding(@NonNull ListControlPanel rootView,
      @NonNull ListControlPanel controlPanel) {
    this.rootView = rootView;
    this.controlPanel = controlPanel;
  }

  @Override
  @NonNull
  public ListControlPanel getRoot() {
    return rootView;
  }

  @NonNull
  public static ListControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListControlPanelBinding bind(@NonNull View rootView) {
    ListControlPanel controlPanel = (ListControlPanel) rootView;

    return new ListControlPanelBinding((ListControlPanel) rootView, controlPanel);
  }
}
