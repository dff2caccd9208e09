/*
 * Wraps fragment_appointment_host_dashboard, a FrameLayout root with one ComposeView child.
 * inflate passes the inflated root to bind, which looks up composeView by id. If that view is
 * absent, bind throws a NullPointerException carrying its resource name. Otherwise it casts the
 * root to FrameLayout and builds the holder.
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
 * Binds the views of fragment_appointment_host_dashboard. Every listed view is required, so bind
 * either returns a binding with all fields set or throws.
 */
public final class FragmentAppointmentHostDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  private FragmentAppointmentHostDashboardBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppointmentHostDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppointmentHostDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply LayoutParams, while the addView below
    // performs any attachment.
    View root = inflater.inflate(R.layout.fragment_appointment_host_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentHostDashboardBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one break, so a missing-view failure here always
    // names composeView.
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root cast is the last step, so a non-FrameLayout root that has a composeView child
      // fails with ClassCastException rather than the missing-view exception.
      return new FragmentAppointmentHostDashboardBinding((FrameLayout) rootView, composeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
