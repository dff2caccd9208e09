package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.hl.component.ThriveItemTypeFilter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Adds the filter chips to a horizontal lazy list. Selected types appear as highlighted chips,
 * followed by an "add" chip that opens a menu of the remaining types. While locked or pending,
 * taps on the chips do nothing.
 */
private fun LazyListScope.addFilterItems(
    selected: List<ThriveItemType>,
    allTypes: List<ThriveItemType>,
    showAddChip: Boolean,
    locked: Boolean,
    pending: Boolean,
    onRemoveType: (ThriveItemType) -> Unit,
    menuExpanded: MutableState<Boolean>,
    onTypeChosen: (ThriveItemType) -> Unit,
) {
    // The leading 16dp gap is always added, even when nothing is selected and no add chip follows.
    item { Spacer(modifier = Modifier.width(16.dp)) }

    items(selected) { type ->
        ThriveItemTypeFilter(
            type = type,
            canDelete = true,
            onClicked = {
                if (!locked && !pending) {
                    // Removal is reported only when neither locked nor pending. Otherwise the tap
                    // is swallowed and the chip stays.
                    onRemoveType(type)
                }
            },
        )
    }

    // This compares counts, so it assumes selected holds distinct members of allTypes. Once every
    // type is selected, there is nothing left to offer, so the add chip, its menu and the trailing
    // gap are all left out.
    if (selected.size < allTypes.size) {
        if (showAddChip) {
            item {
                // The Box anchors the DropdownMenu to the chip, so the menu opens from the chip's
                // position.
                Box {
                    // The transparent Surface makes the whole chip clickable.
                    // minimumInteractiveComponentSize enlarges the touch target to the Material
                    // minimum, while the dashed outline drawn on the inner Row keeps its visual
                    // size.
                    Surface(
                        onClick = {
                            if (!locked && !pending) {
                                // The caller owns the expanded state. Opening is blocked while
                                // locked or pending, but a menu that is already open is not closed
                                // here.
                                menuExpanded.value = true
                            }
                        },
                        modifier = Modifier.minimumInteractiveComponentSize(),
                        shape = RoundedCornerShape(4.dp),
                        color = Color.Transparent,
                    ) {
                        // drawBehind comes before padding in the chain, so the outline traces the
                        // outer edge of the padded row rather than hugging the icon and text.
                        Row(
                            modifier =
                                Modifier
                                    .drawBehind {
                                        // The stroke width and corner radius convert from dp, but
                                        // the dash intervals of 8f on and 8f off are raw pixels,
                                        // so dash length does not scale with screen density.
                                        drawRoundRect(
                                            color = ThriveColors.secondary,
                                            cornerRadius = CornerRadius(4.dp.toPx()),
                                            style =
                                                Stroke(
                                                    width = 1.dp.toPx(),
                                                    pathEffect =
                                                        PathEffect.dashPathEffect(
                                                            floatArrayOf(8f, 8f),
                                                        ),
                                                ),
                                        )
                                    }.padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The content description repeats the label text. Both switch from the
                            // "add filters" wording to the "more" wording once at least one type
                            // is selected.
                            Image(
                                painter = painterResource(R.drawable.ms_add),
                                contentDescription =
                                    if (selected.isEmpty()) {
                                        stringResource(R.string.ThriveFeedAddFilters)
                                    } else {
                                        stringResource(R.string.ThriveFeedAddFiltersMore)
                                    },
                                modifier = Modifier.size(13.dp),
                                colorFilter =
                                    ColorFilter.tint(
                                        color = ThriveColors.secondary,
                                        blendMode = BlendMode.SrcAtop,
                                    ),
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text =
                                    if (selected.isEmpty()) {
                                        stringResource(R.string.ThriveFeedAddFilters)
                                    } else {
                                        stringResource(R.string.ThriveFeedAddFiltersMore)
                                    },
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                            )
                        }
                    }

                    // The menu lists only unselected types, in allTypes order. Choosing one
                    // reports it through onTypeChosen and then closes the menu.
                    DropdownMenu(
                        expanded = menuExpanded.value,
                        onDismissRequest = { menuExpanded.value = false },
                        modifier = Modifier.background(color = Color.White),
                    ) {
                        allTypes
                            .filter { it !in selected }
                            .forEach { type ->
                                DropdownMenuItem(
                                    text = {
                                        when (type) {
                                            // Each case maps a type to its plural label. A type
                                            // with no case here gets an empty text slot.
                                            ThriveItemType.Announcement -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeAnnouncementPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.MessagePost -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeDiscussionPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.CalendarEvent -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeEventPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.LibraryEntry -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeLibraryEntryPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.LibraryEntryFile -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeLibraryEntryFilePlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.Question -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeQuestionPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.Blog -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeBlogPlural,
                                                        ),
                                                )
                                            }

                                            else -> {}
                                        }
                                    },
                                    onClick = {
                                        onTypeChosen(type)
                                        menuExpanded.value = false
                                    },
                                    leadingIcon = {
                                        Icon(
                                            painter =
                                                when (type) {
                                                    ThriveItemType.Announcement -> {
                                                        painterResource(R.drawable.thrive_type_announcement)
                                                    }

                                                    ThriveItemType.MessagePost -> {
                                                        painterResource(R.drawable.thrive_type_discussion)
                                                    }

                                                    ThriveItemType.CalendarEvent -> {
                                                        painterResource(R.drawable.thrive_type_event)
                                                    }

                                                    ThriveItemType.LibraryEntry -> {
                                                        painterResource(R.drawable.thrive_type_library)
                                                    }

                                                    // LibraryEntryFile shares the library icon with
                                                    // LibraryEntry, so the two are told apart only by
                                                    // their labels.
                                                    ThriveItemType.LibraryEntryFile -> {
                                                        painterResource(R.drawable.thrive_type_library)
                                                    }

                                                    ThriveItemType.Question -> {
                                                        painterResource(R.drawable.thrive_type_question)
                                                    }

                                                    ThriveItemType.Blog -> {
                                                        painterResource(R.drawable.thrive_type_blog)
                                                    }

                                                    else -> {
                                                        // Any other type falls back to the question icon.
                                                        painterResource(R.drawable.thrive_type_question)
                                                    }
                                                },
                                            contentDescription = null,
                                            modifier = Modifier.size(20.dp),
                                            tint =
                                                when (type) {
                                                    ThriveItemType.Announcement -> {
                                                        ThriveColors.content_announcement
                                                    }

                                                    ThriveItemType.MessagePost -> {
                                                        ThriveColors.content_discussion
                                                    }

                                                    ThriveItemType.CalendarEvent -> {
                                                        ThriveColors.content_event
                                                    }

                                                    ThriveItemType.LibraryEntry -> {
                                                        ThriveColors.content_library
                                                    }

                                                    // LibraryEntryFile uses the same library tint as
                                                    // LibraryEntry.
                                                    ThriveItemType.LibraryEntryFile -> {
                                                        ThriveColors.content_library
                                                    }

                                                    ThriveItemType.Question -> {
                                                        ThriveColors.content_question
                                                    }

                                                    ThriveItemType.Blog -> {
                                                        ThriveColors.content_blog
                                                    }

                                                    else -> {
                                                        // Any other type falls back to the primary colour.
                                                        ThriveColors.primary
                                                    }
                                                },
                                        )
                                    },
                                )
                            }
                    }
                }
            }
            // The trailing 16dp gap is added only together with the add chip. When the chip is
            // hidden, the list ends right after the last selected chip.
            item { Spacer(modifier = Modifier.width(16.dp)) }
        }
    }
}
