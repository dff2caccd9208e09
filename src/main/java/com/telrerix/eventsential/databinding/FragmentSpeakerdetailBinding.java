/*
 * Gives typed access to a detail screen rooted in a ScrollView. The binding holds an included
 * avatar layout plus many TextView, LinearLayout and ImageView children, and a single Button.
 * inflate creates the hierarchy and passes the root to bind. bind looks the children up one by one
 * in alphabetical order of their field names, which is also the constructor's parameter order.
 * bind takes the scroll view from the root itself rather than by lookup. Any absent id stops the
 * walk and turns into an exception naming that id, so a successful bind leaves every public field
 * non-null.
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
 * Binds the views of fragment_speakerdetail. Every listed view is required, so bind either returns
 * a binding with all fields set or throws. avatar is an included layout, exposed through its own
 * binding type.
 */
public final class FragmentSpeakerdetailBinding implements ViewBinding {
  /**
   * Same ScrollView object as the public scrollView field, because bind fills both from the one
   * root.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Nested binding created by AvatarBinding.bind on the view found under R.id.avatar; the avatar's
   * own children are reached through it, not through fields here.
   */
  @NonNull
  public final AvatarBinding avatar;

  /**
   * The fields below are all TextView, LinearLayout or ImageView, except
   * resourcesNoItemsDetailsButton, which is a Button. Each lookup casts to the declared type, so
   * changing a view's class in the layout means changing its field type here too.
   */
  @NonNull
  public final TextView bio;

  @NonNull
  public final TextView bioHeader;

  @NonNull
  public final TextView company;

  @NonNull
  public final LinearLayout contactInfoContainer;

  @NonNull
  public final TextView contactInfoHeader;

  /**
   * custom1, custom1Label and custom1Row are two TextViews and a LinearLayout. custom2 has the
   * same three types, so one routine taking those three views can serve either group.
   */
  @NonNull
  public final TextView custom1;

  @NonNull
  public final TextView custom1Label;

  @NonNull
  public final LinearLayout custom1Row;

  @NonNull
  public final TextView custom2;

  @NonNull
  public final TextView custom2Label;

  @NonNull
  public final LinearLayout custom2Row;

  @NonNull
  public final LinearLayout customItemsContainer;

  /**
   * The email, phone and website groups each have a TextView, an ImageView named with Disclosure
   * and a LinearLayout named with Row. The facebook, instagram, linkedIn, twitter and youTube
   * groups have only the ImageView and the LinearLayout.
   */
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
  public final ImageView facebookDisclosure;

  @NonNull
  public final LinearLayout facebookRow;

  @NonNull
  public final LinearLayout innerContainer;

  @NonNull
  public final ImageView instagramDisclosure;

  @NonNull
  public final LinearLayout instagramRow;

  @NonNull
  public final ImageView linkedInDisclosure;

  @NonNull
  public final LinearLayout linkedInRow;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView phoneDisclosure;

  @NonNull
  public final LinearLayout phoneRow;

  @NonNull
  public final LinearLayout resourcesContainer;

  @NonNull
  public final TextView resourcesHeader;

  @NonNull
  public final LinearLayout resourcesNoItemsContainer;

  /**
   * The only Button in this binding, so a view under this id of any class that is not a Button
   * fails the lookup's cast with ClassCastException.
   */
  @NonNull
  public final Button resourcesNoItemsDetailsButton;

  @NonNull
  public final TextView resourcesNoItemsDetailsText;

  @NonNull
  public final TextView resourcesNoItemsMainText;

  /**
   * Not found by id: bind sets it by casting the root, so it is always the same object that
   * getRoot returns.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView sessionsHeader;

  @NonNull
  public final LinearLayout sessionsItemsContainer;

  @NonNull
  public final LinearLayout socialMediaContainer;

  @NonNull
  public final TextView socialMediaHeader;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView twitterDisclosure;

  @NonNull
  public final LinearLayout twitterRow;

  @NonNull
  public final TextView website;

  @NonNull
  public final ImageView websiteDisclosure;

  @NonNull
  public final LinearLayout websiteRow;

  @NonNull
  public final ImageView youTubeDisclosure;

  @NonNull
  public final LinearLayout youTubeRow;

  /**
   * Parameters appear in alphabetical order of field name, the same order bind uses and passes
   * them by position. A new view must slot in at the same point in the fields, this list, the
   * assignments and the final call; otherwise neighbours of the same type, such as the many
   * TextViews, are silently swapped.
   */
  private FragmentSpeakerdetailBinding(@NonNull ScrollView rootView, @NonNull AvatarBinding avatar,
      @NonNull TextView bio, @NonNull TextView bioHeader, @NonNull TextView company,
      @NonNull LinearLayout contactInfoContainer, @NonNull TextView contactInfoHeader,
      @NonNull TextView custom1, @NonNull TextView custom1Label, @NonNull LinearLayout custom1Row,
      @NonNull TextView custom2, @NonNull TextView custom2Label, @NonNull LinearLayout custom2Row,
      @NonNull LinearLayout customItemsContainer, @NonNull TextView email,
      @NonNull ImageView emailDisclosure, @NonNull LinearLayout emailRow,
      @NonNull TextView exhibitorsHeader, @NonNull LinearLayout exhibitorsItemsContainer,
      @NonNull ImageView facebookDisclosure, @NonNull LinearLayout facebookRow,
      @NonNull LinearLayout innerContainer, @NonNull ImageView instagramDisclosure,
      @NonNull LinearLayout instagramRow, @NonNull ImageView linkedInDisclosure,
      @NonNull LinearLayout linkedInRow, @NonNull TextView name, @NonNull TextView phone,
      @NonNull ImageView phoneDisclosure, @NonNull LinearLayout phoneRow,
      @NonNull LinearLayout resourcesContainer, @NonNull TextView resourcesHeader,
      @NonNull LinearLayout resourcesNoItemsContainer,
      @NonNull Button resourcesNoItemsDetailsButton, @NonNull TextView resourcesNoItemsDetailsText,
      @NonNull TextView resourcesNoItemsMainText, @NonNull ScrollView scrollView,
      @NonNull TextView sessionsHeader, @NonNull LinearLayout sessionsItemsContainer,
      @NonNull LinearLayout socialMediaContainer, @NonNull TextView socialMediaHeader,
      @NonNull TextView title, @NonNull ImageView twitterDisclosure,
      @NonNull LinearLayout twitterRow, @NonNull TextView website,
      @NonNull ImageView websiteDisclosure, @NonNull LinearLayout websiteRow,
      @NonNull ImageView youTubeDisclosure, @NonNull LinearLayout youTubeRow) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bio = bio;
    this.bioHeader = bioHeader;
    this.company = company;
    this.contactInfoContainer = contactInfoContainer;
    this.contactInfoHeader = contactInfoHeader;
    this.custom1 = custom1;
    this.custom1Label = custom1Label;
    this.custom1Row = custom1Row;
    this.custom2 = custom2;
    this.custom2Label = custom2Label;
    this.custom2Row = custom2Row;
    this.customItemsContainer = customItemsContainer;
    this.email = email;
    this.emailDisclosure = emailDisclosure;
    this.emailRow = emailRow;
    this.exhibitorsHeader = exhibitorsHeader;
    this.exhibitorsItemsContainer = exhibitorsItemsContainer;
    this.facebookDisclosure = facebookDisclosure;
    this.facebookRow = facebookRow;
    this.innerContainer = innerContainer;
    this.instagramDisclosure = instagramDisclosure;
    this.instagramRow = instagramRow;
    this.linkedInDisclosure = linkedInDisclosure;
    this.linkedInRow = linkedInRow;
    this.name = name;
    this.phone = phone;
    this.phoneDisclosure = phoneDisclosure;
    this.phoneRow = phoneRow;
    this.resourcesContainer = resourcesContainer;
    this.resourcesHeader = resourcesHeader;
    this.resourcesNoItemsContainer = resourcesNoItemsContainer;
    this.resourcesNoItemsDetailsButton = resourcesNoItemsDetailsButton;
    this.resourcesNoItemsDetailsText = resourcesNoItemsDetailsText;
    this.resourcesNoItemsMainText = resourcesNoItemsMainText;
    this.scrollView = scrollView;
    this.sessionsHeader = sessionsHeader;
    this.sessionsItemsContainer = sessionsItemsContainer;
    this.socialMediaContainer = socialMediaContainer;
    this.socialMediaHeader = socialMediaHeader;
    this.title = title;
    this.twitterDisclosure = twitterDisclosure;
    this.twitterRow = twitterRow;
    this.website = website;
    this.websiteDisclosure = websiteDisclosure;
    this.websiteRow = websiteRow;
    this.youTubeDisclosure = youTubeDisclosure;
    this.youTubeRow = youTubeRow;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root ScrollView, the same object held in scrollView.
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerdetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakerdetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached from parent and added to it only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_speakerdetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeakerdetailBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup. Whichever search breaks out leaves its own id here for
    // the message at the end, and no later id is tried.
    int id;
    missingId: {
      id = R.id.avatar;
      // Fetched as a plain View because only the nested binding needs its type; AvatarBinding.bind
      // runs at once, before bio and every later lookup.
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      AvatarBinding binding_avatar = AvatarBinding.bind(avatar);

      // From here on, each step follows one pattern: store the id, search the root's descendants,
      // and break to the error path on null.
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

      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.contactInfoContainer;
      LinearLayout contactInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoContainer == null) {
        break missingId;
      }

      id = R.id.contactInfoHeader;
      TextView contactInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoHeader == null) {
        break missingId;
      }

      id = R.id.custom1;
      TextView custom1 = ViewBindings.findChildViewById(rootView, id);
      if (custom1 == null) {
        break missingId;
      }

      id = R.id.custom1Label;
      TextView custom1Label = ViewBindings.findChildViewById(rootView, id);
      if (custom1Label == null) {
        break missingId;
      }

      id = R.id.custom1Row;
      LinearLayout custom1Row = ViewBindings.findChildViewById(rootView, id);
      if (custom1Row == null) {
        break missingId;
      }

      id = R.id.custom2;
      TextView custom2 = ViewBindings.findChildViewById(rootView, id);
      if (custom2 == null) {
        break missingId;
      }

      id = R.id.custom2Label;
      TextView custom2Label = ViewBindings.findChildViewById(rootView, id);
      if (custom2Label == null) {
        break missingId;
      }

      id = R.id.custom2Row;
      LinearLayout custom2Row = ViewBindings.findChildViewById(rootView, id);
      if (custom2Row == null) {
        break missingId;
      }

      id = R.id.customItemsContainer;
      LinearLayout customItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (customItemsContainer == null) {
        break missingId;
      }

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

      id = R.id.facebookDisclosure;
      ImageView facebookDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (facebookDisclosure == null) {
        break missingId;
      }

      id = R.id.facebookRow;
      LinearLayout facebookRow = ViewBindings.findChildViewById(rootView, id);
      if (facebookRow == null) {
        break missingId;
      }

      id = R.id.innerContainer;
      LinearLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }

      id = R.id.instagramDisclosure;
      ImageView instagramDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (instagramDisclosure == null) {
        break missingId;
      }

      id = R.id.instagramRow;
      LinearLayout instagramRow = ViewBindings.findChildViewById(rootView, id);
      if (instagramRow == null) {
        break missingId;
      }

      id = R.id.linkedInDisclosure;
      ImageView linkedInDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (linkedInDisclosure == null) {
        break missingId;
      }

      id = R.id.linkedInRow;
      LinearLayout linkedInRow = ViewBindings.findChildViewById(rootView, id);
      if (linkedInRow == null) {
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

      // The assignment casts the found view to Button; an id present on a view of another class
      // throws ClassCastException instead of breaking.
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

      // findChildViewById searches only below the root and never matches the root itself, so the
      // ScrollView comes from a direct cast. id is not updated at this step because no break can
      // happen here. A root of another type throws ClassCastException before the remaining
      // lookups.
      ScrollView scrollView = (ScrollView) rootView;

      // Lookups resume after scrollView in the same alphabetical order, starting with
      // sessionsHeader.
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

      id = R.id.socialMediaContainer;
      LinearLayout socialMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialMediaContainer == null) {
        break missingId;
      }

      id = R.id.socialMediaHeader;
      TextView socialMediaHeader = ViewBindings.findChildViewById(rootView, id);
      if (socialMediaHeader == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.twitterDisclosure;
      ImageView twitterDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (twitterDisclosure == null) {
        break missingId;
      }

      id = R.id.twitterRow;
      LinearLayout twitterRow = ViewBindings.findChildViewById(rootView, id);
      if (twitterRow == null) {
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

      id = R.id.youTubeDisclosure;
      ImageView youTubeDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (youTubeDisclosure == null) {
        break missingId;
      }

      id = R.id.youTubeRow;
      LinearLayout youTubeRow = ViewBindings.findChildViewById(rootView, id);
      if (youTubeRow == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order; the root is cast again here and
      // also passed as scrollView, so both fields hold the same ScrollView.
      return new FragmentSpeakerdetailBinding((ScrollView) rootView, binding_avatar, bio, bioHeader,
          company, contactInfoContainer, contactInfoHeader, custom1, custom1Label, custom1Row,
          custom2, custom2Label, custom2Row, customItemsContainer, email, emailDisclosure, emailRow,
          exhibitorsHeader, exhibitorsItemsContainer, facebookDisclosure, facebookRow,
          innerContainer, instagramDisclosure, instagramRow, linkedInDisclosure, linkedInRow, name,
          phone, phoneDisclosure, phoneRow, resourcesContainer, resourcesHeader,
          resourcesNoItemsContainer, resourcesNoItemsDetailsButton, resourcesNoItemsDetailsText,
          resourcesNoItemsMainText, scrollView, sessionsHeader, sessionsItemsContainer,
          socialMediaContainer, socialMediaHeader, title, twitterDisclosure, twitterRow, website,
          websiteDisclosure, websiteRow, youTubeDisclosure, youTubeRow);
    }
    // Example: if every view up to and including title is present but R.id.twitterDisclosure is
    // absent, the break leaves id equal to R.id.twitterDisclosure. The message then ends with that
    // resource's name. Views after it, such as twitterRow and youTubeRow, are never checked, so a
    // layout missing several ids reports only the first in this order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
