/*
 * Forwards each comment string to the view model's setComment.
 */
package com.zallenex.app.ui.review

class CommentSetter(private val vm: ReviewViewModel) : Function1<String, Unit> {
  override fun invoke(comment: String) {
        vm.setComment(comment)
      }
}
