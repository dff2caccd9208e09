/*
 * Shows one promotion in a Compose screen inside a fragment. onCreate reads the item id from the
 * arguments, and the promo getter later uses that id to look up the promotion in the local
 * greenDAO store. The getter runs when the composition first calls it, so the id must already be
 * set by then. The screen renders the promotion's image, its HTML body and an optional
 * call-to-action button. That button opens the promotion's action URL in WebViewActivity with an
 * auth token appended.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import coil.compose.SubcomposeAsyncImage
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENPromoDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.dao.CustomListItemDao
import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.toAnnotatedString
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.Tools

class ENPromoDetailFragment : BaseFragment() {
	/**
	 * Stays 0 when the fragment has no arguments, so the lookup then only matches a stored item
	 * whose id is 0.
	 */
	private var itemId: Long = 0
	private var _promo: CustomListItem? = null
	/**
	 * Fallback width, used for image sizing when the host activity does not supply its own.
	 */
	private var screenWidthPx: Int = 1080

	private val promo: CustomListItem?
		get() {
			// The query runs only while the cache is empty, and a null result is not cached, so
			// later reads try again. The four conditions must all match: same id, the selected
			// org's tenant (0L when no org is selected), type "promotion" and active.
			if (_promo == null) {
				_promo = EFApp.getInstance().daoSession.customListItemDao.queryBuilder()
					.where(
						CustomListItemDao.Properties.Id.eq(itemId),
						CustomListItemDao.Properties.TenantId.eq(EFApp.getInstance().selectedOrg?.id ?: 0L),
						CustomListItemDao.Properties.ItemType.eq("promotion"),
						CustomListItemDao.Properties.IsActive.eq(true)
					).unique()
			}
			return _promo
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(false)
		arguments?.let {
			itemId = it.getLong("id")
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val composeView = ComposeView(requireContext())
		// Disposing with the view tree lifecycle lets the composition end when the fragment's view
		// is destroyed, even while the fragment itself stays on the back stack.
		composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
		// Only an ENPromoDetailActivity host provides a screen width; any other host keeps 1080.
		if (composeView.context is ENPromoDetailActivity) {
			screenWidthPx = (composeView.context as? ENPromoDetailActivity)?.screenWidthPx ?: 1080
		}
		composeView.setContent {
			// The promotion is read once when the content is set and is not observable state, so
			// later database changes do not redraw this screen.
			PromoDetailScreen(promo, Color(brandingColor))
		}
		return composeView
	}

	@Composable
	private fun PromoDetailScreen(item: CustomListItem?, brandingColor: Color) {
		// A missing or inactive promotion shows a centered error message, and the early return
		// skips the detail layout.
		if (item == null) {
			Column(
				modifier = Modifier.fillMaxSize(),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Text(
					text = stringResource(R.string.ErrorUnableToLoadItem),
					color = colorResource(R.color.MaterialPrimaryTextColor),
					fontSize = 16.sp
				)
			}
			return
		}

		Column(
			modifier = Modifier
				.verticalScroll(rememberScrollState())
				.fillMaxSize(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// Detail image
			if (!item.detailImageUrl.isNullOrBlank()) {
				// The image URL is passed through withMaxSize with the screen width, and a spinner
				// in the branding color shows until the image loads.
				SubcomposeAsyncImage(
					model = item.detailImageUrl.withMaxSize(screenWidthPx),
					contentDescription = item.name,
					modifier = Modifier.align(Alignment.CenterHorizontally),
					loading = {
						CircularProgressIndicator(
							modifier = Modifier
								.padding(16.dp)
								.size(32.dp),
							color = brandingColor
						)
					}
				)
			}

			Spacer(modifier = Modifier.height(24.dp))

			// About content
			if (!item.aboutContent.isNullOrBlank()) {
				// If the HTML conversion yields null, an empty text is drawn instead, keeping the
				// spacing below.
				val htmlContent = Tools.fromHtml(item.aboutContent)?.toAnnotatedString() ?: AnnotatedString("")
				Text(
					text = htmlContent,
					modifier = Modifier.padding(horizontal = 16.dp),
					color = colorResource(R.color.MaterialPrimaryTextColor),
					fontSize = 16.sp
				)
				Spacer(modifier = Modifier.height(16.dp))
			}

			// Call to action button
			if (!item.actionUrl.isNullOrBlank()) {
				// The button appears only when there is an action URL, and it uses the stored
				// label or, when that is blank, a default string.
				Button(
					onClick = { openCallToAction(item) },
					modifier = Modifier
						.padding(horizontal = 16.dp)
						.fillMaxWidth(),
					colors = ButtonDefaults.buttonColors(
						containerColor = brandingColor
					)
				) {
					if (!item.actionLabel.isNullOrBlank()) {
						Text(text = item.actionLabel)
					} else {
						Text(text = stringResource(R.string.EngagefullyNextPromoDefaultCallToAction))
					}
				}
			}

			Spacer(modifier = Modifier.height(32.dp))
		}
	}

	@Preview(showBackground = true)
	@Composable
	private fun PromoDetailPreview() {
		// Fake data and a fake branding color let the layout render in the IDE preview without the
		// database.
		PromoDetailScreen(FakeDataFactory.fakePromotion(), colorResource(R.color.FakeBrandingColor))
	}

	private fun openCallToAction(promo: CustomListItem) {
		val activity: FragmentActivity? = activity
		// A click after the fragment has detached finds no activity and does nothing.
		if (activity != null) {
			val intent = Intent(activity, WebViewActivity::class.java)
			intent.putExtra("URL", promo.actionUrl.appendAuthToken(activity))
			// The title extra is the raw action label, which may be null even though the button
			// shows a default text.
			intent.putExtra("Title", promo.actionLabel)
			startActivity(intent)
		}
	}
}
