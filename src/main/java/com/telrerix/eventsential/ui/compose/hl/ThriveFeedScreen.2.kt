package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * The three state holders default to remembered state owned by this call. A caller that passes its
 * own can read or reset the menus from outside.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveFeedScreen(
    title: String,
    contentColor: Color,
    mode: ThriveFeedTopBarMode,
    onBackClick: () -> Unit,
    onAllPostsClick: () -> Unit,
    onMyGroupsClick: () -> Unit,
    onMyPostsClick: () -> Unit,
    canCreatePost: Boolean,
    onCreatePostClick: () -> Unit,
    isTitleMenuExpanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    isMenuExpanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    selectedMenuItem: MutableState<ExpandableMenuItem?> = remember { mutableStateOf<ExpandableMenuItem?>(null) },
) {
    // The title and the menu button are stacked in this Box, centred and at the end, so a long
    // title can run under the menu button.
    Box(
        modifier = Modifier.background(color = Color.White).fillMaxWidth()
    ) {
        //
        // Top-Bar.
        //
        val showsTitleDropdown = mode == ThriveFeedTopBarMode.CHOOSER
        // In HIDDEN mode neither block draws, leaving only the empty white Box.
        if (mode != ThriveFeedTopBarMode.HIDDEN) {
            if (showsTitleDropdown) {
                Row(
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .height(IntrinsicSize.Max)
                        .clickable {
                            // This toggles rather than sets, so a second tap on the title closes
                            // it again.
                            isTitleMenuExpanded.value = !isTitleMenuExpanded.value
                        }
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This keeps the tappable title at least the minimum touch-target size, even
                    // with short text.
                    Row(
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .padding(horizontal = 24.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = title,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_indicator_down),
                            contentDescription = stringResource(id = R.string.ThriveCommunityDropdownDescription),
                            modifier = Modifier
                                .size(13.dp),
                        )
                    }
                }
            } else {
                // Only non-CHOOSER modes get the app bar with a back arrow; CHOOSER has no back
                // button here.
                CenterAlignedTopAppBar(
                    title = {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.height(IntrinsicSize.Max)
                        ) {
                            Text(
                                color = Color.Black,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                                text = title,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    },
                    navigationIcon = {
                        IconButton(onClick = onBackClick) {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = "Back button"
                            )
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.White,
                        scrolledContainerColor = Color.White,
                        navigationIconContentColor = contentColor,
                        titleContentColor = ThriveColors.primary,
                        actionIconContentColor = contentColor
                    )
                )
            }
        }
        // The context menu appears in every mode except HIDDEN, with either title style.
        if (mode != ThriveFeedTopBarMode.HIDDEN) {
            Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                // 48dp minus 14dp padding on each side leaves a 20dp icon inside a 48dp touch
                // target.
                IconButton(
                    onClick = {
                        isMenuExpanded.value = !isMenuExpanded.value
                    },
                    modifier = Modifier.size(48.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.thrive_contextmenu),
                        contentDescription = stringResource(id = R.string.ThriveContextMenu),
                        modifier = Modifier.padding(14.dp),
                        tint = contentColor
                    )
                }
                // A tap outside the menu or back dismisses it and closes the menu. Picking an item
                // closes it too, in that item's onClick.
                DropdownMenu(
                    expanded = isMenuExpanded.value,
                    onDismissRequest = {
                        isMenuExpanded.value = false
                    },
                    modifier = Modifier.background(color = Color.White)
                ) {
                    // Items map in order: first to All Posts, second to My Groups, third to Create
                    // Post and fourth to My Posts. The third and fourth callbacks are in the
                    // opposite order to this screen's own parameters.
                    ThriveFeedDropdownItems(
                        showsAdditionalItem = showsTitleDropdown,
                        onFirstItemClick = onAllPostsClick,
                        onSecondItemClick = onMyGroupsClick,
                        canCreatePost = canCreatePost,
                        onThirdItemClick = onCreatePostClick,
                        onFourthItemClick = onMyPostsClick,
                        isMenuExpanded = isMenuExpanded,
                        selectedMenuItem = selectedMenuItem
                    )
                }
            }
        }
    }
}


// Context menu entries; the currently selected one is highlighted.
@Composable
private fun ThriveFeedDropdownItems(
    onFirstItemClick: () -> Unit,
    onSecondItemClick: () -> Unit,
    canCreatePost: Boolean,
    showsAdditionalItem: Boolean,
    onThirdItemClick: () -> Unit,
    onFourthItemClick: () -> Unit,
    isMenuExpanded: MutableState<Boolean>,
    selectedMenuItem: MutableState<ExpandableMenuItem?>
) {

    // The selection is read once so every item compares against the same value; null highlights no
    // item.
    val currentlySelectedOption = selectedMenuItem.value
    // These three are shared by every item below, so each item resets them to black on white
    // before its own check; skipping a reset would let one item's highlight spill onto the next.
    var color = Color.Black
    var backgroundColor = Color.White
    var modifier = Modifier
        .fillMaxWidth()
        .background(color = backgroundColor)
        .padding(0.dp)

    // "All Posts" option
    // This option is always shown in the context menu so it does not need to warrant any
    // special casing
    if (currentlySelectedOption != null && currentlySelectedOption == ExpandableMenuItem.ALL_POSTS) {
        color = Color.White
        backgroundColor = ThriveColors.primary
        // The modifier is rebuilt because background() takes the colour's value when it is built,
        // so changing backgroundColor alone would leave the old white background in place.
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(0.dp)
    }
    // The Text colour is passed explicitly, so it decides the text colour over the black given in
    // itemColors; that is how the white text shows on the highlighted item.
    DropdownMenuItem(
        text = {
            Text(
                stringResource(id = R.string.ThriveContextMenuTitleAllPosts),
                color = color
            )
        },
        onClick = {
            isMenuExpanded.value = false
            onFirstItemClick()
        },
        modifier = modifier,
        colors = MenuDefaults.itemColors(
            textColor = Color.Black
        )
    )

    // This resets the colours after All Posts so its highlight does not carry into My Groups.
    color = Color.Black
    backgroundColor = Color.White
    modifier = Modifier
        .fillMaxWidth()
        .background(color = backgroundColor)
        .padding(0.dp)

    // "My Groups" option
    // This option is always shown in the context menu so it does not need to warrant any
    // special casing
    if (currentlySelectedOption != null && currentlySelectedOption == ExpandableMenuItem.MY_GROUPS) {
        color = Color.White
        backgroundColor = ThriveColors.primary
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(0.dp)
    }
    DropdownMenuItem(
        text = {
            Text(
                stringResource(id = R.string.ThriveContextMenuTitleMyGroups),
                color = color
            )
        },
        onClick = {
            isMenuExpanded.value = false
            onSecondItemClick()
        },
        modifier = modifier,
        colors = MenuDefaults.itemColors(
            textColor = Color.Black
        )
    )

    // This is the "Create Post" option
    if (canCreatePost) {
        // This resets the colours before Create Post, since My Groups may have left them
        // highlighted.
        color = Color.Black
        backgroundColor = Color.White
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(0.dp)

        // The null check is redundant with the equality test; the highlight applies only when
        // NEW_POST is the current selection.
        if (currentlySelectedOption != null && currentlySelectedOption == ExpandableMenuItem.NEW_POST) {
            color = Color.White
            backgroundColor = ThriveColors.primary
            modifier = Modifier
                .fillMaxWidth()
                .background(color = backgroundColor)
                .padding(0.dp)
        }
        // Shown only when canCreatePost is true. A NEW_POST selection then has no visible
        // highlight when posting is not allowed.
        DropdownMenuItem(
            text = {
                Text(
                    stringResource(id = R.string.ThriveContextMenuCreatePost),
                    color = color
                )
            },
            onClick = {
                isMenuExpanded.value = false
                onThirdItemClick()
            },
            modifier = modifier,
            colors = MenuDefaults.itemColors(
                textColor = Color.Black
            )
        )
    }

    // This is the "My Posts" option
    if (showsAdditionalItem) {
        // This resets the colours before My Posts, since an earlier item may have left them
        // highlighted.
        color = Color.Black
        backgroundColor = Color.White
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(0.dp)

        if (currentlySelectedOption != null && currentlySelectedOption == ExpandableMenuItem.MY_POSTS) {
            color = Color.White
            backgroundColor = ThriveColors.primary
            modifier = Modifier
                .fillMaxWidth()
                .background(color = backgroundColor)
                .padding(0.dp)
        }
        // Shown only in CHOOSER mode, because showsAdditionalItem is showsTitleDropdown.
        DropdownMenuItem(
            text = {
                Text(
                    stringResource(id = R.string.ThriveContextMenuTitleMyPosts),
                    color = color
                )
            },
            onClick = {
                isMenuExpanded.value = false
                onFourthItemClick()
            },
            modifier = modifier,
            colors = MenuDefaults.itemColors(
                textColor = Color.Black
            )
        )
    }
}
