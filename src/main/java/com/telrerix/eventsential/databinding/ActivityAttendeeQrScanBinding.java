/*
 * Wraps the inflated attendee QR scan screen and exposes fourteen of its child views, plus the
 * toolbar's binding, as final fields. Both inflate overloads inflate activity_attendee_qr_scan and
 * pass the root to bind. bind looks up each ID in a fixed order and builds the binding only when
 * every view is found. The first absent ID ends the lookups and is reported by its resource name.
 * Because the fields are final and set once in the constructor, later code reads the views
 * directly and no further lookups happen.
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
 * Binds the views of activity_attendee_qr_scan. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. toolbar is an included layout, exposed through
 * its own binding type.
 */
public final class ActivityAttendeeQrScanBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot; it is the view a caller attaches to the
   * window or to a parent.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cameraError;

  @NonNull
  public final Button cameraErrorButton;

  @NonNull
  public final ImageView fullscreenQrCode;

  @NonNull
  public final FrameLayout fullscreenQrCodeContainer;

  @NonNull
  public final TextView help;

  @NonNull
  public final TextView message;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final LinearLayout noPermissions;

  @NonNull
  public final Button noPermissionsButton;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final FrameLayout qrCodeContainer;

  @NonNull
  public final View statusBarInset;

  /**
   * Holds a binding for the included toolbar layout rather than a View, so the toolbar's own
   * children are reached through this object's fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final ImageView viewFinderFrame;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null; the constructor only stores them.
   */
  private ActivityAttendeeQrScanBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cameraError, @NonNull Button cameraErrorButton,
      @NonNull ImageView fullscreenQrCode, @NonNull FrameLayout fullscreenQrCodeContainer,
      @NonNull TextView help, @NonNull TextView message, @NonNull View navBarInset,
      @NonNull LinearLayout noPermissions, @NonNull Button noPermissionsButton,
      @NonNull ImageView qrCode, @NonNull FrameLayout qrCodeContainer, @NonNull View statusBarInset,
      @NonNull ToolbarBinding toolbar, @NonNull PreviewView viewFinder,
      @NonNull ImageView viewFinderFrame) {
    this.rootView = rootView;
    this.cameraError = cameraError;
    this.cameraErrorButton = cameraErrorButton;
    this.fullscreenQrCode = fullscreenQrCode;
    this.fullscreenQrCodeContainer = fullscreenQrCodeContainer;
    this.help = help;
    this.message = message;
    this.navBarInset = navBarInset;
    this.noPermissions = noPermissions;
    this.noPermissionsButton = noPermissionsButton;
    this.qrCode = qrCode;
    this.qrCodeContainer = qrCodeContainer;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
    this.viewFinder = viewFinder;
    this.viewFinderFrame = viewFinderFrame;
  }

  /**
   * Returns the same view that was passed to bind, typed as FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere and gets no layout parameters
   * from a container; the caller must attach getRoot itself.
   */
  @NonNull
  public static ActivityAttendeeQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the root's layout attributes be resolved against that parent's type,
   * even when attachToParent is false; parent may be null only when attachToParent is false,
   * because attaching calls addView on it.
   */
  @NonNull
  public static ActivityAttendeeQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attaching is done by the addView below, because
    // inflate with attaching would return the parent instead of the layout's own root, which bind
    // needs.
    View root = inflater.inflate(R.layout.activity_attendee_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the IDs in alphabetical order and stops at the first one not found, so the error names
   * only the earliest missing view: if both help and message were absent, the exception would name
   * help.
   */
  @NonNull
  public static ActivityAttendeeQrScanBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before each lookup, so after a break it
    // still holds the ID that failed.
    int id;
    // Breaking out of this block skips the return and falls through to the throw after it;
    // reaching the return means every lookup succeeded.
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

      id = R.id.fullscreenQrCode;
      ImageView fullscreenQrCode = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenQrCode == null) {
        break missingId;
      }

      id = R.id.fullscreenQrCodeContainer;
      FrameLayout fullscreenQrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenQrCodeContainer == null) {
        break missingId;
      }

      id = R.id.help;
      TextView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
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

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrCodeContainer;
      FrameLayout qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      // The included toolbar is first found as a plain View so its presence is checked in the same
      // way as the others.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wrapped immediately, before the remaining lookups; if viewFinder or viewFinderFrame is
      // then missing, this binding is dropped along with everything else when the throw happens.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.viewFinderFrame;
      ImageView viewFinderFrame = ViewBindings.findChildViewById(rootView, id);
      if (viewFinderFrame == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all fifteen lookups; a root of another type passes
      // every check and then fails here with a ClassCastException.
      return new ActivityAttendeeQrScanBinding((FrameLayout) rootView, cameraError,
          cameraErrorButton, fullscreenQrCode, fullscreenQrCodeContainer, help, message,
          navBarInset, noPermissions, noPermissionsButton, qrCode, qrCodeContainer, statusBarInset,
          binding_toolbar, viewFinder, viewFinderFrame);
    }
    // Turns the numeric ID into its full resource name, in package:type/entry form, so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the absence by throwing rather than returning null, which keeps the NonNull contract
    // of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
