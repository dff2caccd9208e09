/*
 * Wraps fragment_appointment_attendee_dashboard, a FrameLayout root that holds a ComposeView and
 * an included control panel. bind finds composeView, then the controlPanel view, and passes that
 * view to ListControlPanelBinding.bind so the panel's own children are resolved by that type. A
 * missing composeView or controlPanel is reported here by resource name. Anything the nested bind
 * throws propagates to the caller and does not go through the missing-id throw.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_appointment_attendee_dashboard. Every listed view is required, so
 * bind either returns a binding with all fields set or throws. controlPanel is an included layout,
 * exposed through its own binding type.
 */
public final class FragmentAppointmentAttendeeDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ListControlPanelBinding controlPanel;

  private FragmentAppointmentAttendeeDashboardBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView composeView, @NonNull ListControlPanelBinding controlPanel) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.controlPanel = controlPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppointmentAttendeeDashboardBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppointmentAttendeeDashboardBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes the root's LayoutParams here; the addView below is the sole
    // attach step.
    View root = inflater.inflate(R.layout.fragment_appointment_attendee_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentAttendeeDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.controlPanel;
      // Looked up as a plain View because only its presence is checked here; typed access to the
      // included panel comes from wrapping it next.
      View controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }
      // The nested bind runs only after controlPanel is known to be non-null, and the field keeps
      // its result rather than the raw view.
      ListControlPanelBinding binding_controlPanel = ListControlPanelBinding.bind(controlPanel);

      return new FragmentAppointmentAttendeeDashboardBinding((FrameLayout) rootView, composeView,
          binding_controlPanel);
    }
    // Reached only through a break, with id naming either composeView or controlPanel, whichever
    // lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
