/*
 * Builds its whole view tree in the constructor, a search row above a horizontally scrolling row
 * of pills, and then waits for configure to install the callback, colour and lists; until that
 * happens send drops every event. Agenda, notes and toggle states live only in this view.
 * EventDataChanged carries no data, so callers read the search text and the agenda and notes
 * states through the getters when it arrives. showPills rebuilds the pill row from scratch from
 * customToggleOptions, customStates and activeFilters whenever a toggle or a filter changes.
 */
package com.telrerix.eventsential.ui.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telrerix.eventsential.model.FilterListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The bar above a filterable list: a search field, a sort menu, the filter panel button, the
 * caller's on/off toggles and a removable pill per active filter. It holds the agenda and notes
 * states that the filter panel sets. Every change reaches the caller as an event code with data:
 * "EventDataChanged" (search, agenda or notes), "SortChanged" (the sort option's id),
 * "FilterPanelToggled", "FilterRemoved" (the tag id) and each toggle's own key. The views are made
 * here, so a layout needs only this view.
 */
public class ListControlPanel extends LinearLayout {

    /**
     * Receives (code, data). It is null until configure sets it, and send checks for that.
     */
    private Function2<? super String, Object, Unit> onAction;
    /**
     * Used to tint the buttons and colour the pills. DKGRAY applies to anything drawn before
     * configure replaces it.
     */
    private int primaryColor = Color.DKGRAY;
    private boolean hasNotes;
    /**
     * Filled by configure. Index 0 is the state the panel starts in, and it is also the state that
     * removing an AGENDA filter pill resets to.
     */
    private final List<Pair<Integer, String>> allAgendaStates = new ArrayList<>();
    /**
     * Keeps this initial pair if configure is never given any agenda states.
     */
    private Pair<Integer, String> agendaState = new Pair<>(0, "");
    private boolean notesToggleState;
    private final List<Pair<String, String>> customToggleOptions = new ArrayList<>();
    /**
     * Holds only toggles that have been tapped, so a key that is absent reads as off.
     */
    private final Map<String, Boolean> customStates = new HashMap<>();
    private List<FilterListItem> activeFilters = new ArrayList<>();

    private final EditText search;
    private final ImageButton sortButton;
    private final ImageButton filterButton;
    private final LinearLayout pills;

    public ListControlPanel(Context context) {
        this(context, null);
    }

    public ListControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // dp scales by the display density, so 8 dp at density 2.0 becomes 16 px. The bottom
        // padding is 0 because the pill row adds its own padding above and below.
        int pad = dp(8);
        setPadding(pad, pad, pad, 0);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        search = new EditText(context);
        search.setHint(android.R.string.search_go);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Fires after every edit, each keystroke included, and sends null data, so the caller
            // reads the text through getActiveSearch.
            @Override public void afterTextChanged(Editable s) { send("EventDataChanged", null); }
        });
        // A width of 0 with a weight of 1 lets the search field fill whatever space the two
        // buttons leave.
        top.addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // The sort button gets its click listener only in configure, once the options are known.
        sortButton = button(android.R.drawable.ic_menu_sort_by_size, "Sort");
        top.addView(sortButton);
        filterButton = button(android.R.drawable.ic_menu_manage, "Filter");
        filterButton.setOnClickListener(v -> send("FilterPanelToggled", null));
        top.addView(filterButton);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        pills = new LinearLayout(context);
        pills.setPadding(0, pad, 0, pad);
        scroller.addView(pills);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void configure(Function2<? super String, Object, Unit> onAction, int primaryColor,
                          boolean hasSearch, boolean hasFilters, boolean hasNotes,
                          List<Pair<Integer, String>> sortOptions,
                          List<Pair<Integer, String>> agendaStates) {
        configure(onAction, primaryColor, hasSearch, hasFilters, hasNotes, sortOptions, agendaStates, null);
    }

    /**
     * Null or empty lists leave out the sort menu, the agenda states and the toggles. The first
     * agenda state is the unfiltered one and is where the panel starts.
     */
    public void configure(Function2<? super String, Object, Unit> onAction, int primaryColor,
                          boolean hasSearch, boolean hasFilters, boolean hasNotes,
                          List<Pair<Integer, String>> sortOptions,
                          List<Pair<Integer, String>> agendaStates,
                          List<Pair<String, String>> customToggleOptions) {
        this.onAction = onAction;
        this.primaryColor = primaryColor;
        this.hasNotes = hasNotes;
        // INVISIBLE rather than GONE keeps the field's weighted space, so the buttons stay where
        // they are. expandSearch can show the field later.
        search.setVisibility(hasSearch ? VISIBLE : INVISIBLE);
        filterButton.setVisibility(hasFilters ? VISIBLE : GONE);
        filterButton.setColorFilter(primaryColor);
        sortButton.setColorFilter(primaryColor);
        if (sortOptions == null || sortOptions.isEmpty()) {
            sortButton.setVisibility(GONE);
        } else {
            sortButton.setVisibility(VISIBLE);
            // Each tap builds a fresh menu from the captured sortOptions. Each option's first
            // value becomes the menu item id, and SortChanged sends that id back.
            sortButton.setOnClickListener(v -> {
                PopupMenu menu = new PopupMenu(getContext(), v);
                for (Pair<Integer, String> option : sortOptions) {
                    menu.getMenu().add(0, option.getFirst(), 0, option.getSecond());
                }
                menu.setOnMenuItemClickListener(item -> {
                    send("SortChanged", item.getItemId());
                    return true;
                });
                menu.show();
            });
        }
        allAgendaStates.clear();
        if (agendaStates != null) allAgendaStates.addAll(agendaStates);
        // When agendaStates is null or empty, the previous agendaState is kept rather than reset.
        if (!allAgendaStates.isEmpty()) agendaState = allAgendaStates.get(0);
        this.customToggleOptions.clear();
        // Because the toggle states are cleared, every toggle starts off again after each
        // configure.
        customStates.clear();
        if (customToggleOptions != null) this.customToggleOptions.addAll(customToggleOptions);
        // Active filters are not cleared by configure. The rebuild redraws them with the new
        // primaryColor and the new toggles.
        showPills();
    }

    public Pair<Integer, String> getAgendaState() {
        return agendaState;
    }

    public List<Pair<Integer, String>> getAllAgendaStates() {
        // This is the live list, which the next configure clears and refills.
        return allAgendaStates;
    }

    public void setAgendaState(Pair<Integer, String> state) {
        setAgendaState(state, true);
    }

    /** notify tells the caller through "EventDataChanged". */
    public void setAgendaState(Pair<Integer, String> state, boolean notify) {
        // Does not rebuild the pills; agenda filter pills come only from setActiveFilters.
        agendaState = state;
        if (notify) send("EventDataChanged", null);
    }

    public boolean getNotesToggleState() {
        return notesToggleState;
    }

    public void setNotesState(boolean on, boolean notify) {
        // Notes has no pill in this view; the state is only stored here, for callers to read back.
        notesToggleState = on;
        if (notify) send("EventDataChanged", null);
    }

    public boolean getHasNotes() {
        return hasNotes;
    }

    public void setHasFilters(boolean hasFilters) {
        filterButton.setVisibility(hasFilters ? VISIBLE : GONE);
    }

    public String getActiveSearch() {
        return search.getText().toString();
    }

    public void expandSearch() {
        // Overrides the INVISIBLE that configure sets when hasSearch is false.
        search.setVisibility(VISIBLE);
        search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
    }

    /** False for a toggle that is off or unknown. */
    public boolean getCustomState(String key) {
        Boolean state = customStates.get(key);
        // The map holds boxed Booleans, and the null check keeps a missing key from unboxing null.
        return state != null && state;
    }

    public List<FilterListItem> getActiveFilters() {
        return activeFilters;
    }

    public void setActiveFilters(List<FilterListItem> filters) {
        // A null list becomes an empty one. The panel keeps its own copy, so removing a pill
        // changes that copy and not the caller's list.
        activeFilters = filters == null ? new ArrayList<>() : new ArrayList<>(filters);
        showPills();
    }

    private void showPills() {
        // Every call throws away all pills and their listeners and creates them again, so each
        // listener captures the current key or filter.
        pills.removeAllViews();
        for (Pair<String, String> option : customToggleOptions) {
            String key = option.getFirst();
            boolean on = getCustomState(key);
            TextView toggle = pill(option.getSecond(), on);
            toggle.setOnClickListener(v -> {
                // A tap flips the stored value and rebuilds the row so the pill shows as filled or
                // outlined, then sends the key with the new value. For example, the first tap on a
                // key that was never stored stores true and sends (key, true).
                customStates.put(key, !getCustomState(key));
                showPills();
                send(key, getCustomState(key));
            });
            pills.addView(toggle);
        }
        for (FilterListItem filter : activeFilters) {
            // Filter pills are always drawn filled, and their label ends in a cross mark.
            TextView pill = pill(filter.getLabel() + "  \u2715", true);
            pill.setOnClickListener(v -> {
                // remove uses the equals method of FilterListItem, so if several entries are equal
                // only the first one is removed.
                activeFilters.remove(filter);
                // The agenda is reset without sending EventDataChanged, so FilterRemoved is the
                // only event this tap sends.
                if (filter.getStockItemType() == FilterListItem.StockItemType.AGENDA && !allAgendaStates.isEmpty()) {
                    agendaState = allAgendaStates.get(0);
                }
                showPills();
                send("FilterRemoved", filter.getTagId());
            });
            pills.addView(pill);
        }
    }

    private TextView pill(String text, boolean filled) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(dp(12), dp(6), dp(12), dp(6));
        // A filled pill has white text on a primaryColor fill; an unfilled pill has primaryColor
        // text on a transparent fill. Both kinds get a 1 dp primaryColor border.
        view.setTextColor(filled ? Color.WHITE : primaryColor);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(16));
        shape.setColor(filled ? primaryColor : Color.TRANSPARENT);
        shape.setStroke(dp(1), primaryColor);
        view.setBackground(shape);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(dp(8));
        view.setLayoutParams(params);
        return view;
    }

    private ImageButton button(int icon, String description) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setContentDescription(description);
        // The transparent background takes away the button's default frame, so only the tinted
        // icon shows.
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private void send(String code, Object data) {
        // Events sent before configure, or after a null callback has been passed, are dropped.
        if (onAction != null) onAction.invoke(code, data);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, so 12 dp at density 1.5 is 18 px and 8 dp at density 2.625
        // is 21 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
