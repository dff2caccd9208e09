/*
 * Gives typed access to the views of activity_export_diagnostics: a Button export, an appcompat
 * SwitchCompat pendingScansSwitch, two inset views and an included toolbar. inflate builds the
 * LinearLayout-rooted tree and passes it to bind. bind finds each child by id, wraps the toolbar
 * in its own binding, and hands all of them to the private constructor.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_export_diagnostics. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. toolbar is an included layout, exposed through
 * its own binding type.
 */
public final class ActivityExportDiagnosticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button export;

  @NonNull
  public final View navBarInset;

  /**
   * Typed as the appcompat SwitchCompat rather than the platform Switch, so the layout must use
   * that class or the cast in the lookup fails.
   */
  @NonNull
  public final SwitchCompat pendingScansSwitch;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityExportDiagnosticsBinding(@NonNull LinearLayout rootView, @NonNull Button export,
      @NonNull View navBarInset, @NonNull SwitchCompat pendingScansSwitch,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.export = export;
    this.navBarInset = navBarInset;
    this.pendingScansSwitch = pendingScansSwitch;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportDiagnosticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportDiagnosticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent here only shapes layout params; attaching happens in the addView below, which needs
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_export_diagnostics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportDiagnosticsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so the break that follows a null result leaves
    // id at that view; export, checked first, would be reported ahead of any other missing view.
    missingId: {
      id = R.id.export;
      Button export = ViewBindings.findChildViewById(rootView, id);
      if (export == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.pendingScansSwitch;
      SwitchCompat pendingScansSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pendingScansSwitch == null) {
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

      // The LinearLayout cast requires that root type. The argument order must match the
      // constructor, where navBarInset and statusBarInset share a type and could be swapped
      // unnoticed.
      return new ActivityExportDiagnosticsBinding((LinearLayout) rootView, export, navBarInset,
          pendingScansSwitch, statusBarInset, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
