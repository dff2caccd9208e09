/*
 * Inflates the activity_profile_edit layout resource and exposes its required child views as
 * public final fields. inflate builds the view tree, adds it to a parent if asked, and passes the
 * root to bind. bind searches beneath that root for each ID in a fixed order and wraps the avatar
 * and toolbar views in their own binding objects. Only after every lookup succeeds does it call
 * the private constructor, so an instance never changes after it is built. bind can also be called
 * directly on a tree inflated elsewhere, provided that tree holds every listed ID.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_profile_edit. Every listed view is required, so bind either returns a
 * binding with all fields set or throws. avatar, toolbar are included layouts, exposed through
 * their own binding types.
 */
public final class ActivityProfileEditBinding implements ViewBinding {
  /**
   * The view handed to bind, kept private and exposed only through getRoot. Every child field was
   * found beneath this view, so they all belong to the same tree.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding that AvatarBinding.bind built from the included view with ID avatar, not the
   * view itself. Code reaches the included views through this object.
   */
  @NonNull
  public final AvatarBinding avatar;

  @NonNull
  public final LinearLayout avatarTextContainer;

  @NonNull
  public final TextView avatarTextValue;

  @NonNull
  public final ProgressBar avatarUploadProgressBar;

  @NonNull
  public final LinearLayout avatarUploadProgressContainer;

  @NonNull
  public final LinearLayout bioContainer;

  @NonNull
  public final TextView bioValue;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final TextView emailHelpText;

  @NonNull
  public final LinearLayout emailsContainer;

  @NonNull
  public final TextView emailsHeader;

  @NonNull
  public final LinearLayout firstNameContainer;

  @NonNull
  public final TextView firstNameValue;

  @NonNull
  public final ImageView gallery;

  @NonNull
  public final LinearLayout lastNameContainer;

  @NonNull
  public final TextView lastNameValue;

  /**
   * Typed as plain View because the lookup in bind declares no narrower class, so any view class
   * at this ID binds without a cast failure. statusBarInset below works the same way.
   */
  @NonNull
  public final View navBarInset;

  @NonNull
  public final LinearLayout organizationContainer;

  @NonNull
  public final TextView organizationValue;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final TextView phoneValue;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout socialNetworksContainer;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView titleValue;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final LinearLayout websiteContainer;

  @NonNull
  public final TextView websiteValue;

  private ActivityProfileEditBinding(@NonNull LinearLayout rootView, @NonNull AvatarBinding avatar,
      @NonNull LinearLayout avatarTextContainer, @NonNull TextView avatarTextValue,
      @NonNull ProgressBar avatarUploadProgressBar,
      @NonNull LinearLayout avatarUploadProgressContainer, @NonNull LinearLayout bioContainer,
      @NonNull TextView bioValue, @NonNull ImageView camera, @NonNull TextView emailHelpText,
      @NonNull LinearLayout emailsContainer, @NonNull TextView emailsHeader,
      @NonNull LinearLayout firstNameContainer, @NonNull TextView firstNameValue,
      @NonNull ImageView gallery, @NonNull LinearLayout lastNameContainer,
      @NonNull TextView lastNameValue, @NonNull View navBarInset,
      @NonNull LinearLayout organizationContainer, @NonNull TextView organizationValue,
      @NonNull LinearLayout phoneContainer, @NonNull TextView phoneValue,
      @NonNull ScrollView scrollView, @NonNull LinearLayout socialNetworksContainer,
      @NonNull View statusBarInset, @NonNull LinearLayout titleContainer,
      @NonNull TextView titleValue, @NonNull ToolbarBinding toolbar,
      @NonNull LinearLayout websiteContainer, @NonNull TextView websiteValue) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarTextContainer = avatarTextContainer;
    this.avatarTextValue = avatarTextValue;
    this.avatarUploadProgressBar = avatarUploadProgressBar;
    this.avatarUploadProgressContainer = avatarUploadProgressContainer;
    this.bioContainer = bioContainer;
    this.bioValue = bioValue;
    this.camera = camera;
    this.emailHelpText = emailHelpText;
    this.emailsContainer = emailsContainer;
    this.emailsHeader = emailsHeader;
    this.firstNameContainer = firstNameContainer;
    this.firstNameValue = firstNameValue;
    this.gallery = gallery;
    this.lastNameContainer = lastNameContainer;
    this.lastNameValue = lastNameValue;
    this.navBarInset = navBarInset;
    this.organizationContainer = organizationContainer;
    this.organizationValue = organizationValue;
    this.phoneContainer = phoneContainer;
    this.phoneValue = phoneValue;
    this.scrollView = scrollView;
    this.socialNetworksContainer = socialNetworksContainer;
    this.statusBarInset = statusBarInset;
    this.titleContainer = titleContainer;
    this.titleValue = titleValue;
    this.toolbar = toolbar;
    this.websiteContainer = websiteContainer;
    this.websiteValue = websiteValue;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers get the root's
   * real class without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false. The root therefore gets no layout params from a parent and is
   * not attached, so the caller must place it, for example as an activity's content view.
   */
  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot while still supplying parent, so the inflater can build
    // layout params for the root from that parent. With true, LayoutInflater returns the parent
    // instead of the layout root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_profile_edit, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileEditBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed. Each step assigns it before searching, which keeps the error message accurate.
    int id;
    // Any missing view breaks out of this block to the throw below. The block is left normally
    // only through its return, so reaching the code after it always means a lookup failed.
    missingId: {
      id = R.id.avatar;
      // findChildViewById searches the views under rootView, not rootView itself, and yields null
      // when no descendant has the ID.
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      // The included view is wrapped right away, before the remaining lookups. Any exception from
      // AvatarBinding.bind leaves this method at once, without the missing-ID message built below.
      AvatarBinding binding_avatar = AvatarBinding.bind(avatar);

      id = R.id.avatarTextContainer;
      // The assignment casts the generic result to the declared class. A view of a different class
      // at this ID therefore fails with ClassCastException rather than taking the missing-view
      // path.
      LinearLayout avatarTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarTextContainer == null) {
        break missingId;
      }

      // Lookups run in the alphabetical order of the field names, and the first failure stops the
      // search. If both bioValue and titleValue were absent, the message would name only bioValue.
      id = R.id.avatarTextValue;
      TextView avatarTextValue = ViewBindings.findChildViewById(rootView, id);
      if (avatarTextValue == null) {
        break missingId;
      }

      id = R.id.avatarUploadProgressBar;
      ProgressBar avatarUploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (avatarUploadProgressBar == null) {
        break missingId;
      }

      id = R.id.avatarUploadProgressContainer;
      LinearLayout avatarUploadProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarUploadProgressContainer == null) {
        break missingId;
      }

      id = R.id.bioContainer;
      LinearLayout bioContainer = ViewBindings.findChildViewById(rootView, id);
      if (bioContainer == null) {
        break missingId;
      }

      id = R.id.bioValue;
      TextView bioValue = ViewBindings.findChildViewById(rootView, id);
      if (bioValue == null) {
        break missingId;
      }

      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.emailHelpText;
      TextView emailHelpText = ViewBindings.findChildViewById(rootView, id);
      if (emailHelpText == null) {
        break missingId;
      }

      id = R.id.emailsContainer;
      LinearLayout emailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailsContainer == null) {
        break missingId;
      }

      id = R.id.emailsHeader;
      TextView emailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (emailsHeader == null) {
        break missingId;
      }

      id = R.id.firstNameContainer;
      LinearLayout firstNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstNameContainer == null) {
        break missingId;
      }

      id = R.id.firstNameValue;
      TextView firstNameValue = ViewBindings.findChildViewById(rootView, id);
      if (firstNameValue == null) {
        break missingId;
      }

      id = R.id.gallery;
      ImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.lastNameContainer;
      LinearLayout lastNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastNameContainer == null) {
        break missingId;
      }

      id = R.id.lastNameValue;
      TextView lastNameValue = ViewBindings.findChildViewById(rootView, id);
      if (lastNameValue == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.organizationContainer;
      LinearLayout organizationContainer = ViewBindings.findChildViewById(rootView, id);
      if (organizationContainer == null) {
        break missingId;
      }

      id = R.id.organizationValue;
      TextView organizationValue = ViewBindings.findChildViewById(rootView, id);
      if (organizationValue == null) {
        break missingId;
      }

      id = R.id.phoneContainer;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.phoneValue;
      TextView phoneValue = ViewBindings.findChildViewById(rootView, id);
      if (phoneValue == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.socialNetworksContainer;
      LinearLayout socialNetworksContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialNetworksContainer == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.titleValue;
      TextView titleValue = ViewBindings.findChildViewById(rootView, id);
      if (titleValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as plain View because it is only passed to ToolbarBinding.bind, as avatar is
      // above.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.websiteContainer;
      LinearLayout websiteContainer = ViewBindings.findChildViewById(rootView, id);
      if (websiteContainer == null) {
        break missingId;
      }

      id = R.id.websiteValue;
      TextView websiteValue = ViewBindings.findChildViewById(rootView, id);
      if (websiteValue == null) {
        break missingId;
      }

      // The cast of rootView runs only after every lookup has succeeded. A root that is not a
      // LinearLayout then fails with ClassCastException, not the missing-view message. The
      // arguments must follow the constructor's parameter order. Many neighbouring parameters
      // share a type, such as LinearLayout and TextView, so a swap would still compile.
      return new ActivityProfileEditBinding((LinearLayout) rootView, binding_avatar,
          avatarTextContainer, avatarTextValue, avatarUploadProgressBar,
          avatarUploadProgressContainer, bioContainer, bioValue, camera, emailHelpText,
          emailsContainer, emailsHeader, firstNameContainer, firstNameValue, gallery,
          lastNameContainer, lastNameValue, navBarInset, organizationContainer, organizationValue,
          phoneContainer, phoneValue, scrollView, socialNetworksContainer, statusBarInset,
          titleContainer, titleValue, binding_toolbar, websiteContainer, websiteValue);
    }
    // Turns the numeric ID into its resource name in package:type/entry form, so the message names
    // the view, such as an entry of id/bioValue, instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as NullPointerException, and the resource name is
    // appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
