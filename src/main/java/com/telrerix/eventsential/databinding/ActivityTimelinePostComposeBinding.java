/*
 * Inflates the activity_timeline_post_compose layout and exposes its required views, including the
 * photo area, the rows with their separators, and the session label with its clear button, as
 * immutable public fields. inflate produces the tree and passes its root to bind. bind finds each
 * view by ID below the root, wraps avatar first and toolbar last in their own binding types, and
 * calls the private constructor only once every lookup has succeeded. The class only holds
 * references and does not change visibility, text or images.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_timeline_post_compose. Every listed view is required, so bind either
 * returns a binding with all fields set or throws. avatar, toolbar are included layouts, exposed
 * through their own binding types.
 */
public final class ActivityTimelinePostComposeBinding implements ViewBinding {
  /**
   * The root given to bind, exposed as a LinearLayout by getRoot. Every other field was found
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds AvatarBinding's result for the included view with ID avatar. The included layout's
   * children are reached through this object.
   */
  @NonNull
  public final AvatarBinding avatar;

  @NonNull
  public final LinearLayout cameraRow;

  /**
   * Typed as plain View because the lookup declares no narrower class, so any view class at this
   * ID binds. The same holds for the other separators and insets.
   */
  @NonNull
  public final View cameraSeparator;

  @NonNull
  public final EditText content;

  @NonNull
  public final LinearLayout galleryRow;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final FrameLayout photoContainer;

  @NonNull
  public final ImageButton photoDelete;

  @NonNull
  public final ProgressBar photoUploadProgressBar;

  @NonNull
  public final LinearLayout photoUploadProgressContainer;

  @NonNull
  public final ImageButton sessionClear;

  @NonNull
  public final TextView sessionLabel;

  @NonNull
  public final LinearLayout sessionRow;

  @NonNull
  public final View sessionSeparator;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityTimelinePostComposeBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarBinding avatar, @NonNull LinearLayout cameraRow, @NonNull View cameraSeparator,
      @NonNull EditText content, @NonNull LinearLayout galleryRow, @NonNull View navBarInset,
      @NonNull ImageView photo, @NonNull FrameLayout photoContainer,
      @NonNull ImageButton photoDelete, @NonNull ProgressBar photoUploadProgressBar,
      @NonNull LinearLayout photoUploadProgressContainer, @NonNull ImageButton sessionClear,
      @NonNull TextView sessionLabel, @NonNull LinearLayout sessionRow,
      @NonNull View sessionSeparator, @NonNull View statusBarInset,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.cameraRow = cameraRow;
    this.cameraSeparator = cameraSeparator;
    this.content = content;
    this.galleryRow = galleryRow;
    this.navBarInset = navBarInset;
    this.photo = photo;
    this.photoContainer = photoContainer;
    this.photoDelete = photoDelete;
    this.photoUploadProgressBar = photoUploadProgressBar;
    this.photoUploadProgressContainer = photoUploadProgressContainer;
    this.sessionClear = sessionClear;
    this.sessionLabel = sessionLabel;
    this.sessionRow = sessionRow;
    this.sessionSeparator = sessionSeparator;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimelinePostComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment. The root then lacks parent-derived layout
    // params until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimelinePostComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the inflater returns the layout root rather than the parent,
    // while the parent still supplies layout params. Attaching is done next and needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_timeline_post_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimelinePostComposeBinding bind(@NonNull View rootView) {
    // Assigned before each search so that, after a break, it still identifies the lookup that
    // failed, which the message below relies on.
    int id;
    // A break jumps past the return to the throw. Normal completion of the block happens only
    // through the return.
    missingId: {
      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      // avatar is the first lookup and is wrapped immediately. If AvatarBinding.bind throws, none
      // of the later views are searched for.
      AvatarBinding binding_avatar = AvatarBinding.bind(avatar);

      id = R.id.cameraRow;
      LinearLayout cameraRow = ViewBindings.findChildViewById(rootView, id);
      if (cameraRow == null) {
        break missingId;
      }

      id = R.id.cameraSeparator;
      View cameraSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cameraSeparator == null) {
        break missingId;
      }

      id = R.id.content;
      // The lookup searches only descendants of rootView and returns null when the ID is absent. A
      // view of another class at this ID, such as one that is not an EditText, fails at this
      // assignment with ClassCastException.
      EditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.galleryRow;
      LinearLayout galleryRow = ViewBindings.findChildViewById(rootView, id);
      if (galleryRow == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // Lookups follow alphabetical field order, and only the first failure is reported. If both
      // photoContainer and sessionRow were missing, the message would name photoContainer.
      id = R.id.photoContainer;
      FrameLayout photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.photoDelete;
      ImageButton photoDelete = ViewBindings.findChildViewById(rootView, id);
      if (photoDelete == null) {
        break missingId;
      }

      id = R.id.photoUploadProgressBar;
      ProgressBar photoUploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (photoUploadProgressBar == null) {
        break missingId;
      }

      id = R.id.photoUploadProgressContainer;
      LinearLayout photoUploadProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoUploadProgressContainer == null) {
        break missingId;
      }

      id = R.id.sessionClear;
      ImageButton sessionClear = ViewBindings.findChildViewById(rootView, id);
      if (sessionClear == null) {
        break missingId;
      }

      id = R.id.sessionLabel;
      TextView sessionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionLabel == null) {
        break missingId;
      }

      id = R.id.sessionRow;
      LinearLayout sessionRow = ViewBindings.findChildViewById(rootView, id);
      if (sessionRow == null) {
        break missingId;
      }

      id = R.id.sessionSeparator;
      View sessionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (sessionSeparator == null) {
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
      // toolbar is the last lookup and the only step between it and construction. An exception
      // from ToolbarBinding.bind propagates unchanged.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The LinearLayout cast of rootView comes after all lookups, so a root of another class
      // fails here with ClassCastException. Arguments must stay in constructor order. Several
      // neighbouring parameters share the types View and ImageButton, so a swap would still
      // compile.
      return new ActivityTimelinePostComposeBinding((LinearLayout) rootView, binding_avatar,
          cameraRow, cameraSeparator, content, galleryRow, navBarInset, photo, photoContainer,
          photoDelete, photoUploadProgressBar, photoUploadProgressContainer, sessionClear,
          sessionLabel, sessionRow, sessionSeparator, statusBarInset, binding_toolbar);
    }
    // Converts the ID stored at the failed step into its package:type/entry resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
