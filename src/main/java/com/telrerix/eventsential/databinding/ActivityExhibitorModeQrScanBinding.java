/*
 * Gives typed access to the views of activity_exhibitor_mode_qr_scan, a FrameLayout-rooted tree
 * holding a CameraX PreviewView, the LinearLayouts cameraError and noPermissions with their
 * buttons, and several image and text views. inflate creates the tree and delegates to bind. bind
 * looks up twenty-two children by id in alphabetical order, wraps the five included layouts in
 * their binding types as each is found, and passes everything to the private constructor. The
 * fields are final, so the binding keeps these exact views.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_exhibitor_mode_qr_scan. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. recentLead1, recentLead2, recentLead3, toolbar,
 * viewAllLeads are included layouts, exposed through their own binding types.
 */
public final class ActivityExhibitorModeQrScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cameraError;

  @NonNull
  public final Button cameraErrorButton;

  @NonNull
  public final ImageView exhibitorIcon;

  @NonNull
  public final TextView exhibitorName;

  @NonNull
  public final ImageView fullscreenQrCode;

  @NonNull
  public final FrameLayout fullscreenQrCodeContainer;

  @NonNull
  public final LinearLayout leadsContainer;

  @NonNull
  public final TextView message;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final LinearLayout noPermissions;

  @NonNull
  public final Button noPermissionsButton;

  /**
   * recentLead1 to recentLead3 share one binding type; only the id used in bind decides which
   * included view each one wraps.
   */
  @NonNull
  public final ExhibitorModeRecentLeadBinding recentLead1;

  @NonNull
  public final ExhibitorModeRecentLeadBinding recentLead2;

  @NonNull
  public final ExhibitorModeRecentLeadBinding recentLead3;

  @NonNull
  public final Button scanToggle;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Holds the wrapper for the included viewAllLeads layout, whose binding type differs from the
   * recent-lead one.
   */
  @NonNull
  public final ExhibitorModeViewAllLeadsBinding viewAllLeads;

  /**
   * Typed as the CameraX PreviewView, the view that a camera Preview use case renders into.
   */
  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final ImageView viewFinderFailureIcon;

  @NonNull
  public final ImageView viewFinderFrame;

  @NonNull
  public final ImageView viewFinderSuccessIcon;

  private ActivityExhibitorModeQrScanBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cameraError, @NonNull Button cameraErrorButton,
      @NonNull ImageView exhibitorIcon, @NonNull TextView exhibitorName,
      @NonNull ImageView fullscreenQrCode, @NonNull FrameLayout fullscreenQrCodeContainer,
      @NonNull LinearLayout leadsContainer, @NonNull TextView message, @NonNull View navBarInset,
      @NonNull LinearLayout noPermissions, @NonNull Button noPermissionsButton,
      @NonNull ExhibitorModeRecentLeadBinding recentLead1,
      @NonNull ExhibitorModeRecentLeadBinding recentLead2,
      @NonNull ExhibitorModeRecentLeadBinding recentLead3, @NonNull Button scanToggle,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar,
      @NonNull ExhibitorModeViewAllLeadsBinding viewAllLeads, @NonNull PreviewView viewFinder,
      @NonNull ImageView viewFinderFailureIcon, @NonNull ImageView viewFinderFrame,
      @NonNull ImageView viewFinderSuccessIcon) {
    // Stores the arguments as given; no lookup or check happens here, so the non-null guarantees
    // come from bind alone.
    this.rootView = rootView;
    this.cameraError = cameraError;
    this.cameraErrorButton = cameraErrorButton;
    this.exhibitorIcon = exhibitorIcon;
    this.exhibitorName = exhibitorName;
    this.fullscreenQrCode = fullscreenQrCode;
    this.fullscreenQrCodeContainer = fullscreenQrCodeContainer;
    this.leadsContainer = leadsContainer;
    this.message = message;
    this.navBarInset = navBarInset;
    this.noPermissions = noPermissions;
    this.noPermissionsButton = noPermissionsButton;
    this.recentLead1 = recentLead1;
    this.recentLead2 = recentLead2;
    this.recentLead3 = recentLead3;
    this.scanToggle = scanToggle;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
    this.viewAllLeads = viewAllLeads;
    this.viewFinder = viewFinder;
    this.viewFinderFailureIcon = viewFinderFailureIcon;
    this.viewFinderFrame = viewFinderFrame;
    this.viewFinderSuccessIcon = viewFinderSuccessIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExhibitorModeQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExhibitorModeQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get fitting layout params; attaching is left to the addView
    // below, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_exhibitor_mode_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExhibitorModeQrScanBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id first and breaks on a null result, so the error reports the earliest
    // missing view in this order. If both message and viewFinder were absent, message is named,
    // because it is checked eighth and viewFinder nineteenth.
    missingId: {
      id = R.id.cameraError;
      LinearLayout cameraError = ViewBindings.findChildViewById(rootView, id);
      if (cameraError == null) {
        break missingId;
      }

      id = R.id.cameraErrorButton;
      Button cameraErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraErrorButton == null) {
        break missingId;
      }

      id = R.id.exhibitorIcon;
      ImageView exhibitorIcon = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorIcon == null) {
        break missingId;
      }

      id = R.id.exhibitorName;
      TextView exhibitorName = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorName == null) {
        break missingId;
      }

      id = R.id.fullscreenQrCode;
      ImageView fullscreenQrCode = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenQrCode == null) {
        break missingId;
      }

      id = R.id.fullscreenQrCodeContainer;
      // Typed lookups like this one cast through the variable's type, so a view with this id of
      // another class throws ClassCastException instead of reaching the null check.
      FrameLayout fullscreenQrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenQrCodeContainer == null) {
        break missingId;
      }

      id = R.id.leadsContainer;
      LinearLayout leadsContainer = ViewBindings.findChildViewById(rootView, id);
      if (leadsContainer == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.noPermissions;
      LinearLayout noPermissions = ViewBindings.findChildViewById(rootView, id);
      if (noPermissions == null) {
        break missingId;
      }

      id = R.id.noPermissionsButton;
      Button noPermissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionsButton == null) {
        break missingId;
      }

      id = R.id.recentLead1;
      View recentLead1 = ViewBindings.findChildViewById(rootView, id);
      if (recentLead1 == null) {
        break missingId;
      }
      // Each recent-lead view gets its own binding instance as soon as it is found, before the
      // next lookup; a later failure drops the instances already made.
      ExhibitorModeRecentLeadBinding binding_recentLead1 = ExhibitorModeRecentLeadBinding.bind(
          recentLead1);

      id = R.id.recentLead2;
      View recentLead2 = ViewBindings.findChildViewById(rootView, id);
      if (recentLead2 == null) {
        break missingId;
      }
      ExhibitorModeRecentLeadBinding binding_recentLead2 = ExhibitorModeRecentLeadBinding.bind(
          recentLead2);

      id = R.id.recentLead3;
      View recentLead3 = ViewBindings.findChildViewById(rootView, id);
      if (recentLead3 == null) {
        break missingId;
      }
      ExhibitorModeRecentLeadBinding binding_recentLead3 = ExhibitorModeRecentLeadBinding.bind(
          recentLead3);

      id = R.id.scanToggle;
      Button scanToggle = ViewBindings.findChildViewById(rootView, id);
      if (scanToggle == null) {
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
      // The toolbar include is wrapped in a ToolbarBinding, and the field exposes that wrapper
      // rather than the raw view.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.viewAllLeads;
      View viewAllLeads = ViewBindings.findChildViewById(rootView, id);
      if (viewAllLeads == null) {
        break missingId;
      }
      // viewAllLeads is checked before viewFinder, so a missing include is reported ahead of any
      // missing viewfinder view.
      ExhibitorModeViewAllLeadsBinding binding_viewAllLeads = ExhibitorModeViewAllLeadsBinding.bind(
          viewAllLeads);

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.viewFinderFailureIcon;
      ImageView viewFinderFailureIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewFinderFailureIcon == null) {
        break missingId;
      }

      id = R.id.viewFinderFrame;
      ImageView viewFinderFrame = ViewBindings.findChildViewById(rootView, id);
      if (viewFinderFrame == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every required view has been found and the
      // missing-view path can no longer be reached.
      id = R.id.viewFinderSuccessIcon;
      ImageView viewFinderSuccessIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewFinderSuccessIcon == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. With five ImageViews,
      // three Buttons, three LinearLayouts and three recent-lead bindings among them, swapping two
      // same-typed arguments compiles and binds the wrong view. The FrameLayout cast requires that
      // root type.
      return new ActivityExhibitorModeQrScanBinding((FrameLayout) rootView, cameraError,
          cameraErrorButton, exhibitorIcon, exhibitorName, fullscreenQrCode,
          fullscreenQrCodeContainer, leadsContainer, message, navBarInset, noPermissions,
          noPermissionsButton, binding_recentLead1, binding_recentLead2, binding_recentLead3,
          scanToggle, statusBarInset, binding_toolbar, binding_viewAllLeads, viewFinder,
          viewFinderFailureIcon, viewFinderFrame, viewFinderSuccessIcon);
    }
    // Reached only by break; the resource name of the remaining id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
