/*
 * Wraps the inflated contact form screen and exposes twenty-one of its child views, plus the
 * toolbar's binding, as final fields. These include name and email text inputs with their Material
 * layouts, five message-type radio buttons and the form buttons. Both inflate overloads inflate
 * activity_contact_us and pass the root to bind. bind checks twenty-two IDs one after another and
 * constructs the binding only if every one is found. The first absent ID stops the checks and is
 * reported by resource name in a NullPointerException.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telrerix.eventsential.R;

/**
 * Binds the views of activity_contact_us. Every listed view is required, so bind either returns a
 * binding with all fields set or throws. toolbar is an included layout, exposed through its own
 * binding type.
 */
public final class ActivityContactUsBinding implements ViewBinding {
  /**
   * The layout's top-level LinearLayout, returned by getRoot with that type so callers need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addAttachment;

  @NonNull
  public final TextView attachmentsLabel;

  @NonNull
  public final Button cancel;

  /**
   * The editable email field. Its TextInputLayout wrapper below has its own ID and is a separate
   * required view, so a layout missing either one fails bind.
   */
  @NonNull
  public final TextInputEditText emailInput;

  /**
   * The Material wrapper around emailInput; the wrapper, not the edit field, is the view that can
   * show a hint or error text for the field.
   */
  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText firstNameInput;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextView heading;

  @NonNull
  public final TextInputEditText lastNameInput;

  @NonNull
  public final TextInputLayout lastNameLayout;

  /**
   * Here message is a TextInputEditText, while ActivityAttendeeQrScanBinding holds a TextView
   * under the same R.id.message. The type is fixed by each layout, not by the ID.
   */
  @NonNull
  public final TextInputEditText message;

  @NonNull
  public final TextInputLayout messageLayout;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final View navBarInset;

  @NonNull
  public final Button send;

  @NonNull
  public final View statusBarInset;

  /**
   * A binding for the included toolbar layout rather than a View, so the toolbar's children are
   * reached through this object.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * One of five radio buttons for the message type. Each is a separate required field, and nothing
   * in this class groups them or tracks which one is checked.
   */
  @NonNull
  public final RadioButton typeBugReport;

  @NonNull
  public final RadioButton typeContentError;

  @NonNull
  public final RadioButton typeFeedback;

  @NonNull
  public final RadioButton typeOther;

  @NonNull
  public final RadioButton typeTechnicalSupport;

  /**
   * Takes all twenty-two children in the same alphabetical order as the fields. bind passes them
   * by position, so reordering parameters without updating bind would silently swap views of the
   * same type, such as the four TextInputEditText inputs.
   */
  private ActivityContactUsBinding(@NonNull LinearLayout rootView, @NonNull Button addAttachment,
      @NonNull TextView attachmentsLabel, @NonNull Button cancel,
      @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputEditText firstNameInput, @NonNull TextInputLayout firstNameLayout,
      @NonNull TextView heading, @NonNull TextInputEditText lastNameInput,
      @NonNull TextInputLayout lastNameLayout, @NonNull TextInputEditText message,
      @NonNull TextInputLayout messageLayout, @NonNull LinearLayout nameContainer,
      @NonNull View navBarInset, @NonNull Button send, @NonNull View statusBarInset,
      @NonNull ToolbarBinding toolbar, @NonNull RadioButton typeBugReport,
      @NonNull RadioButton typeContentError, @NonNull RadioButton typeFeedback,
      @NonNull RadioButton typeOther, @NonNull RadioButton typeTechnicalSupport) {
    this.rootView = rootView;
    this.addAttachment = addAttachment;
    this.attachmentsLabel = attachmentsLabel;
    this.cancel = cancel;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.firstNameInput = firstNameInput;
    this.firstNameLayout = firstNameLayout;
    this.heading = heading;
    this.lastNameInput = lastNameInput;
    this.lastNameLayout = lastNameLayout;
    this.message = message;
    this.messageLayout = messageLayout;
    this.nameContainer = nameContainer;
    this.navBarInset = navBarInset;
    this.send = send;
    this.statusBarInset = statusBarInset;
    this.toolbar = toolbar;
    this.typeBugReport = typeBugReport;
    this.typeContentError = typeContentError;
    this.typeFeedback = typeFeedback;
    this.typeOther = typeOther;
    this.typeTechnicalSupport = typeTechnicalSupport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root for bind; when
    // attaching is requested, the explicit addView below does it.
    View root = inflater.inflate(R.layout.activity_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactUsBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so once a check breaks out of the block it holds the ID that
    // was not found.
    int id;
    // The labeled block lets any failed check jump past the return to the single throw at the end,
    // instead of repeating the throw twenty-two times.
    missingId: {
      id = R.id.addAttachment;
      Button addAttachment = ViewBindings.findChildViewById(rootView, id);
      if (addAttachment == null) {
        break missingId;
      }

      id = R.id.attachmentsLabel;
      TextView attachmentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsLabel == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.firstNameInput;
      TextInputEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.firstNameLayout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.lastNameInput;
      TextInputEditText lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.lastNameLayout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextInputEditText message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      TextInputLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.navBarInset;
      View navBarInset = ViewBindings.findChildViewById(rootView, id);
      if (navBarInset == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.statusBarInset;
      View statusBarInset = ViewBindings.findChildViewById(rootView, id);
      if (statusBarInset == null) {
        break missingId;
      }

      // The included toolbar is located as a plain View, checked for presence like the others, and
      // then wrapped.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wrapped before the five radio buttons are checked; if one of them is missing, this binding
      // is discarded when the exception is thrown.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.typeBugReport;
      RadioButton typeBugReport = ViewBindings.findChildViewById(rootView, id);
      if (typeBugReport == null) {
        break missingId;
      }

      id = R.id.typeContentError;
      RadioButton typeContentError = ViewBindings.findChildViewById(rootView, id);
      if (typeContentError == null) {
        break missingId;
      }

      id = R.id.typeFeedback;
      RadioButton typeFeedback = ViewBindings.findChildViewById(rootView, id);
      if (typeFeedback == null) {
        break missingId;
      }

      id = R.id.typeOther;
      RadioButton typeOther = ViewBindings.findChildViewById(rootView, id);
      if (typeOther == null) {
        break missingId;
      }

      id = R.id.typeTechnicalSupport;
      RadioButton typeTechnicalSupport = ViewBindings.findChildViewById(rootView, id);
      if (typeTechnicalSupport == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and runs only after every lookup
      // has succeeded.
      return new ActivityContactUsBinding((LinearLayout) rootView, addAttachment, attachmentsLabel,
          cancel, emailInput, emailLayout, firstNameInput, firstNameLayout, heading, lastNameInput,
          lastNameLayout, message, messageLayout, nameContainer, navBarInset, send, statusBarInset,
          binding_toolbar, typeBugReport, typeContentError, typeFeedback, typeOther,
          typeTechnicalSupport);
    }
    // Example: if typeFeedback were absent, the checks stop there and id holds R.id.typeFeedback.
    // Its resource name ends the message, and typeOther and typeTechnicalSupport are never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
