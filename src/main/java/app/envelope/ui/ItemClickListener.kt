/*
 * Callback that receives a clicked item's id and adapter position.
 */
package app.envelope.ui

interface ItemClickListener {
  fun onItemClick(id: String, position: Int)
}
