// Stand-in for the kotlin-tree library (io.github.yuitosato.kotlintree), which the package registry
// does not serve: a plain tree with only the members the app calls.
package io.github.yuitosato.kotlintree

/** A value and the nodes below it; a leaf has no children. */
class TreeNode<T>(val value: T, val children: List<TreeNode<T>>)

fun <T> nodeOf(content: T, children: List<TreeNode<T>>): TreeNode<T> = TreeNode(content, children)

fun <T> leafOf(value: T): TreeNode<T> = TreeNode(value, emptyList())
