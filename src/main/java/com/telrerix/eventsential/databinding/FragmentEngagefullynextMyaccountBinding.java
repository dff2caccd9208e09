/*
 * Collects typed references to the account screen's avatar include, profile text, contact rows,
 * settings rows and login or logout controls into one object. Either inflate overload inflates the
 * layout and passes its root to bind. bind resolves each child id in turn and stops at the first
 * one absent, throwing with that id's name. Only when every lookup succeeds does bind call the
 * private constructor, so every instance it returns has all fields set.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_engagefullynext_myaccount. Every listed view is required, so bind
 * either returns a binding with all fields set or throws. avatar is an included layout, exposed
 * through its own binding type.
 */
public final class FragmentEngagefullynextMyaccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A LinearLayout found by id; like every field here it is final and fixed at bind time, so the
   * binding never re-resolves views after the tree changes.
   */
  @NonNull
  public final LinearLayout accountLinkCardsContainer;

  /**
   * The included avatar layout is exposed through its own binding, so its inner views are reached
   * as avatar's fields, not as fields of this class.
   */
  @NonNull
  public final AvatarBinding avatar;

  @NonNull
  public final TextView bio;

  @NonNull
  public final TextView bioHeader;

  @NonNull
  public final ImageView changePasswordIcon;

  @NonNull
  public final LinearLayout changePasswordRow;

  @NonNull
  public final TextView contactInfoHeader;

  @NonNull
  public final ImageView editProfileIcon;

  @NonNull
  public final LinearLayout editProfileRow;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final LinearLayout emailRow;

  @NonNull
  public final TextView fixedTitle;

  @NonNull
  public final Button invalidateSession;

  @NonNull
  public final Button logIn;

  @NonNull
  public final ImageView logInIcon;

  @NonNull
  public final Button logOut;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final LinearLayout phoneRow;

  @NonNull
  public final ImageView preferencesIcon;

  @NonNull
  public final TextView preferencesLabel;

  @NonNull
  public final LinearLayout preferencesRow;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView websiteIcon;

  @NonNull
  public final TextView websiteLabel;

  @NonNull
  public final LinearLayout websiteRow;

  /**
   * The constructor is private, so bind is the only way to create an instance, and its null checks
   * are what back the NonNull annotations on these fields.
   */
  private FragmentEngagefullynextMyaccountBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout accountLinkCardsContainer, @NonNull AvatarBinding avatar,
      @NonNull TextView bio, @NonNull TextView bioHeader, @NonNull ImageView changePasswordIcon,
      @NonNull LinearLayout changePasswordRow, @NonNull TextView contactInfoHeader,
      @NonNull ImageView editProfileIcon, @NonNull LinearLayout editProfileRow,
      @NonNull TextView email, @NonNull ImageView emailIcon, @NonNull TextView emailLabel,
      @NonNull LinearLayout emailRow, @NonNull TextView fixedTitle,
      @NonNull Button invalidateSession, @NonNull Button logIn, @NonNull ImageView logInIcon,
      @NonNull Button logOut, @NonNull LinearLayout loginContainer, @NonNull TextView name,
      @NonNull ImageView phoneIcon, @NonNull TextView phoneLabel, @NonNull LinearLayout phoneRow,
      @NonNull ImageView preferencesIcon, @NonNull TextView preferencesLabel,
      @NonNull LinearLayout preferencesRow, @NonNull ScrollView scrollView,
      @NonNull ImageView websiteIcon, @NonNull TextView websiteLabel,
      @NonNull LinearLayout websiteRow) {
    this.rootView = rootView;
    this.accountLinkCardsContainer = accountLinkCardsContainer;
    this.avatar = avatar;
    this.bio = bio;
    this.bioHeader = bioHeader;
    this.changePasswordIcon = changePasswordIcon;
    this.changePasswordRow = changePasswordRow;
    this.contactInfoHeader = contactInfoHeader;
    this.editProfileIcon = editProfileIcon;
    this.editProfileRow = editProfileRow;
    this.email = email;
    this.emailIcon = emailIcon;
    this.emailLabel = emailLabel;
    this.emailRow = emailRow;
    this.fixedTitle = fixedTitle;
    this.invalidateSession = invalidateSession;
    this.logIn = logIn;
    this.logInIcon = logInIcon;
    this.logOut = logOut;
    this.loginContainer = loginContainer;
    this.name = name;
    this.phoneIcon = phoneIcon;
    this.phoneLabel = phoneLabel;
    this.phoneRow = phoneRow;
    this.preferencesIcon = preferencesIcon;
    this.preferencesLabel = preferencesLabel;
    this.preferencesRow = preferencesRow;
    this.scrollView = scrollView;
    this.websiteIcon = websiteIcon;
    this.websiteLabel = websiteLabel;
    this.websiteRow = websiteRow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEngagefullynextMyaccountBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and no attach, so the root has no layout params taken from
    // a parent until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEngagefullynextMyaccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated FrameLayout root, which bind and the later cast
    // depend on; passing true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_engagefullynext_myaccount, parent, false);
    if (attachToParent) {
      // This attaches the root explicitly after inflation; parent must be non-null whenever
      // attachToParent is true, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEngagefullynextMyaccountBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for every failed lookup: each check breaks to the
    // throw below with id already set to the view being sought.
    missingId: {
      id = R.id.accountLinkCardsContainer;
      // findChildViewById returns a value typed by the assignment target, so a view with this id
      // that is not a LinearLayout fails with ClassCastException here instead of producing the
      // missing-view message.
      LinearLayout accountLinkCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountLinkCardsContainer == null) {
        break missingId;
      }

      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      // The raw avatar view is wrapped by its own binding's bind, so any missing view inside the
      // include is reported by that call, which propagates its exception out of this method.
      AvatarBinding binding_avatar = AvatarBinding.bind(avatar);

      id = R.id.bio;
      TextView bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.bioHeader;
      TextView bioHeader = ViewBindings.findChildViewById(rootView, id);
      if (bioHeader == null) {
        break missingId;
      }

      id = R.id.changePasswordIcon;
      ImageView changePasswordIcon = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordIcon == null) {
        break missingId;
      }

      id = R.id.changePasswordRow;
      LinearLayout changePasswordRow = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordRow == null) {
        break missingId;
      }

      id = R.id.contactInfoHeader;
      TextView contactInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoHeader == null) {
        break missingId;
      }

      id = R.id.editProfileIcon;
      ImageView editProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (editProfileIcon == null) {
        break missingId;
      }

      id = R.id.editProfileRow;
      LinearLayout editProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (editProfileRow == null) {
        break missingId;
      }

      id = R.id.email;
      // email and emailLabel are separate ids, each required, so the screen needs both a value
      // view and a label view for this row.
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailIcon;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.emailLabel;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.emailRow;
      LinearLayout emailRow = ViewBindings.findChildViewById(rootView, id);
      if (emailRow == null) {
        break missingId;
      }

      id = R.id.fixedTitle;
      TextView fixedTitle = ViewBindings.findChildViewById(rootView, id);
      if (fixedTitle == null) {
        break missingId;
      }

      id = R.id.invalidateSession;
      Button invalidateSession = ViewBindings.findChildViewById(rootView, id);
      if (invalidateSession == null) {
        break missingId;
      }

      id = R.id.logIn;
      Button logIn = ViewBindings.findChildViewById(rootView, id);
      // logIn and loginContainer are different ids that are looked up independently; either one
      // missing stops binding.
      if (logIn == null) {
        break missingId;
      }

      id = R.id.logInIcon;
      ImageView logInIcon = ViewBindings.findChildViewById(rootView, id);
      if (logInIcon == null) {
        break missingId;
      }

      id = R.id.logOut;
      Button logOut = ViewBindings.findChildViewById(rootView, id);
      if (logOut == null) {
        break missingId;
      }

      id = R.id.loginContainer;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phoneIcon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.phoneLabel;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.phoneRow;
      LinearLayout phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }

      id = R.id.preferencesIcon;
      ImageView preferencesIcon = ViewBindings.findChildViewById(rootView, id);
      if (preferencesIcon == null) {
        break missingId;
      }

      id = R.id.preferencesLabel;
      TextView preferencesLabel = ViewBindings.findChildViewById(rootView, id);
      if (preferencesLabel == null) {
        break missingId;
      }

      id = R.id.preferencesRow;
      LinearLayout preferencesRow = ViewBindings.findChildViewById(rootView, id);
      if (preferencesRow == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // This ScrollView is a descendant found by id, while the root handed to the constructor is
      // the FrameLayout cast below.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.websiteIcon;
      ImageView websiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (websiteIcon == null) {
        break missingId;
      }

      id = R.id.websiteLabel;
      TextView websiteLabel = ViewBindings.findChildViewById(rootView, id);
      if (websiteLabel == null) {
        break missingId;
      }

      id = R.id.websiteRow;
      LinearLayout websiteRow = ViewBindings.findChildViewById(rootView, id);
      // websiteRow is checked last, so reaching this point with it missing means every earlier
      // view was found.
      if (websiteRow == null) {
        break missingId;
      }

      // All lookups have succeeded by here; the cast still fails with ClassCastException if the
      // layout's top element is not a FrameLayout.
      return new FragmentEngagefullynextMyaccountBinding((FrameLayout) rootView,
          accountLinkCardsContainer, binding_avatar, bio, bioHeader, changePasswordIcon,
          changePasswordRow, contactInfoHeader, editProfileIcon, editProfileRow, email, emailIcon,
          emailLabel, emailRow, fixedTitle, invalidateSession, logIn, logInIcon, logOut,
          loginContainer, name, phoneIcon, phoneLabel, phoneRow, preferencesIcon, preferencesLabel,
          preferencesRow, scrollView, websiteIcon, websiteLabel, websiteRow);
    }
    // For example, if R.id.phoneLabel were absent, id would hold that value at the break and the
    // message would read the prefix followed by a name of the form package:id/phoneLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
