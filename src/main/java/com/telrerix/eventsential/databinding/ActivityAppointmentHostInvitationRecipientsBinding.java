/*
 * Inflates or wraps activity_appointment_host_invitation_recipients and exposes its six bound
 * views. bind looks up each ID under the root in a fixed order inside the missingId block. The
 * first lookup that returns null breaks out. Because id is set just before each lookup, the thrown
 * NullPointerException names exactly the missing view. Only when every lookup succeeds is the root
 * cast to LinearLayout and the binding built.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_appointment_host_invitation_recipients. Every listed view is
 * required, so bind either returns a binding with all fields set or throws. controlPanel,
 * filterPanel, toolbar are included layouts, exposed through their own binding types.
 */
public final class ActivityAppointmentHostInvitationRecipientsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ListControlPanelBinding controlPanel;

  @NonNull
  public final FilterPanelBinding filterPanel;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityAppointmentHostInvitationRecipientsBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView composeView, @NonNull ListControlPanelBinding controlPanel,
      @NonNull FilterPanelBinding filterPanel, @NonNull View navBarInset,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.controlPanel = controlPanel;
    this.filterPanel = filterPanel;
    this.navBarInset = navBarInset;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppointmentHostInvitationRecipientsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppointmentHostInvitationRecipientsBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's root, which bind needs.
    // Attaching is done afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_appointment_host_invitation_recipients, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppointmentHostInvitationRecipientsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup is typed by the variable it is assigned to, so a view with this ID but a
      // different class fails with a ClassCastException rather than the missing-view error.
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.controlPanel;
      View controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }
      // The included layout is bound before the next ID is checked, so any failure in
      // ListControlPanelBinding.bind surfaces before filterPanel is even looked up.
      ListControlPanelBinding binding_controlPanel = ListControlPanelBinding.bind(controlPanel);

      id = R.id.filterPanel;
      View filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }
      FilterPanelBinding binding_filterPanel = FilterPanelBinding.bind(filterPanel);

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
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
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityAppointmentHostInvitationRecipientsBinding((LinearLayout) rootView,
          composeView, binding_controlPanel, binding_filterPanel, navBarInset, statusBarInset,
          binding_toolbar);
    }
    // Reached only through a break. getResourceName gives the package-qualified name; for example,
    // the name ends in id/toolbar when the first five lookups succeed and toolbar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
