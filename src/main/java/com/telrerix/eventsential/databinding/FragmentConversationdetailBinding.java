/*
 * Wraps the conversation detail layout in a typed holder: either inflate overload builds the tree
 * and forwards its root to bind, which checks the four required children in a fixed order and
 * passes them, with the root, to the private constructor. The lookups share one id variable, and
 * the labeled block is left by a break at the first absent view, so the exception reports only
 * that first missing id. The root and container are separate LinearLayouts: one is the passed
 * view, the other a child found by id.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_conversationdetail. Every listed view is required, so bind either
 * returns a binding with all fields set or throws.
 */
public final class FragmentConversationdetailBinding implements ViewBinding {
  /**
   * The passed root view, cast in bind; a root of any other class throws ClassCastException, but
   * only after all four children have been found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ListView listView;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final Button send;

  private FragmentConversationdetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ListView listView, @NonNull EditText messageInput,
      @NonNull Button send) {
    this.rootView = rootView;
    this.container = container;
    this.listView = listView;
    this.messageInput = messageInput;
    this.send = send;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root is returned unattached; the caller must add getRoot() to a
   * container itself.
   */
  @NonNull
  public static FragmentConversationdetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationdetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here because attachToRoot is false; the
    // addView below attaches it, and with attachToParent true a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_conversationdetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationdetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.messageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      return new FragmentConversationdetailBinding((LinearLayout) rootView, container, listView,
          messageInput, send);
    }
    // id still holds the lookup that failed: if send alone is missing, the message names send,
    // since R.id.send was assigned just before its check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
