/*
 * Turns the custom list detail layout into a typed holder of 34 views. inflate creates the tree
 * and passes its root to bind, which looks up 33 children by id in alphabetical order and takes
 * scrollView as the root itself rather than by lookup. All results go positionally to the private
 * constructor, whose parameter order matches the field order. The lookups share one id variable
 * and leave a labeled block at the first missing view, so only the first missing id is reported.
 * Because rootView and scrollView are the same object, getRoot() and scrollView can be used
 * interchangeably.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Binds the views of fragment_custom_list_detail. Every listed view is required, so bind either
 * returns a binding with all fields set or throws.
 */
public final class FragmentCustomListDetailBinding implements ViewBinding {
  /**
   * Same object as scrollView: bind casts the passed view once for scrollView and again for this
   * field.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields are declared in alphabetical order of their ids, the same order that bind uses for its
   * lookups and the constructor for its parameters.
   */
  @NonNull
  public final LinearLayout contactInfoContainer;

  @NonNull
  public final TextView contactInfoHeader;

  @NonNull
  public final LinearLayout customItemsContainer;

  @NonNull
  public final TextView date1;

  @NonNull
  public final TextView date2;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView emailDisclosure;

  @NonNull
  public final LinearLayout emailRow;

  @NonNull
  public final TextView exhibitorsHeader;

  @NonNull
  public final LinearLayout exhibitorsItemsContainer;

  @NonNull
  public final LinearLayout informationContainer;

  @NonNull
  public final TextView informationHeader;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView phoneDisclosure;

  @NonNull
  public final LinearLayout phoneRow;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final LinearLayout resourcesContainer;

  @NonNull
  public final TextView resourcesHeader;

  @NonNull
  public final LinearLayout resourcesNoItemsContainer;

  @NonNull
  public final Button resourcesNoItemsDetailsButton;

  @NonNull
  public final TextView resourcesNoItemsDetailsText;

  @NonNull
  public final TextView resourcesNoItemsMainText;

  /**
   * Not found by id; bind assigns the root view itself here, so scrollView == getRoot().
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView sessionsHeader;

  @NonNull
  public final LinearLayout sessionsItemsContainer;

  @NonNull
  public final TextView speakersHeader;

  @NonNull
  public final LinearLayout speakersItemsContainer;

  @NonNull
  public final ImageView toggle;

  @NonNull
  public final TextView website;

  @NonNull
  public final ImageView websiteDisclosure;

  @NonNull
  public final LinearLayout websiteRow;

  /**
   * Parameters are positional, and many share a type such as TextView or LinearLayout, so swapping
   * two of them still compiles but binds the wrong views; when adding a view, keep the field, this
   * parameter list and the call in bind in the same order.
   */
  private FragmentCustomListDetailBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout contactInfoContainer, @NonNull TextView contactInfoHeader,
      @NonNull LinearLayout customItemsContainer, @NonNull TextView date1, @NonNull TextView date2,
      @NonNull TextView description, @NonNull TextView email, @NonNull ImageView emailDisclosure,
      @NonNull LinearLayout emailRow, @NonNull TextView exhibitorsHeader,
      @NonNull LinearLayout exhibitorsItemsContainer, @NonNull LinearLayout informationContainer,
      @NonNull TextView informationHeader, @NonNull ImageView logoImage, @NonNull TextView name,
      @NonNull TextView phone, @NonNull ImageView phoneDisclosure, @NonNull LinearLayout phoneRow,
      @NonNull ImageView photoImage, @NonNull LinearLayout resourcesContainer,
      @NonNull TextView resourcesHeader, @NonNull LinearLayout resourcesNoItemsContainer,
      @NonNull Button resourcesNoItemsDetailsButton, @NonNull TextView resourcesNoItemsDetailsText,
      @NonNull TextView resourcesNoItemsMainText, @NonNull ScrollView scrollView,
      @NonNull TextView sessionsHeader, @NonNull LinearLayout sessionsItemsContainer,
      @NonNull TextView speakersHeader, @NonNull LinearLayout speakersItemsContainer,
      @NonNull ImageView toggle, @NonNull TextView website, @NonNull ImageView websiteDisclosure,
      @NonNull LinearLayout websiteRow) {
    this.rootView = rootView;
    this.contactInfoContainer = contactInfoContainer;
    this.contactInfoHeader = contactInfoHeader;
    this.customItemsContainer = customItemsContainer;
    this.date1 = date1;
    this.date2 = date2;
    this.description = description;
    this.email = email;
    this.emailDisclosure = emailDisclosure;
    this.emailRow = emailRow;
    this.exhibitorsHeader = exhibitorsHeader;
    this.exhibitorsItemsContainer = exhibitorsItemsContainer;
    this.informationContainer = informationContainer;
    this.informationHeader = informationHeader;
    this.logoImage = logoImage;
    this.name = name;
    this.phone = phone;
    this.phoneDisclosure = phoneDisclosure;
    this.phoneRow = phoneRow;
    this.photoImage = photoImage;
    this.resourcesContainer = resourcesContainer;
    this.resourcesHeader = resourcesHeader;
    this.resourcesNoItemsContainer = resourcesNoItemsContainer;
    this.resourcesNoItemsDetailsButton = resourcesNoItemsDetailsButton;
    this.resourcesNoItemsDetailsText = resourcesNoItemsDetailsText;
    this.resourcesNoItemsMainText = resourcesNoItemsMainText;
    this.scrollView = scrollView;
    this.sessionsHeader = sessionsHeader;
    this.sessionsItemsContainer = sessionsItemsContainer;
    this.speakersHeader = speakersHeader;
    this.speakersItemsContainer = speakersItemsContainer;
    this.toggle = toggle;
    this.website = website;
    this.websiteDisclosure = websiteDisclosure;
    this.websiteRow = websiteRow;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomListDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root attached to nothing; the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomListDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_custom_list_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomListDetailBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before checking its view, so on any break id holds the failing
    // lookup's id.
    int id;
    missingId: {
      id = R.id.contactInfoContainer;
      // The found view is cast to the local variable's type, so a view of another class under this
      // id throws ClassCastException instead of the missing-view exception.
      LinearLayout contactInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoContainer == null) {
        break missingId;
      }

      id = R.id.contactInfoHeader;
      TextView contactInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoHeader == null) {
        break missingId;
      }

      id = R.id.customItemsContainer;
      LinearLayout customItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (customItemsContainer == null) {
        break missingId;
      }

      id = R.id.date1;
      TextView date1 = ViewBindings.findChildViewById(rootView, id);
      if (date1 == null) {
        break missingId;
      }

      id = R.id.date2;
      TextView date2 = ViewBindings.findChildViewById(rootView, id);
      if (date2 == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Lookups run strictly in this order: if both email and phone were absent, the break at
      // email fires first and the message names only email.
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailDisclosure;
      ImageView emailDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (emailDisclosure == null) {
        break missingId;
      }

      id = R.id.emailRow;
      LinearLayout emailRow = ViewBindings.findChildViewById(rootView, id);
      if (emailRow == null) {
        break missingId;
      }

      id = R.id.exhibitorsHeader;
      TextView exhibitorsHeader = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorsHeader == null) {
        break missingId;
      }

      id = R.id.exhibitorsItemsContainer;
      LinearLayout exhibitorsItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorsItemsContainer == null) {
        break missingId;
      }

      id = R.id.informationContainer;
      LinearLayout informationContainer = ViewBindings.findChildViewById(rootView, id);
      if (informationContainer == null) {
        break missingId;
      }

      id = R.id.informationHeader;
      TextView informationHeader = ViewBindings.findChildViewById(rootView, id);
      if (informationHeader == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // The three image, text and row groups for email, phone and website are each checked
      // independently; a layout missing only phoneDisclosure fails here even though phone and
      // phoneRow were found.
      id = R.id.phoneDisclosure;
      ImageView phoneDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (phoneDisclosure == null) {
        break missingId;
      }

      id = R.id.phoneRow;
      LinearLayout phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.resourcesContainer;
      LinearLayout resourcesContainer = ViewBindings.findChildViewById(rootView, id);
      if (resourcesContainer == null) {
        break missingId;
      }

      id = R.id.resourcesHeader;
      TextView resourcesHeader = ViewBindings.findChildViewById(rootView, id);
      if (resourcesHeader == null) {
        break missingId;
      }

      id = R.id.resourcesNoItemsContainer;
      LinearLayout resourcesNoItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (resourcesNoItemsContainer == null) {
        break missingId;
      }

      // Declared as Button, so the view under this id must be a Button or a subclass, not just any
      // TextView.
      id = R.id.resourcesNoItemsDetailsButton;
      Button resourcesNoItemsDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (resourcesNoItemsDetailsButton == null) {
        break missingId;
      }

      id = R.id.resourcesNoItemsDetailsText;
      TextView resourcesNoItemsDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (resourcesNoItemsDetailsText == null) {
        break missingId;
      }

      id = R.id.resourcesNoItemsMainText;
      TextView resourcesNoItemsMainText = ViewBindings.findChildViewById(rootView, id);
      if (resourcesNoItemsMainText == null) {
        break missingId;
      }

      // The root is cast here, midway through the lookups: once the first 25 children are found, a
      // root that is not a ScrollView throws ClassCastException before sessionsHeader or any later
      // id is checked.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.sessionsHeader;
      TextView sessionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (sessionsHeader == null) {
        break missingId;
      }

      id = R.id.sessionsItemsContainer;
      LinearLayout sessionsItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sessionsItemsContainer == null) {
        break missingId;
      }

      id = R.id.speakersHeader;
      TextView speakersHeader = ViewBindings.findChildViewById(rootView, id);
      if (speakersHeader == null) {
        break missingId;
      }

      id = R.id.speakersItemsContainer;
      LinearLayout speakersItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (speakersItemsContainer == null) {
        break missingId;
      }

      // toggle is typed as an ImageView, so the layout must supply an ImageView or subclass at
      // this id.
      id = R.id.toggle;
      ImageView toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.website;
      TextView website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      id = R.id.websiteDisclosure;
      ImageView websiteDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (websiteDisclosure == null) {
        break missingId;
      }

      id = R.id.websiteRow;
      LinearLayout websiteRow = ViewBindings.findChildViewById(rootView, id);
      if (websiteRow == null) {
        break missingId;
      }

      // The argument order mirrors the constructor exactly; rootView is cast again here and refers
      // to the same object as scrollView.
      return new FragmentCustomListDetailBinding((ScrollView) rootView, contactInfoContainer,
          contactInfoHeader, customItemsContainer, date1, date2, description, email,
          emailDisclosure, emailRow, exhibitorsHeader, exhibitorsItemsContainer,
          informationContainer, informationHeader, logoImage, name, phone, phoneDisclosure,
          phoneRow, photoImage, resourcesContainer, resourcesHeader, resourcesNoItemsContainer,
          resourcesNoItemsDetailsButton, resourcesNoItemsDetailsText, resourcesNoItemsMainText,
          scrollView, sessionsHeader, sessionsItemsContainer, speakersHeader,
          speakersItemsContainer, toggle, website, websiteDisclosure, websiteRow);
    }
    // Reached only by a break; id names the first absent view, for example R.id.websiteRow if
    // every lookup but the last succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
