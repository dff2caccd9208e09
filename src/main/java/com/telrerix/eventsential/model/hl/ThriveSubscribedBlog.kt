/*
 * Holds a blog's title with the community and blog keys that identify it.
 */
package com.telrerix.eventsential.model.hl

data class ThriveSubscribedBlog(
    val blogTitle: String,
    val communityKey: String,
    val blogKey: String
)
