/*
 * Renders a numeric access-code entry as a row of digit boxes drawn through the decoration box of
 * a BasicTextField, so the field's own text is never displayed. The caller owns the code string:
 * each edit goes up through onValueChanged with a flag that turns true once the length equals
 * maxDigits, and edits longer than maxDigits are dropped. Each box takes its fill from the colors
 * array by position, falling back to OnboardingColors.green, and the box at the next entry
 * position gets a border.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Tools

@Composable
fun AccessCodeTextField(
    codeInput: String,
    maxDigits: Int,
    colors: Array<Color>,
    onValueChanged: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so the length check and focus request run once, on first composition; a
    // codeInput longer than maxDigits then throws IllegalArgumentException inside the effect,
    // while later recompositions are not checked.
    LaunchedEffect(Unit) {
        if (codeInput.length > maxDigits)
        {
            throw IllegalArgumentException("Code length must not be more than maxDigits: $maxDigits digits")
        }
        focusRequester.requestFocus()
    }

    // Rebuilt on every recomposition with the cursor pinned after the last character, so input is
    // only appended or deleted at the end; for example, "12" puts the selection at 2.
    val value = TextFieldValue(codeInput, TextRange(codeInput.length))

    BasicTextField(
        modifier = modifier.focusRequester(focusRequester),
        value = value,
        onValueChange = { newValue ->
            // Capture focus to prevent it from leaving the invisible text field
            focusRequester.captureFocus()

            if (newValue.text.length <= maxDigits) {
                // The second argument signals completion: with maxDigits 6, "12345" reports false
                // and "123456" reports true, and a seventh digit never reaches the caller.
                onValueChanged(newValue.text, newValue.text.length == maxDigits)
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = {
            Row (
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Draws maxDigits boxes even when colors is shorter; with six colors and eight
                // digits, indices 6 and 7 use green.
                for (i in 0 until maxDigits) {
                    DigitView(i, codeInput, if (colors.size > i) colors[i] else OnboardingColors.green)
                }
            }
        }
    )
}

@Composable
private fun DigitView(index: Int, text: String, backgroundColor: Color) {
    // Marks the box where the next digit will go; once the code is full, no index equals the
    // length, so no box gets a border.
    val isCurrentIndex = text.length == index
    val char = when {
        index >= text.length -> ""
        else -> text[index].toString()
    }

    val textStyle = TextStyle.Default.copy(
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold
    )

    // Empty slots use gray100 whatever color was assigned to that position.
    val bg = if (char.isBlank()) {
        OnboardingColors.gray100
    } else {
        backgroundColor
    }

    val borderColor = when {
        isCurrentIndex -> backgroundColor // Show border only if this digit is focused
        else -> Color.Transparent
    }

    Text(
        modifier = Modifier
            .size(48.dp)
            .background(bg, RoundedCornerShape(8.dp))
            .border(1.dp, borderColor, RoundedCornerShape(8.dp))
            .wrapContentHeight(Alignment.CenterVertically),
        text = char,
        color = Color.White,
        textAlign = TextAlign.Center,
        style = textStyle
    )
}

@Preview
@Composable
private fun Preview(
    brandingPrimary: Color = OnboardingColors.green,
    brandingSecondary: Color = OnboardingColors.blue)
{
    // Six positions from 0 to 1 in steps of 0.2 are passed to Tools.getColorFromGradient, giving
    // one color per box for the six-digit sample.
    val colors: Array<Color> = arrayOf(
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.2f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.4f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.6f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.8f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 1f))
    AccessCodeTextField("123456", 6, colors, { _, _ -> })
}
