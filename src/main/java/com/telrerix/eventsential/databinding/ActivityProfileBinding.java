/*
 * Wraps the activity_profile view tree, a LinearLayout root, in a binding with nineteen required
 * fields. Two of them are nested bindings: avatar as AvatarBinding and toolbar as ToolbarBinding.
 * inflate creates the tree and calls bind, which resolves each id in alphabetical order and turns
 * each included view into its binding as soon as it is found. The result is constructed only if
 * nothing is missing; otherwise bind throws with the first missing id.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_profile. Every listed view is required, so bind either returns a
 * binding with all fields set or throws. avatar, toolbar are included layouts, exposed through
 * their own binding types.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to LinearLayout; getRoot hands it out.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountLinkCardsContainer;

  /**
   * Not a View but a nested binding over the view found under R.id.avatar.
   */
  @NonNull
  public final AvatarBinding avatar;

  @NonNull
  public final Button changePassword;

  @NonNull
  public final LinearLayout editProfileContainer;

  @NonNull
  public final ImageView editProfileDisclosure;

  @NonNull
  public final TextView editProfileWarning;

  @NonNull
  public final TextView email;

  @NonNull
  public final Button invalidateSession;

  @NonNull
  public final TextView name;

  /**
   * Plain View: bind checks only that it is present, not any subtype.
   */
  @NonNull
  public final View navBarInset;

  @NonNull
  public final TextView preferencesBody;

  @NonNull
  public final CardView preferencesCard;

  @NonNull
  public final ImageView preferencesLogo;

  @NonNull
  public final Button preferencesManage;

  @NonNull
  public final TextView preferencesTitle;

  @NonNull
  public final LinearLayout socialNetworksContainer;

  @NonNull
  public final ImageView socialNetworksDisclosure;

  @NonNull
  public final View statusBarInset;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Twenty positional parameters, many sharing a type such as TextView, ImageView or Button. The
   * call in bind must keep this order, because a swap of same-typed arguments compiles and
   * silently crosses fields.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountLinkCardsContainer, @NonNull AvatarBinding avatar,
      @NonNull Button changePassword, @NonNull LinearLayout editProfileContainer,
      @NonNull ImageView editProfileDisclosure, @NonNull TextView editProfileWarning,
      @NonNull TextView email, @NonNull Button invalidateSession, @NonNull TextView name,
      @NonNull View navBarInset, @NonNull TextView preferencesBody,
      @NonNull CardView preferencesCard, @NonNull ImageView preferencesLogo,
      @NonNull Button preferencesManage, @NonNull TextView preferencesTitle,
      @NonNull LinearLayout socialNetworksContainer, @NonNull ImageView socialNetworksDisclosure,
      @NonNull View statusBarInset, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.accountLinkCardsContainer = accountLinkCardsContainer;
    this.avatar = avatar;
    this.changePassword = changePassword;
    this.editProfileContainer = editProfileContainer;
    this.editProfileDisclosure = editProfileDisclosure;
    this.editProfileWarning = editProfileWarning;
    this.email = email;
    this.invalidateSession = invalidateSession;
    this.name = name;
    this.navBarInset = navBarInset;
    this.preferencesBody = preferencesBody;
    this.preferencesCard = preferencesCard;
    this.preferencesLogo = preferencesLogo;
    this.preferencesManage = preferencesManage;
    this.preferencesTitle = preferencesTitle;
    this.socialNetworksContainer = socialNetworksContainer;
    this.socialNetworksDisclosure = socialNetworksDisclosure;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and does not attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so inflate returns the layout's own root, the view
    // bind expects. The parent, if any, only gives it matching layout params, and attaching is
    // done by addView.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    // The block label is the exit for a failed lookup; when a break happens, id names the view
    // that was being looked up.
    missingId: {
      id = R.id.accountLinkCardsContainer;
      LinearLayout accountLinkCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountLinkCardsContainer == null) {
        break missingId;
      }

      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      // AvatarBinding.bind runs here, before changePassword and the rest are checked, so anything
      // it throws comes ahead of a later missing view.
      AvatarBinding binding_avatar = AvatarBinding.bind(avatar);

      id = R.id.changePassword;
      Button changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.editProfileContainer;
      LinearLayout editProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (editProfileContainer == null) {
        break missingId;
      }

      id = R.id.editProfileDisclosure;
      ImageView editProfileDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (editProfileDisclosure == null) {
        break missingId;
      }

      id = R.id.editProfileWarning;
      TextView editProfileWarning = ViewBindings.findChildViewById(rootView, id);
      if (editProfileWarning == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.invalidateSession;
      Button invalidateSession = ViewBindings.findChildViewById(rootView, id);
      if (invalidateSession == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.preferencesBody;
      TextView preferencesBody = ViewBindings.findChildViewById(rootView, id);
      if (preferencesBody == null) {
        break missingId;
      }

      id = R.id.preferencesCard;
      // Typed as CardView; a view with this id but another class throws ClassCastException at this
      // assignment rather than the missing-view error.
      CardView preferencesCard = ViewBindings.findChildViewById(rootView, id);
      if (preferencesCard == null) {
        break missingId;
      }

      id = R.id.preferencesLogo;
      ImageView preferencesLogo = ViewBindings.findChildViewById(rootView, id);
      if (preferencesLogo == null) {
        break missingId;
      }

      id = R.id.preferencesManage;
      Button preferencesManage = ViewBindings.findChildViewById(rootView, id);
      if (preferencesManage == null) {
        break missingId;
      }

      id = R.id.preferencesTitle;
      TextView preferencesTitle = ViewBindings.findChildViewById(rootView, id);
      if (preferencesTitle == null) {
        break missingId;
      }

      id = R.id.socialNetworksContainer;
      LinearLayout socialNetworksContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialNetworksContainer == null) {
        break missingId;
      }

      id = R.id.socialNetworksDisclosure;
      ImageView socialNetworksDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (socialNetworksDisclosure == null) {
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
      // The second nested binding, built last, once every plain view has been found.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root cast happens only here, after all nineteen checks pass, so a root that is not a
      // LinearLayout fails with ClassCastException.
      return new ActivityProfileBinding((LinearLayout) rootView, accountLinkCardsContainer,
          binding_avatar, changePassword, editProfileContainer, editProfileDisclosure,
          editProfileWarning, email, invalidateSession, name, navBarInset, preferencesBody,
          preferencesCard, preferencesLogo, preferencesManage, preferencesTitle,
          socialNetworksContainer, socialNetworksDisclosure, statusBarInset, binding_toolbar);
    }
    // Converts the id kept from the failed lookup into its package:id/entry name, so a missing
    // email yields a message ending in id/email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
