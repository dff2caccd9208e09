/*
 * Holds typed references to the views of the activity_profile_preferences layout, including the
 * switches, value labels, containers, dividers and a nested toolbar binding, so an activity can
 * read and update them directly. inflate builds the layout and passes its root to bind, and bind
 * can also be given a root that was inflated elsewhere. bind checks each required child in a fixed
 * order, wraps the toolbar view in a ToolbarBinding, and only then calls the private constructor.
 * A missing view raises a NullPointerException naming the first absent id, so no partly filled
 * instance is ever returned.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;
import com.telrerix.eventsential.ui.other.EnhancedSwitch;

@SuppressWarnings("unused")
public final class ActivityProfilePreferencesBinding implements ViewBinding {
  /**
   * Refers to the same object as the public root field, because bind passes the cast rootView for
   * both. getRoot returns this one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout dateTimeContainer;

  @NonNull
  public final TextView dateTimeHeader;

  @NonNull
  public final TextView dateTimeHelp;

  @NonNull
  public final View dividerNotifyMessages;

  @NonNull
  public final View dividerNotifySessions;

  @NonNull
  public final LinearLayout mutedUsersContainer;

  @NonNull
  public final TextView mutedUsersValue;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final LinearLayout notificationsContainer;

  @NonNull
  public final TextView notificationsHeader;

  @NonNull
  public final TextView notificationsHelp;

  @NonNull
  public final LinearLayout orgPreferencesContainer;

  @NonNull
  public final LinearLayout orgPreferencesEmailNotificationContainer;

  @NonNull
  public final TextView orgPreferencesEmailNotificationFrequencyValue;

  @NonNull
  public final TextView orgPreferencesHeader;

  @NonNull
  public final TextView orgPreferencesHelp;

  @NonNull
  public final LinearLayout orgPreferencesPushNotificationContainer;

  @NonNull
  public final TextView orgPreferencesPushNotificationFrequencyValue;

  /**
   * Holds the layout's top view under a public name. It is never looked up by id, only cast from
   * the view given to bind.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout socialStatusContainer;

  @NonNull
  public final View socialStatusDivider;

  @NonNull
  public final TextView socialStatusValue;

  @NonNull
  public final View statusBarInset;

  /**
   * Like the other EnhancedSwitch fields, this only holds a view whose class is EnhancedSwitch or
   * a subclass, because the lookup in bind casts to that type.
   */
  @NonNull
  public final EnhancedSwitch swAvailableForMessaging;

  @NonNull
  public final View swDirectoryDivider;

  @NonNull
  public final View swMessagingDivider;

  @NonNull
  public final EnhancedSwitch swNotifyAnnouncements;

  @NonNull
  public final EnhancedSwitch swNotifyMessages;

  @NonNull
  public final EnhancedSwitch swNotifySessions;

  @NonNull
  public final EnhancedSwitch swShowEmail;

  @NonNull
  public final View swShowEmailDivider;

  @NonNull
  public final EnhancedSwitch swShowInDirectory;

  @NonNull
  public final EnhancedSwitch swUseLocalTime;

  /**
   * This is a nested binding rather than a View, built from the view that carries R.id.toolbar.
   * The toolbar's own children are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The constructor is private, so instances come only from bind after every argument has passed
   * its null check. Many parameters share a type (View, TextView, LinearLayout, EnhancedSwitch),
   * so swapping two arguments in bind's call would still compile but wire fields to the wrong
   * views. The order here and in that call must stay in step.
   */
  private ActivityProfilePreferencesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout dateTimeContainer, @NonNull TextView dateTimeHeader,
      @NonNull TextView dateTimeHelp, @NonNull View dividerNotifyMessages,
      @NonNull View dividerNotifySessions, @NonNull LinearLayout mutedUsersContainer,
      @NonNull TextView mutedUsersValue, @NonNull View navBarInset,
      @NonNull LinearLayout notificationsContainer, @NonNull TextView notificationsHeader,
      @NonNull TextView notificationsHelp, @NonNull LinearLayout orgPreferencesContainer,
      @NonNull LinearLayout orgPreferencesEmailNotificationContainer,
      @NonNull TextView orgPreferencesEmailNotificationFrequencyValue,
      @NonNull TextView orgPreferencesHeader, @NonNull TextView orgPreferencesHelp,
      @NonNull LinearLayout orgPreferencesPushNotificationContainer,
      @NonNull TextView orgPreferencesPushNotificationFrequencyValue,
      @NonNull RelativeLayout root, @NonNull ScrollView scrollView,
      @NonNull LinearLayout socialStatusContainer, @NonNull View socialStatusDivider,
      @NonNull TextView socialStatusValue, @NonNull View statusBarInset,
      @NonNull EnhancedSwitch swAvailableForMessaging, @NonNull View swDirectoryDivider,
      @NonNull View swMessagingDivider, @NonNull EnhancedSwitch swNotifyAnnouncements,
      @NonNull EnhancedSwitch swNotifyMessages, @NonNull EnhancedSwitch swNotifySessions,
      @NonNull EnhancedSwitch swShowEmail, @NonNull View swShowEmailDivider,
      @NonNull EnhancedSwitch swShowInDirectory, @NonNull EnhancedSwitch swUseLocalTime,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.dateTimeContainer = dateTimeContainer;
    this.dateTimeHeader = dateTimeHeader;
    this.dateTimeHelp = dateTimeHelp;
    this.dividerNotifyMessages = dividerNotifyMessages;
    this.dividerNotifySessions = dividerNotifySessions;
    this.mutedUsersContainer = mutedUsersContainer;
    this.mutedUsersValue = mutedUsersValue;
    this.navBarInset = navBarInset;
    this.notificationsContainer = notificationsContainer;
    this.notificationsHeader = notificationsHeader;
    this.notificationsHelp = notificationsHelp;
    this.orgPreferencesContainer = orgPreferencesContainer;
    this.orgPreferencesEmailNotificationContainer = orgPreferencesEmailNotificationContainer;
    this.orgPreferencesEmailNotificationFrequencyValue = orgPreferencesEmailNotificationFrequencyValue;
    this.orgPreferencesHeader = orgPreferencesHeader;
    this.orgPreferencesHelp = orgPreferencesHelp;
    this.orgPreferencesPushNotificationContainer = orgPreferencesPushNotificationContainer;
    this.orgPreferencesPushNotificationFrequencyValue = orgPreferencesPushNotificationFrequencyValue;
    this.root = root;
    this.scrollView = scrollView;
    this.socialStatusContainer = socialStatusContainer;
    this.socialStatusDivider = socialStatusDivider;
    this.socialStatusValue = socialStatusValue;
    this.statusBarInset = statusBarInset;
    this.swAvailableForMessaging = swAvailableForMessaging;
    this.swDirectoryDivider = swDirectoryDivider;
    this.swMessagingDivider = swMessagingDivider;
    this.swNotifyAnnouncements = swNotifyAnnouncements;
    this.swNotifyMessages = swNotifyMessages;
    this.swNotifySessions = swNotifySessions;
    this.swShowEmail = swShowEmail;
    this.swShowEmailDivider = swShowEmailDivider;
    this.swShowInDirectory = swShowInDirectory;
    this.swUseLocalTime = swUseLocalTime;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the layout's top view, the one a caller attaches to a window or a parent. It is the
    // same object as the public root field.
    return rootView;
  }

  @NonNull
  public static ActivityProfilePreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfilePreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create suitable layout params. attachToRoot
    // stays false so that the attach below is the only one.
    View root = inflater.inflate(R.layout.activity_profile_preferences, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws a
      // NullPointerException before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfilePreferencesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves the labeled block with id holding the lookup that failed and skips the
    // return. The lookups stop at the first missing view, so later absent views are not reported
    // in the same message.
    missingId: {
      id = R.id.dateTimeContainer;
      // The generic result is cast to the declared local type at this assignment. A view of an
      // unrelated class under this id throws ClassCastException here instead of taking the
      // missing-id path.
      LinearLayout dateTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeContainer == null) {
        break missingId;
      }

      id = R.id.dateTimeHeader;
      TextView dateTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeHeader == null) {
        break missingId;
      }

      id = R.id.dateTimeHelp;
      TextView dateTimeHelp = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeHelp == null) {
        break missingId;
      }

      // Because this is typed as plain View, a view of any class under this id is accepted without
      // a cast failure. The same holds for the other View-typed dividers and insets.
      id = R.id.dividerNotifyMessages;
      View dividerNotifyMessages = ViewBindings.findChildViewById(rootView, id);
      if (dividerNotifyMessages == null) {
        break missingId;
      }

      id = R.id.dividerNotifySessions;
      View dividerNotifySessions = ViewBindings.findChildViewById(rootView, id);
      if (dividerNotifySessions == null) {
        break missingId;
      }

      id = R.id.mutedUsersContainer;
      LinearLayout mutedUsersContainer = ViewBindings.findChildViewById(rootView, id);
      if (mutedUsersContainer == null) {
        break missingId;
      }

      id = R.id.mutedUsersValue;
      TextView mutedUsersValue = ViewBindings.findChildViewById(rootView, id);
      if (mutedUsersValue == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.notificationsContainer;
      LinearLayout notificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationsContainer == null) {
        break missingId;
      }

      id = R.id.notificationsHeader;
      TextView notificationsHeader = ViewBindings.findChildViewById(rootView, id);
      if (notificationsHeader == null) {
        break missingId;
      }

      id = R.id.notificationsHelp;
      TextView notificationsHelp = ViewBindings.findChildViewById(rootView, id);
      if (notificationsHelp == null) {
        break missingId;
      }

      id = R.id.orgPreferencesContainer;
      LinearLayout orgPreferencesContainer = ViewBindings.findChildViewById(rootView, id);
      if (orgPreferencesContainer == null) {
        break missingId;
      }

      id = R.id.orgPreferencesEmailNotificationContainer;
      LinearLayout orgPreferencesEmailNotificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (orgPreferencesEmailNotificationContainer == null) {
        break missingId;
      }

      // Typing as TextView also accepts its subclasses under this id. Any other view class fails
      // the implicit cast.
      id = R.id.orgPreferencesEmailNotificationFrequencyValue;
      TextView orgPreferencesEmailNotificationFrequencyValue = ViewBindings.findChildViewById(rootView, id);
      if (orgPreferencesEmailNotificationFrequencyValue == null) {
        break missingId;
      }

      id = R.id.orgPreferencesHeader;
      TextView orgPreferencesHeader = ViewBindings.findChildViewById(rootView, id);
      if (orgPreferencesHeader == null) {
        break missingId;
      }

      id = R.id.orgPreferencesHelp;
      TextView orgPreferencesHelp = ViewBindings.findChildViewById(rootView, id);
      if (orgPreferencesHelp == null) {
        break missingId;
      }

      id = R.id.orgPreferencesPushNotificationContainer;
      LinearLayout orgPreferencesPushNotificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (orgPreferencesPushNotificationContainer == null) {
        break missingId;
      }

      id = R.id.orgPreferencesPushNotificationFrequencyValue;
      TextView orgPreferencesPushNotificationFrequencyValue = ViewBindings.findChildViewById(rootView, id);
      if (orgPreferencesPushNotificationFrequencyValue == null) {
        break missingId;
      }

      // The root is cast here, between lookups, and id is not updated because the root is not
      // searched by id. If the root is not a RelativeLayout, any earlier missing view is still
      // reported by name. Once all earlier views exist, the same root fails with
      // ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

      // The scroll view is looked up by id beneath the root and is not assumed to be the root
      // itself.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.socialStatusContainer;
      LinearLayout socialStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialStatusContainer == null) {
        break missingId;
      }

      id = R.id.socialStatusDivider;
      View socialStatusDivider = ViewBindings.findChildViewById(rootView, id);
      if (socialStatusDivider == null) {
        break missingId;
      }

      id = R.id.socialStatusValue;
      TextView socialStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (socialStatusValue == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      // This and the later EnhancedSwitch lookups require the layout to declare these ids on
      // EnhancedSwitch or a subclass. Otherwise the implicit cast throws.
      id = R.id.swAvailableForMessaging;
      EnhancedSwitch swAvailableForMessaging = ViewBindings.findChildViewById(rootView, id);
      if (swAvailableForMessaging == null) {
        break missingId;
      }

      id = R.id.swDirectoryDivider;
      View swDirectoryDivider = ViewBindings.findChildViewById(rootView, id);
      if (swDirectoryDivider == null) {
        break missingId;
      }

      id = R.id.swMessagingDivider;
      View swMessagingDivider = ViewBindings.findChildViewById(rootView, id);
      if (swMessagingDivider == null) {
        break missingId;
      }

      id = R.id.swNotifyAnnouncements;
      EnhancedSwitch swNotifyAnnouncements = ViewBindings.findChildViewById(rootView, id);
      if (swNotifyAnnouncements == null) {
        break missingId;
      }

      id = R.id.swNotifyMessages;
      EnhancedSwitch swNotifyMessages = ViewBindings.findChildViewById(rootView, id);
      if (swNotifyMessages == null) {
        break missingId;
      }

      id = R.id.swNotifySessions;
      EnhancedSwitch swNotifySessions = ViewBindings.findChildViewById(rootView, id);
      if (swNotifySessions == null) {
        break missingId;
      }

      id = R.id.swShowEmail;
      EnhancedSwitch swShowEmail = ViewBindings.findChildViewById(rootView, id);
      if (swShowEmail == null) {
        break missingId;
      }

      id = R.id.swShowEmailDivider;
      View swShowEmailDivider = ViewBindings.findChildViewById(rootView, id);
      if (swShowEmailDivider == null) {
        break missingId;
      }

      id = R.id.swShowInDirectory;
      EnhancedSwitch swShowInDirectory = ViewBindings.findChildViewById(rootView, id);
      if (swShowInDirectory == null) {
        break missingId;
      }

      id = R.id.swUseLocalTime;
      EnhancedSwitch swUseLocalTime = ViewBindings.findChildViewById(rootView, id);
      if (swUseLocalTime == null) {
        break missingId;
      }

      // Only the presence of the toolbar id is checked here, so the view is fetched as a plain
      // View. Its inner views are resolved by ToolbarBinding.bind.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception that ToolbarBinding.bind throws is not caught here. It escapes this method
      // directly and does not go through the missing-id message below.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      // The cast rootView and the local root are the same object, so the private rootView and the
      // public root field always refer to one view.
      return new ActivityProfilePreferencesBinding((RelativeLayout) rootView, dateTimeContainer,
          dateTimeHeader, dateTimeHelp, dividerNotifyMessages, dividerNotifySessions,
          mutedUsersContainer, mutedUsersValue, navBarInset, notificationsContainer,
          notificationsHeader, notificationsHelp, orgPreferencesContainer,
          orgPreferencesEmailNotificationContainer, orgPreferencesEmailNotificationFrequencyValue,
          orgPreferencesHeader, orgPreferencesHelp, orgPreferencesPushNotificationContainer,
          orgPreferencesPushNotificationFrequencyValue, root, scrollView, socialStatusContainer,
          socialStatusDivider, socialStatusValue, statusBarInset, swAvailableForMessaging,
          swDirectoryDivider, swMessagingDivider, swNotifyAnnouncements, swNotifyMessages,
          swNotifySessions, swShowEmail, swShowEmailDivider, swShowInDirectory, swUseLocalTime,
          toolbarBinding);
    }
    // For example, if swUseLocalTime is absent, id still holds R.id.swUseLocalTime and the message
    // ends with com.telrerix.eventsential:id/swUseLocalTime.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown before any binding object is created, so a caller never receives an
    // instance with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
