/*
 * Gives typed access to a hierarchy rooted in a FrameLayout: a ListView, a TextView, an included
 * control panel, and two matching groups named jumpToNowTop and jumpToNowBottom. Each of these
 * groups is built from a LinearLayout, an ImageView, a FrameLayout and a TextView. inflate creates
 * the views and runs bind. bind walks the ids in the same order as the constructor parameters,
 * stops at the first one absent, and builds the binding only when every lookup has succeeded.
 */
package com.telrerix.eventsential.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrerix.eventsential.R;

/**
 * Binds the views of fragment_schedule. Every listed view is required, so bind either returns a
 * binding with all fields set or throws. controlPanel is an included layout, exposed through its
 * own binding type.
 */
public final class FragmentScheduleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding built by ListControlPanelBinding.bind from the view found under
   * R.id.controlPanel; callers reach the panel's own children through it.
   */
  @NonNull
  public final ListControlPanelBinding controlPanel;

  /**
   * The bottom fields and the top fields have matching types in matching order (LinearLayout,
   * ImageView, FrameLayout, TextView), so code written for one group can be mirrored for the
   * other.
   */
  @NonNull
  public final LinearLayout jumpToNowBottom;

  @NonNull
  public final ImageView jumpToNowBottomButton;

  @NonNull
  public final FrameLayout jumpToNowBottomButtonBackground;

  @NonNull
  public final TextView jumpToNowBottomText;

  @NonNull
  public final LinearLayout jumpToNowTop;

  @NonNull
  public final ImageView jumpToNowTopButton;

  @NonNull
  public final FrameLayout jumpToNowTopButtonBackground;

  @NonNull
  public final TextView jumpToNowTopText;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView noItems;

  /**
   * Parameter order matches the order in which bind finds the views, and the call at the end of
   * bind passes them by position. Reordering either side without the other silently swaps
   * same-typed fields, such as jumpToNowBottomText and jumpToNowTopText or the two ImageViews.
   */
  private FragmentScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull ListControlPanelBinding controlPanel, @NonNull LinearLayout jumpToNowBottom,
      @NonNull ImageView jumpToNowBottomButton,
      @NonNull FrameLayout jumpToNowBottomButtonBackground, @NonNull TextView jumpToNowBottomText,
      @NonNull LinearLayout jumpToNowTop, @NonNull ImageView jumpToNowTopButton,
      @NonNull FrameLayout jumpToNowTopButtonBackground, @NonNull TextView jumpToNowTopText,
      @NonNull ListView listView, @NonNull TextView noItems) {
    this.rootView = rootView;
    this.controlPanel = controlPanel;
    this.jumpToNowBottom = jumpToNowBottom;
    this.jumpToNowBottomButton = jumpToNowBottomButton;
    this.jumpToNowBottomButtonBackground = jumpToNowBottomButtonBackground;
    this.jumpToNowBottomText = jumpToNowBottomText;
    this.jumpToNowTop = jumpToNowTop;
    this.jumpToNowTopButton = jumpToNowTopButton;
    this.jumpToNowTopButtonBackground = jumpToNowTopButtonBackground;
    this.jumpToNowTopText = jumpToNowTopText;
    this.listView = listView;
    this.noItems = noItems;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves the root detached; addView runs only for a true attachToParent, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so after any break it names the view that could not be found.
    int id;
    missingId: {
      id = R.id.controlPanel;
      // The control panel is fetched as a plain View because the nested binding does its own
      // typing. Its bind runs before the jump-to-now lookups, so a failure inside it surfaces
      // first.
      View controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }
      ListControlPanelBinding binding_controlPanel = ListControlPanelBinding.bind(controlPanel);

      id = R.id.jumpToNowBottom;
      LinearLayout jumpToNowBottom = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNowBottom == null) {
        break missingId;
      }

      id = R.id.jumpToNowBottomButton;
      ImageView jumpToNowBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNowBottomButton == null) {
        break missingId;
      }

      id = R.id.jumpToNowBottomButtonBackground;
      // The assignment casts the found view to FrameLayout. A view under this id of another class
      // throws ClassCastException rather than taking the missing-view path.
      FrameLayout jumpToNowBottomButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNowBottomButtonBackground == null) {
        break missingId;
      }

      id = R.id.jumpToNowBottomText;
      TextView jumpToNowBottomText = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNowBottomText == null) {
        break missingId;
      }

      id = R.id.jumpToNowTop;
      LinearLayout jumpToNowTop = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNowTop == null) {
        break missingId;
      }

      id = R.id.jumpToNowTopButton;
      ImageView jumpToNowTopButton = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNowTopButton == null) {
        break missingId;
      }

      id = R.id.jumpToNowTopButtonBackground;
      FrameLayout jumpToNowTopButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNowTopButtonBackground == null) {
        break missingId;
      }

      id = R.id.jumpToNowTopText;
      TextView jumpToNowTopText = ViewBindings.findChildViewById(rootView, id);
      if (jumpToNowTopText == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.noItems;
      TextView noItems = ViewBindings.findChildViewById(rootView, id);
      if (noItems == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById never matches the root
      // itself; a root that is not a FrameLayout throws ClassCastException.
      return new FragmentScheduleBinding((FrameLayout) rootView, binding_controlPanel,
          jumpToNowBottom, jumpToNowBottomButton, jumpToNowBottomButtonBackground,
          jumpToNowBottomText, jumpToNowTop, jumpToNowTopButton, jumpToNowTopButtonBackground,
          jumpToNowTopText, listView, noItems);
    }
    // Example: if controlPanel and every bottom view are found but R.id.jumpToNowTop is absent,
    // the break leaves id equal to R.id.jumpToNowTop. The message then names that resource, and
    // the later ids, from jumpToNowTopButton through noItems, are never tried. A layout missing
    // several of them reports only the earliest in this order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
