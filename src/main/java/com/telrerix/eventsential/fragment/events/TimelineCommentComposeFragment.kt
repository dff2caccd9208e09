/*
 * Builds a plain vertical form in code, with a multi-line text field above a send button, and
 * posts the text as a comment on the timeline post named in the arguments. Sending runs the
 * network call on the IO dispatcher inside the fragment's lifecycle scope, then handles the result
 * back on the main thread. hasUnsavedChanges and displayCancelPrompt let a caller confirm with the
 * user before the activity finishes with RESULT_CANCELED.
 */
package com.telrerix.eventsential.fragment.events

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.shared.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Writes a comment on a timeline post (argument "PostID") and sends it; the activity finishes with
 * RESULT_OK once the API has stored it.
 */
class TimelineCommentComposeFragment : BaseFragment() {
    private var input: EditText? = null
    private var sendButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = inflater.context
        // Converts 16 dp to pixels; at density 2.0 this is 32 px on each side.
        val pad = (16 * ctx.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(ctx)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(pad, pad, pad, pad)
        input = EditText(ctx).apply { setHint(R.string.TimelineCommentHint); minLines = 3 }
        sendButton = Button(ctx).apply { setText(R.string.TimelineCommentSend); setOnClickListener { send() } }
        layout.addView(input)
        layout.addView(sendButton)
        return layout
    }

    /**
     * Whitespace-only text counts as no change, so no prompt is needed for it.
     */
    fun hasUnsavedChanges(): Boolean = !input?.text.isNullOrBlank()

    private fun send() {
        val act = activity ?: return
        // Without a PostID argument the tap does nothing.
        val postId = arguments?.getString("PostID") ?: return
        val content = input?.text?.toString()?.trim().orEmpty()
        // Text that trims to nothing is not sent, and the button stays enabled.
        if (content.isEmpty()) return
        // The button is disabled while the request runs, so repeated taps send the comment once;
        // it is re-enabled only on failure.
        sendButton?.isEnabled = false
        // lifecycleScope cancels this block when the fragment is destroyed, so a response arriving
        // afterwards is not handled.
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { EFAccountManager.commentOnTimelinePost(act, postId, content) }
            if (response.success) {
                act.setResult(Activity.RESULT_OK)
                act.finish()
            } else {
                sendButton?.isEnabled = true
                Toast.makeText(act, R.string.TimelineCommentFailed, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun displayCancelPrompt() {
        val act = activity ?: return
        // Ask the user to confirm discarding the comment
        val yesNoPrompt = MultiButtonDialogFragment.newInstance()
        val bundle = Bundle()
        bundle.putInt("iconId", 0)
        bundle.putString("title", getString(android.R.string.cancel))
        bundle.putString("message", getString(R.string.DialogMessageConfirmCancelUnsavedChanges))
        bundle.putString("yesButtonText", getString(R.string.Yes))
        bundle.putString("noButtonText", getString(R.string.No))
        yesNoPrompt.arguments = bundle
        // The positive button discards the text and ends the activity as cancelled; the negative
        // button only closes the dialog; the neutral button has no effect.
        yesNoPrompt.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                yesNoPrompt.dismiss()
                act.setResult(Activity.RESULT_CANCELED)
                act.finish()
            }

            override fun onNegativeActionSelected() {
                yesNoPrompt.dismiss()
            }

            override fun onNeutralActionSelected() {}
        })
        yesNoPrompt.show(parentFragmentManager, "YesNoDialogFragment")
    }
}
