/*
 * Shows a scrollable Compose screen describing a widget, hosted in this fragment through a
 * ComposeView. onCreateView reads the product branding color from the view's context and passes it
 * to DashboardWidgetInfoScreen, which stacks a title, body text, a preview image and a button. The
 * button calls showInstructions, which starts WebViewActivity with a title and a bundled help page
 * as extras. The preview composable renders the same screen with a fixed color for tooling.
 */
package com.telrerix.eventsential.fragment.system

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.util.ProductBranding

/** Shows dashboard widget details. */
class DashboardWidgetInfoFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Declares that this fragment adds no items to the options menu.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the lifecycle owner of the view tree is destroyed,
            // which ties it to the fragment's view rather than to window attach and detach.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // The Int from getProductBrandingColor is read by Color(Int) as a packed ARGB
                // value.
                DashboardWidgetInfoScreen(Color(
                    ProductBranding.getProductBrandingColor(this@apply.context)))
            }
        }
    }

    @Composable
    fun DashboardWidgetInfoScreen(brandingColor: Color) {
        // Padding comes after verticalScroll, so the 16 dp margin lies inside the scrolling
        // content and scrolls with it.
        Column(modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally) {

            // getString resolves app_name through the fragment's resources, so this needs the
            // fragment to be attached while composing.
            Text(
                text = stringResource(R.string.DashboardWidgetInfoTitle, getString(R.string.app_name)),
                modifier = Modifier.padding(bottom = 16.dp),
                color = colorResource(R.color.MaterialPrimaryTextColor),
                fontSize = 24.sp)

            Text(
                text = stringResource(R.string.DashboardWidgetInfoBody, getString(R.string.app_name)),
                modifier = Modifier.padding(bottom = 16.dp),
                color = colorResource(R.color.MaterialPrimaryTextColor),
                fontSize = 18.sp)

            // The image is fitted into a fixed 224 by 64 dp box, keeping its aspect ratio.
            Image(
                painter = painterResource(R.drawable.dashboard_widget_preview),
                contentDescription = stringResource(R.string.ContentDescriptionWidgetExample),
                modifier = Modifier.size(224.dp, 64.dp),
                contentScale = ContentScale.Fit)

            Button(
                onClick = {
                    showInstructions()
                },
                modifier = Modifier.padding(top = 16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = brandingColor,
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = stringResource(R.string.ShowInstructions)
                )
            }
        }
    }

    @Preview
    @Composable
    fun DashboardWidgetInfoScreenPreview() {
        // The preview passes a fixed color because no branding lookup runs here.
        DashboardWidgetInfoScreen(Color.Cyan)
    }

    /** Displays installation instructions. **/
    private fun showInstructions() {
        // activity is null once the fragment is detached, and a click then does nothing.
        val context = activity ?: return
        val webIntent = Intent(context, WebViewActivity::class.java)
        // The extras use the literal keys "Title" and "URL", so renaming them here changes what
        // WebViewActivity is given.
        webIntent.putExtra("Title", getString(R.string.WidgetInstructionsTitle))
        // The android_asset scheme points at a page packaged in the app's assets folder.
        webIntent.putExtra("URL",
            "file:///android_asset/help_html/widget_installation_instructions.html")
        startActivity(webIntent)
    }
}
